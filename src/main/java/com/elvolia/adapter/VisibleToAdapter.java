/*
 * Lists TinyUser entries with a single row kind: every row inflates the layout given to the
 * constructor and binds through a VisibleToViewHolder, which also receives this adapter and its
 * click listener.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.user.TinyUser;
import com.elvolia.viewholders.VisibleToViewHolder;

import java.util.ArrayList;

public class VisibleToAdapter extends BaseAdapter<TinyUser, BaseAdapter.ItemHolder> {

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Starts at -1 and can be changed through setVisibility or directly, since the field is
     * public.
     */
    public int visibility = -1;
    public VisibleToAdapter(Context context, ArrayList<TinyUser> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId,rvPeopleList);
    }


    @Override
    public VisibleToViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new VisibleToViewHolder(itemView, this, onListItemClick);
    }
}
