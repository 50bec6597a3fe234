/*
 * Adapter for day-and-time entries whose rows are built by VhDayTime. It holds an edit-mode flag,
 * false by default, that holders can read from the adapter. setEditMode only stores the flag and
 * does not notify the adapter, so rows already on screen keep their state until they are rebound.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.DayTimeItem;
import com.elvolia.viewholders.VhDayTime;

import java.util.ArrayList;

public class TimingAdapter extends BaseAdapter<DayTimeItem, VhDayTime> {

    private boolean isEditMode = false;

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public TimingAdapter(Context context, ArrayList<DayTimeItem> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public VhDayTime onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        VhDayTime viewHolder = new VhDayTime(row, this, onListItemClick);
        return viewHolder;
    }
}
