/*
 * Shows recommendations the user has added as red-tinted text chips, one per Recommendation,
 * through BaseAdapter. Each holder tints its chip background once when created. On bind it sets
 * the recommendation name and makes the row clickable with itself as the listener.
 */
package com.elvolia.adapter.UserStoryAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.Recommendation;

import java.util.ArrayList;

public class RecomAddedAdapter extends BaseAdapter<Recommendation, BaseAdapter.ItemHolder> {

    public RecomAddedAdapter(Context context, ArrayList<Recommendation> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public RecomAddedAdapter(Context context, ArrayList<Recommendation> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        CustomViewHolder vh = new CustomViewHolder(view, this, onListItemClick);
        return vh;
    }

    public static class CustomViewHolder extends ItemHolder<Recommendation, RecomAddedAdapter, CustomViewHolder> {

        AppCompatTextView suggestedVendors;
        ImageView imageView;

        public CustomViewHolder(View row, RecomAddedAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            suggestedVendors = (AppCompatTextView) row.findViewById(R.id.tv_suggested_vendors);
            // The cast means the onListItemClick passed in must also be a Context, such as the
            // hosting activity, or this constructor throws ClassCastException. SRC_ATOP paints the
            // colour only over the background's opaque pixels, so the chip's shape is kept.
            suggestedVendors.getBackground().setColorFilter(((Context) onListItemClick).getResources().getColor(R.color.red_btn_bg), PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void setItem(Recommendation data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            // No "+ " prefix is added here, and the layout's compound drawables are left in place,
            // unlike RecommendationAdapter.
            suggestedVendors.setText(data.getName());
        }
    }

}
