/*
 * Shows suggested vendors as yellow text chips, one per TinyVendor, through BaseAdapter. Each
 * holder tints its chip and clears its compound drawables once when created. setItem then writes
 * the vendor name and registers the holder as the row's click listener.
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
import com.elvolia.models.vendor.TinyVendor;

import java.util.ArrayList;

public class SuggestedFoodSpotsAdapter extends BaseAdapter<TinyVendor, BaseAdapter.ItemHolder> {

    public SuggestedFoodSpotsAdapter(Context context, ArrayList<TinyVendor> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public SuggestedFoodSpotsAdapter(Context context, ArrayList<TinyVendor> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view, this, onListItemClick);
        return viewHolder;
    }

    public static class CustomViewHolder extends ItemHolder<TinyVendor, SuggestedFoodSpotsAdapter, CustomViewHolder> {

        AppCompatTextView suggestedVendors;

        public CustomViewHolder(View row, SuggestedFoodSpotsAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            suggestedVendors = (AppCompatTextView) row.findViewById(R.id.tv_suggested_vendors);
            // The colour is read through the row's own Context, so unlike the two recommendation
            // adapters, any OnListItemClick implementation can be passed in. SRC_ATOP keeps the
            // background's shape and replaces its colour.
            suggestedVendors.getBackground().setColorFilter(row.getContext().getResources().getColor(R.color.yellow_theme), PorterDuff.Mode.SRC_ATOP);
            // Null on all four sides removes any icons the shared chip layout defines.
            suggestedVendors.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        @Override
        public void setItem(TinyVendor data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            // The name is shown without any prefix.
            suggestedVendors.setText(data.getName());
        }
    }
}
