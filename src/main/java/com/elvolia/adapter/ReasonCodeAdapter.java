/*
 * Shows reason codes as tag chips: each row's text is the code text after a leading space, and its
 * background is tinted red when the item is selected and light gray otherwise. The holder
 * registers itself as the row's click listener at bind time rather than in its constructor.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.oldmodels.ratings.ReasonCodesItem;

import java.util.ArrayList;

public class ReasonCodeAdapter extends BaseAdapter<ReasonCodesItem, BaseAdapter.ItemHolder> {

    public ReasonCodeAdapter(Context context, ArrayList<ReasonCodesItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public ReasonCodeAdapter(Context context, ArrayList<ReasonCodesItem> data, int layout) {
        super(context, data, layout);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent without attaching, as RecyclerView requires.
        View itemView = LayoutInflater.from(this.getContext()).inflate(getLayout(), parent,
                false);
        return new CustomViewHolder(
                itemView, this, onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<ReasonCodesItem, ReasonCodeAdapter, CustomViewHolder> {

        TextView textHashTags;

        public CustomViewHolder(View row, ReasonCodeAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);

            textHashTags = (TextView) row.findViewById(R.id.tv_hash_tags);

        }

        @Override
        public void setItem(ReasonCodesItem data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            textHashTags.setText(" " + data.text);


            if (data.selected) {
                // SRC_ATOP tints the existing shape of the background with the color, so the row
                // layout must give the text view a non-null background. Both branches set a filter
                // so a reused chip does not keep its old tint.
                textHashTags.getBackground().setColorFilter(context.getResources().getColor(R.color.red_btn_bg), PorterDuff.Mode.SRC_ATOP);
            } else {
                textHashTags.getBackground().setColorFilter(context.getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
