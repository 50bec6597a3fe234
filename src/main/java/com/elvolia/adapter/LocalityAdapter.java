/*
 * Adapter for Locality rows that inflates the configured layout and hands each row to a
 * LocalityViewHolder together with the base class's click listener; it also carries a lastasmore
 * flag that callers can set and read.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.Locality;
import com.elvolia.viewholders.LocalityViewHolder;

import java.util.ArrayList;

public class LocalityAdapter extends BaseAdapter<Locality, LocalityViewHolder> {

    /**
     * Starts false; in this class only the accessors below touch it.
     */
    boolean lastasmore = false;

    public boolean isLastasmore() {
        return lastasmore;
    }

    public void setLastasmore(boolean lastasmore) {
        this.lastasmore = lastasmore;
    }

    public LocalityAdapter(Context context, ArrayList<Locality> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    @Override
    public LocalityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent, false);
        return new LocalityViewHolder(itemView, this, onListItemClick);
    }
}
