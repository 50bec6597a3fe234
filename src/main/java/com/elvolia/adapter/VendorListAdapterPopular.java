/*
 * Shows vendors as either an add-vendor row or a vendor card, with no header type. getItemViewType
 * marks entries named "addvendor" as type 1 and all others as type 2. onCreateViewHolder turns
 * type 2 into a VendorViewHolder2 on the layout passed to the constructor, and any other type into
 * a VendorViewHolder on the add_vendor layout.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.viewholders.VendorViewHolder;
import com.elvolia.viewholders.VendorViewHolder2;

import java.util.ArrayList;

public class VendorListAdapterPopular extends BaseAdapter<Vendor, VendorViewHolder> {

    public VendorListAdapterPopular(Context context, ArrayList<Vendor> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public VendorListAdapterPopular(Context context, ArrayList<Vendor> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @Override
    public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VendorViewHolder holder;
        if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            holder = new VendorViewHolder2(itemView, this, onListItemClick);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.add_vendor, parent, false);
            holder = new VendorViewHolder(itemView, this, onListItemClick);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's name must be non-null; an "addheader" entry here is simply a type 2 card.
        return data.get(position).getName().equals("addvendor") ? 1 : 2;
    }
}
