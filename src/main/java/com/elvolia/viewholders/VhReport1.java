/*
 * Binds one preset report reason as text and makes the whole row tappable, so the chosen reason
 * reaches the adapter's click callback.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.report.ReportBasedialogAdapter;
import com.elvolia.oldmodels.reportmodel.ReportResultItem;

public class VhReport1 extends VhReport {
    TextView reasonnText;

    public VhReport1(View itemView, ReportBasedialogAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        reasonnText = itemView.findViewById(R.id.report_text);
    }

    @Override
    public void setItem(ReportResultItem data, Context context, int position) {
        super.setItem(data, context, position);
        // The click listener is attached on each bind rather than in the constructor, so the row
        // becomes tappable only once it has been bound.
        itemView.setOnClickListener(this);
        reasonnText.setText(data.text);
    }
}
