/*
 * Adapter for a list of TinyUser rows: it inflates the configured layout and creates a
 * PeopleViewHolder for each row, giving it the adapter and the base click listener, and leaves all
 * binding to that holder.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.user.TinyUser;
import com.elvolia.viewholders.PeopleViewHolder;

import java.util.ArrayList;

/**
 * This class has code for adapter displaying list of people
 *
 */
public class PeopleAdapter extends BaseAdapter<TinyUser, BaseAdapter.ItemHolder> {

    public PeopleAdapter(Context context, ArrayList<TinyUser> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent,
                false);
        return new PeopleViewHolder(
                itemView, this, onListItemClick);
    }
}
