/*
 * Shows service tags as rows with a name, an optional image and a selection mark. The holder looks
 * up its three views once in the constructor. setItem refreshes them from the tag on each bind and
 * makes the whole row clickable through the holder itself.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.ServiceTag;

import java.util.ArrayList;

public class ServiceTagAdapter extends BaseAdapter<ServiceTag, BaseAdapter.ItemHolder> {

    public ServiceTagAdapter(Context context, ArrayList<ServiceTag> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public ServiceTagAdapter(Context context, ArrayList<ServiceTag> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(row, this, onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<ServiceTag, ServiceTagAdapter, CustomViewHolder> {

        TextView tvTagType;
        ImageView ivTagType;
        ImageView ivSelect;

        public CustomViewHolder(View view, ServiceTagAdapter parent, OnListItemClick onListItemClick) {
            super(view, parent, onListItemClick);
            ivSelect = (ImageView) view.findViewById(R.id.select_icon);
            tvTagType = (TextView) view.findViewById(R.id.textViewnonveg);
            ivTagType = (ImageView) view.findViewById(R.id.iv_type_image);
        }

        @Override
        public void setItem(ServiceTag data, Context context, int position) {
            super.setItem(data, context, position);
            // Registered again on every bind, so a tap anywhere in the row reaches the holder's
            // own click handling whichever tag the recycled row now shows.
            itemView.setOnClickListener(this);
            tvTagType.setText(data.getName());
            // A tag without an image URL skips the load and leaves ivTagType untouched.
            if (data.getImage() != null)
                NounsApp.imageLoader.displayImage(data.getImage(), ivTagType);
            // The mark switches between VISIBLE and GONE rather than INVISIBLE, so an unselected
            // row gives up the mark's space in its layout.
            if (data.isSelected()) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }
        }
    }
}
