/*
 * Shows a list of plain strings as rows, each string drawn with a leading plus sign in the layout
 * given to the base adapter. The holder looks up its text view once and tints that view's
 * background in the constructor. On every bind it registers itself as the row's click listener, so
 * taps reach the holder's own click handling.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.R;

import java.util.ArrayList;

public class RecomnedationDishAdapter extends BaseAdapter<String, BaseAdapter.ItemHolder> {
    public RecomnedationDishAdapter(Context context, ArrayList<String> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public RecomnedationDishAdapter(Context context, ArrayList<String> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        ItemHolder viewHolder = new CustomViewHolder(row, this, onListItemClick);
        return viewHolder;
    }

    public static class CustomViewHolder extends ItemHolder<String, RecomnedationDishAdapter, CustomViewHolder> {

        TextView txtRecomendation;

        public CustomViewHolder(View row, RecomnedationDishAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            txtRecomendation = (AppCompatTextView) row.findViewById(R.id.tv_suggested_vendors);
            // The cast requires the click listener passed down from the adapter to also be a
            // Context, such as an activity. The red colour comes from its resources and is drawn
            // over the background with SRC_ATOP, which keeps the background's shape but replaces
            // its colour.
            txtRecomendation.getBackground().setColorFilter(((Context)onListItemClick).getResources().getColor(R.color.red_btn_bg), PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void setItem(String data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            // Two spaces follow the plus sign, so "Rice" is shown as "+  Rice".
            txtRecomendation.setText("+  "+data);
        }

    }
}
