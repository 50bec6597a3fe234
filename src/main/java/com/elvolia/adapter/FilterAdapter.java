/*
 * Lists Filters entries and creates each row as a FilterViewHolder from the adapter's layout; this
 * adapter adds only holder creation to BaseAdapter.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.oldmodels.Filters;
import com.elvolia.viewholders.FilterViewHolder;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter<Filters, FilterViewHolder> {

    public FilterAdapter(Context context, ArrayList<Filters> rList, int layout) {
        super(context, rList, layout);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // The adapter and the base class's onListItemClick are passed in so the holder can reach
        // both.
        FilterViewHolder cvh = new FilterViewHolder(itemView, this, onListItemClick);
        return cvh;
    }
}
