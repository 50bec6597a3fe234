/*
 * Shows a list of hashtag results, one TextView row per ResultItem, through the shared
 * BaseAdapter. onCreateViewHolder inflates the adapter's layout and wraps it in a
 * CustomViewHolder, whose setItem writes the tag text and registers the holder as the row's click
 * listener.
 */
package com.elvolia.adapter.UserStoryAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.oldmodels.userstory.ResultItem;

import java.util.ArrayList;

public class HashTagListAdapter extends BaseAdapter<ResultItem, BaseAdapter.ItemHolder> {

    public HashTagListAdapter(Context context, ArrayList<ResultItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public HashTagListAdapter(Context context, ArrayList<ResultItem> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while passing
        // the parent still lets the layout's params resolve.
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        CustomViewHolder vh = new CustomViewHolder(view, this, onListItemClick);
        return vh;
    }

    public static class CustomViewHolder extends ItemHolder<ResultItem, HashTagListAdapter, CustomViewHolder> {

        TextView textHashTags;

        public CustomViewHolder(View row, HashTagListAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            textHashTags = (TextView) row.findViewById(R.id.tv_hash_tags);
        }

        @Override
        public void setItem(ResultItem data, Context context, int position) {
            super.setItem(data, context, position);
            // Passing the holder here means ItemHolder acts as a View.OnClickListener, and it is
            // registered again on every bind.
            itemView.setOnClickListener(this);
            // The leading space is part of the shown text, and a null hashTag would show as "
            // null" because string concatenation turns null into "null".
            textHashTags.setText(" " +data.hashTag);
        }
    }

}
