/*
 * Shows place predictions in a list: each row is inflated from the adapter's layout and wrapped in
 * an LItemHolder that is its own click listener, then bound to the prediction's description over
 * alternating backgrounds.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.oldmodels.map.PredictionsItem;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter<PredictionsItem, BaseAdapter.ItemHolder> {
    private ArrayList<PredictionsItem> resultList;

    /**
     * Takes a raw ArrayList, so its elements are not type-checked here; they are read as
     * PredictionsItem when bound.
     */
    public LocationAdapter(Context context, ArrayList data, int layout) {
        super(context, data, layout);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent, false);
        return new LItemHolder(itemView, this, onListItemClick);
    }

    public static class LItemHolder extends ItemHolder<PredictionsItem, LocationAdapter, LItemHolder> {
        public TextView textView;
        public TextView city;

        public LItemHolder(View v, LocationAdapter parent, OnListItemClick onListItemClick) {
            super(v, parent, onListItemClick);
            v.setOnClickListener(this);

            textView = (TextView) v.findViewById(R.id.text);
            city = (TextView) v.findViewById(R.id.city);

        }

        @Override
        public void setItem(PredictionsItem data, Context context, int position) {
            super.setItem(data, context, position);

            // alternate row backgrounds
            if (position % 2 == 0) {
                this.itemView.setBackgroundColor(0xfcfcfcfc);
            } else {
                this.itemView.setBackgroundColor(Color.WHITE);
            }

            this.textView.setText(data.description);
        }
    }
}
