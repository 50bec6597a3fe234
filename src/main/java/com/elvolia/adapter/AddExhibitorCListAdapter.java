/*
 * Two RecyclerView adapters share this row layout for lists of Vendor objects. The adapter
 * inflates the layout given to its constructor and hands each row to CustomViewHolder. On each
 * bind the holder fills in the vendor's image, name, rating and area, and shows a check mark only
 * for vendors flagged as checked. A tap on a row goes through BaseAdapter.ItemHolder.onClick to
 * the adapter's OnListItemClick.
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
import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

public class AddExhibitorCListAdapter extends BaseAdapter<Vendor, BaseAdapter.ItemHolder> {
    ArrayList arrayList;
    private static ImageView lastChecked=null;

    public AddExhibitorCListAdapter(Context context, ArrayList<Vendor> data, int layout, RecyclerView rvVendorList, ArrayList arrayList) {
        super(context, data, layout, rvVendorList);
        this.arrayList = arrayList;
    }

    /**
     * With this constructor arrayList stays null, and every holder this adapter creates receives
     * null.
     */
    public AddExhibitorCListAdapter(Context context, ArrayList<Vendor> data, int layout, RecyclerView rvVendorList) {
        super(context, data, layout, rvVendorList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), viewGroup, false);
        // Each new holder gets the adapter's current onListItemClick, so the click listener has to
        // be set before rows are created.
        return new CustomViewHolder(row, this, onListItemClick, arrayList);
    }

    public static class CustomViewHolder extends ItemHolder<Vendor, AddExhibitorCListAdapter, CustomViewHolder> {
        TextView vendorName,rating,address;
        ImageView vendorPic, checked;
        View row;
        ArrayList arrayList;

        public CustomViewHolder(View row, AddExhibitorCListAdapter parent, OnListItemClick onListItemClick, ArrayList arrayList) {
            super(row, parent, onListItemClick);
            this.row = row;
            this.arrayList = arrayList;
            vendorPic = (ImageView) row.findViewById(R.id.ivImage);
            vendorName = (TextView) row.findViewById(R.id.tvName);
            checked = (ImageView) row.findViewById(R.id.imageViewSelected);
            rating=(TextView) row.findViewById(R.id.tvRating);
            address=(TextView) row.findViewById(R.id.address);
        }

        @Override
        public void setItem(Vendor data, Context context, int position) {
            super.setItem(data, context, position);
            // When there is no image, the loader resets vendorPic so the recycled row does not
            // keep what it last showed.
            if (data.getImage(true) != null)
                NounsApp.imageLoader.displayImage(data.getImage(true), vendorPic, NounsApp.options);
            else
                NounsApp.imageLoader.displayImage(null, vendorPic, NounsApp.options);

            vendorName.setText(data.getName());
            // The rating is joined to an empty string so that setText takes it as text and not as
            // a resource id.
            rating.setText("" + data.getRating().getRating());
            address.setText(data.getArea());
            // Both branches set the visibility, because a recycled row may still show the check
            // mark from the vendor it showed before.
            if (data.isChecked()) {
                checked.setVisibility(View.VISIBLE);
            } else {
                checked.setVisibility(View.GONE);
            }
            // The listener is set again on every bind. Clicks land in ItemHolder.onClick, which
            // reports the current adapter position and the bound Vendor.
            row.setOnClickListener(this);
        }

    }
}
