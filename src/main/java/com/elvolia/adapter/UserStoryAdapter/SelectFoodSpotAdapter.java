/*
 * Shows a vendor list whose normal rows carry a photo, name, rating, area, type icon and tick
 * mark, mixed with special rows that use a separate add-vendor layout. getItemViewType sorts each
 * item into one of two view types by its name, and onCreateViewHolder picks the matching layout
 * and holder class. Both holder classes share the CustomViewHolder base, so the adapter stays
 * typed to it. The tick shown for a vendor is read from the item's own checked flag at bind time,
 * so any code that toggles that flag must notify the adapter before the row redraws.
 */
package com.elvolia.adapter.UserStoryAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

public class SelectFoodSpotAdapter extends BaseAdapter<Vendor, SelectFoodSpotAdapter.CustomViewHolder> {

    /**
     * A raw list supplied by the five-argument constructor and handed to every vendor-row holder.
     * It stays null with the three-argument constructor.
     */
    ArrayList selectedVendorIds;

    private static ImageView lastChecked = null;

    public SelectFoodSpotAdapter(Context context, ArrayList<Vendor> data, int layoutResourceId, RecyclerView rvVendorList, ArrayList selectedVendorIds) {
        super(context, data, layoutResourceId, rvVendorList);

        this.selectedVendorIds = selectedVendorIds;
    }

    public SelectFoodSpotAdapter(Context context, ArrayList<Vendor> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomViewHolder vh = null;
        // Type 2 covers every item whose name is not "addvendor" (see getItemViewType). Type 1
        // rows always use the fixed add_vendor layout instead of the adapter's layout.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            // selectedVendorIds is null when the adapter was built with the three-argument constructor.
            vh = new CustomViewHolder2(view, this, onListItemClick, selectedVendorIds);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.add_vendor, parent, false);
            vh = new CustomViewHolder(view, this, onListItemClick);
        }

        return vh;
    }

    public static class CustomViewHolder extends ItemHolder<Vendor, SelectFoodSpotAdapter, CustomViewHolder> {
        /**
         * Keeps its own reference to the row view. This field hides the inherited itemView, so
         * setItem below uses this copy.
         */
        View itemView;

        public CustomViewHolder(View row, SelectFoodSpotAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            itemView = row;
        }

        @Override
        public void setItem(Vendor data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Holder for normal vendor rows. It extends CustomViewHolder so onCreateViewHolder can return
     * either kind, and its setItem first runs the base bind, which already registers the click
     * listener on this same row view.
     */
    public static class CustomViewHolder2 extends CustomViewHolder {
        ImageView vendorPic;
        TextView vendorName, rating;
        TextView tvRating;
        ImageView checked;
        View row;
        TextView address;
        ArrayList selectedVendorIds;
        ImageView foodSpotType;

        public CustomViewHolder2(View row, SelectFoodSpotAdapter parent, OnListItemClick onListItemClick, ArrayList selectedVendorIds) {
            super(row, parent, onListItemClick);
            this.row = row;
            this.selectedVendorIds = selectedVendorIds;
            vendorPic = (ImageView) row.findViewById(R.id.ivImage);
            vendorName = (TextView) row.findViewById(R.id.tvName);
            checked = (ImageView) row.findViewById(R.id.imageViewSelected);
            rating = (TextView) row.findViewById(R.id.tvRating);
            address = (TextView) row.findViewById(R.id.address);
            foodSpotType = (ImageView) row.findViewById(R.id.foodSpot);
            tvRating = (TextView) row.findViewById(R.id.tvRating);
        }

        @Override
        public void setItem(Vendor data, Context context, int position) {
            super.setItem(data, context, position);
            if (data.getImage(true) != null)
                NounsApp.imageLoader.displayImage(data.getImage(true), vendorPic, NounsApp.options);
            else
                NounsApp.imageLoader.displayImage(null, vendorPic, NounsApp.options);
            vendorName.setText(data.getName());

            // Concatenating with "" turns the rating value into text. getRating() must not return
            // null, or the bind throws NullPointerException.
            rating.setText(data.getRating().getRating() + "");
            // TextUtils.isEmpty treats null and "" alike, so a vendor with no area collapses the
            // address line with GONE instead of leaving a blank gap.
            if (!TextUtils.isEmpty(data.getArea())) {
                address.setText(data.getArea());
                address.setVisibility(View.VISIBLE);
            } else
                address.setVisibility(View.GONE);
            // The type icon is requested only for a non-null, non-empty URL.
            if (data.getTypeIcon() != null && !data.getTypeIcon().equalsIgnoreCase(""))
                NounsApp.imageLoader.displayImage(data.getTypeIcon(), foodSpotType);

            tvRating.setText(data.getRating().getRating() + "");
            // The tick follows the item's isChecked flag, not selectedVendorIds. Both branches set
            // the visibility, so a recycled row never keeps the tick of the vendor it showed
            // before.
            if (data.isChecked()) {
                checked.setVisibility(View.VISIBLE);
            } else {
                checked.setVisibility(View.GONE);
            }
            row.setOnClickListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item needs a non-null name because equals is called on it. The match is
        // case-sensitive, so "AddVendor" would be treated as a normal vendor row.
        if (data.get(position).getName().equals("addvendor")) {
            return 1;
        }
        return 2;
    }
}
