/*
 * Adapter for templates whose rows are built by TampletViewHolder from the layout given at
 * construction. Besides the base item-click listener it carries a second, public listener that
 * callers set through setOnSecondaryListItemClick. That listener stays null until set, and this
 * class never calls it.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.Tamplets;
import com.elvolia.viewholders.TampletViewHolder;

import java.util.ArrayList;

public class TampletAdapter extends BaseAdapter<Tamplets, BaseAdapter.ItemHolder> {

    public OnListItemClick onSecondaryListItemClick;

    public TampletAdapter(Context context, ArrayList<Tamplets> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    @Override
    public TampletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // Only the primary listener is passed to the holder. The secondary one can be read from
        // the adapter, which the holder receives as its parent.
        TampletViewHolder viewHolder = new TampletViewHolder(row, this, onListItemClick);
        return viewHolder;
    }

    public OnListItemClick getOnSecondaryListItemClick() {
        return onSecondaryListItemClick;
    }

    public void setOnSecondaryListItemClick(OnListItemClick onSecondaryListItemClick) {
        this.onSecondaryListItemClick = onSecondaryListItemClick;
    }
}
