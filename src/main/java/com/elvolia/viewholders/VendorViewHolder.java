/*
 * Minimal holder for a vendor row of VendorListAdapterPopular. It keeps its own reference to the
 * row view and makes the holder the row's click listener on every bind.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;

import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.models.vendor.Vendor;

public class VendorViewHolder extends BaseAdapter.ItemHolder<Vendor, VendorListAdapterPopular, VendorViewHolder> {

    View itemView;

    public VendorViewHolder(View itemView, VendorListAdapterPopular parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        this.itemView = itemView;

    }

    @Override
    public void setItem(Vendor vendor, Context mContext, int position) {
        super.setItem(vendor, mContext, position);
        itemView.setOnClickListener(this);
    }
}
