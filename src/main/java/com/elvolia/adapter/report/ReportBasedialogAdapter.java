package com.elvolia.adapter.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.oldmodels.reportmodel.ReportResultItem;
import com.elvolia.viewholders.VhReport;
import com.elvolia.viewholders.VhReport1;
import com.elvolia.viewholders.VhReport2;

import java.util.ArrayList;

/**
 * Adapter for report items; an item with the text "Add" gets the add-report layout.
 */
public class ReportBasedialogAdapter extends BaseAdapter<ReportResultItem, BaseAdapter.ItemHolder> {

    /**
     * Instantiates a new report adapter.
     *
     * @param ctx          the ctx
     * @param list         the list
     * @param mLayout      the item layout
     * @param recyclerView the recycler view
     */
    public ReportBasedialogAdapter(Context ctx, ArrayList<ReportResultItem> list, int mLayout, RecyclerView recyclerView) {
        super(ctx, list, mLayout, recyclerView);
    }

    public ReportBasedialogAdapter(Context ctx, ArrayList<ReportResultItem> list, int mLayout) {
        super(ctx, list, mLayout);
    }

    @Override
    public VhReport onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder viewHolder = null;
        View view;
        // Only view type 1 uses the layout given to the constructor; every other type gets
        // add_report_item.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            viewHolder = new VhReport1(view, this, onListItemClick);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.add_report_item, parent, false);
            viewHolder = new VhReport2(view, this, onListItemClick);
        }
        // Both holder classes are returned through this cast, so each must be a VhReport.
        return (VhReport) viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "add" and "ADD" also select type 2; a null text throws here.
        if (data.get(position).text.equalsIgnoreCase("Add"))
            return 2;
        else
            return 1;
    }
}
