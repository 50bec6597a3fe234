/*
 * Lists Vendor rows the same way as the exhibitor adapter, but takes an optional list of vendor
 * ids that are already chosen. Vendors whose id is in that list show a check mark that is
 * disabled. Other vendors show an enabled check mark only when isChecked() is true. Rows are
 * created in onCreateViewHolder and filled in by CustomViewHolder.setItem, and taps are passed to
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

public class AddVendorCListAdapter extends BaseAdapter<Vendor, BaseAdapter.ItemHolder> {
    ArrayList arrayList;

    public AddVendorCListAdapter(Context context, ArrayList<Vendor> data, int layout, RecyclerView rvVendorList, ArrayList arrayList) {
        super(context, data, layout, rvVendorList);
        this.arrayList = arrayList;
    }


    /**
     * No id list is given here, so arrayList is null and setItem falls back to isChecked() alone.
     */
    public AddVendorCListAdapter(Context context, ArrayList<Vendor> data, int layout, RecyclerView rvVendorList) {
        super(context, data, layout, rvVendorList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), viewGroup, false);
        return new CustomViewHolder(row, this, onListItemClick, arrayList);
    }

    public static class CustomViewHolder extends ItemHolder<Vendor, AddVendorCListAdapter, CustomViewHolder> {
        TextView vendorName,rating,address;
        ImageView vendorPic, checked;
        View row;
        ArrayList arrayList;

        /**
         * The holder keeps the same id list reference the adapter was given, so later changes to
         * that list show up on the next bind.
         */
        public CustomViewHolder(View row, AddVendorCListAdapter parent, OnListItemClick onListItemClick, ArrayList arrayList) {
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
            if (data.getImage(true) != null)
                NounsApp.imageLoader.displayImage(data.getImage(true), vendorPic, NounsApp.options);
            else
                NounsApp.imageLoader.displayImage(null, vendorPic, NounsApp.options);

            vendorName.setText(data.getName());
            // Joining the rating to an empty string makes setText treat it as text and not as a
            // string resource id.
            rating.setText("" + data.getRating().getRating());
            address.setText(data.getArea());

            // The id list is checked first, so an already chosen vendor stays shown and disabled
            // even if isChecked() is false. For example, with ids [7] the vendor with id 7 gets a
            // disabled check mark, and vendor 8 gets one only if it is checked.
            if (arrayList != null && arrayList.contains(data.getId())) {
                checked.setVisibility(View.VISIBLE);
                checked.setEnabled(false);
            } else if (data.isChecked()) {
                checked.setVisibility(View.VISIBLE);
                checked.setEnabled(true);
            } else
                checked.setVisibility(View.GONE);

            // Clicks go to ItemHolder.onClick, which passes the position and the Vendor to the
            // adapter's listener.
            row.setOnClickListener(this);
        }




    }
}
