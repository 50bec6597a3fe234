/*
 * Lists recommendations with a dish name, a like count and a toggle state. The holder is the row's
 * click listener, and each bind writes the name and count and marks the add icon and the count as
 * selected when the item is recommended.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.models.Recommendation;

import java.util.ArrayList;

public class RcomsAdapter extends BaseAdapter<Recommendation, BaseAdapter.ItemHolder> {

    public RcomsAdapter(Context context, ArrayList<Recommendation> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    @Override
    public RemmendationsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent, false);
        return new RemmendationsItemHolder(itemView, this, onListItemClick);
    }

    public static class RemmendationsItemHolder extends ItemHolder<Recommendation, RcomsAdapter, RemmendationsItemHolder> {
        TextView dishName, userLikes;
        ImageView addRec;
        ProgressBar updateRec;


        public RemmendationsItemHolder(View itemView, RcomsAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            itemView.setOnClickListener(this);

            this.dishName = (TextView) itemView.findViewById(R.id.dishname);
            this.userLikes = (TextView) itemView.findViewById(R.id.tvUserLikes);
            this.addRec = (ImageView) itemView.findViewById(R.id.addrec);
            this.updateRec = (ProgressBar) itemView.findViewById(R.id.pb_updtrec);

        }

        @Override
        public void setItem(Recommendation data, Context context, int position) {
            super.setItem(data, context, position);
            this.dishName.setText(data.getName());
            // Concatenating with "" turns the int count into text; passing the int to setText
            // directly would make it be read as a string resource id.
            this.userLikes.setText("" + data.getuCount());
            // Both views get setSelected with the same flag, true or false, so a reused holder
            // drops the previous item's selected state and state-list drawables or colors can
            // follow it.
            this.addRec.setSelected(data.isRecommended());
            this.userLikes.setSelected(data.isRecommended());

        }
    }
}
