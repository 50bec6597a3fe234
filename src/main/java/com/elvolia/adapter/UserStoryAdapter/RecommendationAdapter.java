/*
 * Shows recommendation names as gray chips prefixed with "+ ", one per Recommendation, through
 * BaseAdapter. Each CustomViewHold tints its background and strips any compound drawables once
 * when created. setItem writes the prefixed name and registers the holder as the row's click
 * listener.
 */
package com.elvolia.adapter.UserStoryAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.Recommendation;

import java.util.ArrayList;

public class RecommendationAdapter extends BaseAdapter<Recommendation, BaseAdapter.ItemHolder> {

    public String type;

    public RecommendationAdapter(Context context, ArrayList<Recommendation> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public RecommendationAdapter(Context context, ArrayList<Recommendation> data, int layout) {
        super(context, data, layout);
        this.type = type;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        CustomViewHold vh = new CustomViewHold(view, this, onListItemClick);
        return vh;
    }

    public static class CustomViewHold extends ItemHolder<Recommendation, RecommendationAdapter, CustomViewHold> {

        AppCompatTextView suggestedVendors;

        public CustomViewHold(View row, RecommendationAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            suggestedVendors = (AppCompatTextView) row.findViewById(R.id.tv_suggested_vendors);
            // The cast means only a Context, such as the hosting activity, may be passed as
            // onListItemClick, and anything else throws ClassCastException here. SRC_ATOP
            // recolours the background while keeping its shape.
            suggestedVendors.getBackground().setColorFilter(((Context) onListItemClick).getResources().getColor(R.color.bpDark_gray), PorterDuff.Mode.SRC_ATOP);
            // Passing null for all four sides removes whatever icons the shared chip layout
            // declares, so only the text shows.
            suggestedVendors.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        @Override
        public void setItem(Recommendation data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            // For a name "Pizza" the chip reads "+ Pizza", and a null name would read "+ null".
            suggestedVendors.setText("+ "+data.getName());
        }
    }

}
