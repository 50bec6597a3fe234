/*
 * Shows one day's timings as a title plus a multi-line list of start-to-end ranges. A delete icon
 * appears only while the parent adapter is in edit mode. Taps on the row and taps on the delete
 * icon both go to the adapter's click callback.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TimingAdapter;
import com.elvolia.models.DayTime;
import com.elvolia.models.DayTimeItem;

import java.text.ParseException;

public class VhDayTime extends BaseAdapter.ItemHolder<DayTimeItem, TimingAdapter, VhDayTime> {
    AppCompatTextView actTime, actTitle;
    ImageView delete;

    public VhDayTime(View itemView, TimingAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        actTime = (AppCompatTextView) itemView.findViewById(R.id.dayTime);
        actTitle = (AppCompatTextView) itemView.findViewById(R.id.textTitle);
        delete = (ImageView) itemView.findViewById(R.id.delete);
        itemView.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void setItem(DayTimeItem data, Context context, int position) {
        super.setItem(data, context, position);

        actTitle.setText(data.getDayText());
        // Visibility is set in both branches because a recycled row may move between edit mode and
        // normal mode.
        if (getParent().isEditMode()) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        StringBuilder sb = new StringBuilder();
        if (data.getTime() != null)
            for (DayTime dt : data.getTime()) {
                // If a time fails to parse, the stack trace is printed and the loop goes on with
                // the next range.
                try {
                    sb.append(DayTime.getTime(dt.getStartDate()));
                    sb.append(" To ");
                    sb.append(DayTime.getTime(dt.getEndDate()));
                    sb.append("\n");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        // Trimming drops the final newline, so two ranges give "start To end", a line break, then
        // "start To end". A null or empty list gives empty text.
        actTime.setText(sb.toString().trim());
    }
}
