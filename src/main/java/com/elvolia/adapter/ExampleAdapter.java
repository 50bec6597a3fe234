package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.models.DayTime;
import com.elvolia.models.DayTimeItem;
import com.elvolia.models.GroupItem;
import com.elvolia.widget.AnimatedExpandableListView;

import java.text.ParseException;
import java.util.LinkedList;

/**
 * Opening times: each group row shows its title with that day's times, and its children are the
 * other days with theirs.
 */
public class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater;
    private LinkedList<GroupItem> items;

    public ExampleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(LinkedList<GroupItem> items) {
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public DayTimeItem getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupItem group = getGroup(groupPosition);
        return bindRow(convertView, parent, group.title, group.dayTimeItem);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DayTimeItem item = getChild(groupPosition, childPosition);
        return bindRow(convertView, parent, item.getDayText(), item);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private View bindRow(View convertView, ViewGroup parent, String title, DayTimeItem item) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itm_timing_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textTitle)).setText(title);
        ((TextView) convertView.findViewById(R.id.dayTime)).setText(getTimes(item));
        return convertView;
    }

    /**
     * One "start To end" line per range, as in the edit screen; a range that fails to parse is left
     * out.
     */
    private String getTimes(DayTimeItem item) {
        StringBuilder sb = new StringBuilder();
        if (item.getTime() != null) {
            for (DayTime dt : item.getTime()) {
                try {
                    sb.append(DayTime.getTime(dt.getStartDate()));
                    sb.append(" To ");
                    sb.append(DayTime.getTime(dt.getEndDate()));
                    sb.append("\n");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString().trim();
    }
}
