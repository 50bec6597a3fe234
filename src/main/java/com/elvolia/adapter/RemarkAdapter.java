/*
 * Adapter for remark summaries that leaves all binding to VhFsRemarkSummary: it only inflates the
 * layout given at construction and hands the row, itself and the shared item-click listener to
 * that holder.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.RemarkSummery;

import java.util.ArrayList;

public class RemarkAdapter extends BaseAdapter<RemarkSummery, VhFsRemarkSummary> {
    public RemarkAdapter(Context context, ArrayList<RemarkSummery> data, int layout) {
        super(context, data, layout);
    }

    /**
     * The RecyclerView is passed unchanged to the base adapter; this class keeps no reference of
     * its own.
     */
    public RemarkAdapter(Context context, ArrayList<RemarkSummery> data, int layout,RecyclerView recyclerView) {
        super(context, data, layout, recyclerView);
    }

    @Override
    public VhFsRemarkSummary onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        VhFsRemarkSummary viewHolder = new VhFsRemarkSummary(row, this, onListItemClick);
        return viewHolder;
    }
}
