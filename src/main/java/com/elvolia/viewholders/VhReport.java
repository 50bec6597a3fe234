/*
 * Common base holder for rows in the report dialog's list, binding a ReportResultItem through the
 * generic item holder. VhReport1 and VhReport2 extend it with a preset-reason row and a free-text
 * row.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;

import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.report.ReportBasedialogAdapter;
import com.elvolia.oldmodels.reportmodel.ReportResultItem;

public class VhReport extends BaseAdapter.ItemHolder<ReportResultItem, ReportBasedialogAdapter, VhReport> {
    public VhReport(View itemView, ReportBasedialogAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
    }

    @Override
    public void setItem(ReportResultItem data, Context context, int position) {
        super.setItem(data, context, position);
    }
}
