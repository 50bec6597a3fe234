/*
 * Vendor list that reuses VendorListAdapter but builds its own rows. View type 2 gets the
 * adapter's layout with a compact vendor holder, and type 0 gets a header spacer. Any other type
 * gets an add-vendor row backed by the parent's holder. The type numbers come from the inherited
 * getItemViewType.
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

public class TinyVendorAdapter extends VendorListAdapter {


    public TinyVendorAdapter(Context context, ArrayList<Vendor> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public TinyVendorAdapter(Context context, ArrayList<Vendor> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @Override
    public VendorListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row;
        VendorListAdapter.CustomViewHolder viewHolder;
        if (viewType == 2) {
            row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            viewHolder = new CustomViewHolder2(row, this, onListItemClick);
        } else if (viewType == 0) {
            // HeaderViewHolder is returned as a VendorListAdapter.CustomViewHolder, so it has to
            // be a subtype of it.
            row = LayoutInflater.from(context).inflate(R.layout.header_space, parent, false);
            viewHolder = new HeaderViewHolder(row, this, onListItemClick);
        } else {
            // The add_vendor row is bound by the parent's holder, not by CustomViewHolder2.
            row = LayoutInflater.from(context).inflate(R.layout.add_vendor, parent, false);
            viewHolder = new VendorListAdapter.CustomViewHolder(row, this, onListItemClick);
        }
        return viewHolder;
    }

    /**
     * Finds its views once, then on each bind fills them from the vendor after the parent holder's
     * setItem has run.
     */
    public static class CustomViewHolder2 extends VendorListAdapter.CustomViewHolder {
        ImageView vendorPic, checked;
        TextView vendorName, rating, address;

        public CustomViewHolder2(View row, TinyVendorAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            vendorPic = (ImageView) row.findViewById(R.id.ivImage);
            vendorName = (TextView) row.findViewById(R.id.tvName);
            checked = (ImageView) row.findViewById(R.id.imageViewSelected);
            rating = (TextView) row.findViewById(R.id.tvRating);
            address = (TextView) row.findViewById(R.id.address);
        }

        @Override
        public void setItem(Vendor data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            // Without an image the load is skipped and the picture is cleared, so a recycled row
            // does not keep the previous vendor's picture.
            if (data.getImage(true) != null)
                NounsApp.imageLoader.displayImage(data.getImage(true), vendorPic, NounsApp.options);
            else
                NounsApp.imageLoader.displayImage(null, vendorPic, NounsApp.options);
            vendorName.setText(data.getName());
            // Concatenating with an empty string turns the rating into its default Java string
            // form.
            rating.setText("" + data.getRating().getRating());
            address.setText(data.getArea());
            // A vendor already marked selected disables both the check mark and the whole row, so
            // the row no longer delivers taps. isChecked only drives the check mark's selected
            // look.
            checked.setEnabled(!data.isSelected());
            checked.setSelected(data.isChecked());
            itemView.setEnabled(!data.isSelected());
        }
    }
}
