/*
 * Lists a user's point entries. Each row shows a label chosen from the entry's activity code, the
 * per-item points with an "x" suffix, and a total count. The holder caches its three text views
 * once in its constructor.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.oldmodels.UserPointListItem;

import java.util.ArrayList;

/**
 * This class has code for displaying list of points
 *
 */
public class PointListAdapter extends BaseAdapter<UserPointListItem, BaseAdapter.ItemHolder> {


    public PointListAdapter(Context context, ArrayList<UserPointListItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    /**
     * This constructor omits the RecyclerView and matches the three-argument BaseAdapter
     * constructor.
     */
    public PointListAdapter(Context context, ArrayList<UserPointListItem> data, int layout) {
        super(context, data, layout);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent,
                false);
        return new CustomViewHolder(
                itemView, this, onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<UserPointListItem, PointListAdapter, CustomViewHolder> {


        private TextView tvTextPoints, tvPoints, tvTotalPoints;

        public CustomViewHolder(View itemView, PointListAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);

            this.tvTextPoints = (TextView) itemView.findViewById(R.id.text_type);
            this.tvPoints = (TextView) itemView.findViewById(R.id.tv_cross);
            this.tvTotalPoints = (TextView) itemView.findViewById(R.id.tv_number_points);
        }

        @Override
        public void setItem(UserPointListItem data, Context context, int position) {
            super.setItem(data, context, position);

            // Codes are matched ignoring case, so "Rate" and "rate" both give "Spots with
            // reviews", and any unmatched code, such as "share", falls through to "Bonus Points".
            // activity must be non-null because equalsIgnoreCase is called on it.
            if (data.activity.equalsIgnoreCase("discover")) {
                tvTextPoints.setText("Spots discovered");
            } else if (data.activity.equalsIgnoreCase("editFoodspot")) {
                tvTextPoints.setText("Spots edited");
            } else if (data.activity.equalsIgnoreCase("rate")) {
                tvTextPoints.setText("Spots with reviews");
            } else if (data.activity.equalsIgnoreCase("addPhoto")) {
                tvTextPoints.setText("Spots with photos");
            } else if (data.activity.equalsIgnoreCase("recommend")) {
                tvTextPoints.setText("Spots recommended");
            } else if (data.activity.equalsIgnoreCase("invite")) {
                tvTextPoints.setText("Invited users");
            } else {
                tvTextPoints.setText("Bonus Points");
            }


            // TextUtils.isEmpty counts null as empty. A point value of "5" is shown as "5x"; when
            // the value is null or empty, the view's text is left unchanged.
            if (!TextUtils.isEmpty(data.point)) {
                tvPoints.setText(data.point + "x");
            }

            // The total gets the same null-or-empty check and is shown exactly as given.
            if (!TextUtils.isEmpty(data.totalCount)) {
                tvTotalPoints.setText(data.totalCount);
            }
        }
    }
}
