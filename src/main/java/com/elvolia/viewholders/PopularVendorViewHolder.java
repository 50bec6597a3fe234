/*
 * Binds a popular-vendors post into the inherited horizontal tile list. Each bind builds a fresh
 * VendorListAdapterPopular over the post's vendor list, installs it and sets the section title.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.post.PopularVendorLists;

public class PopularVendorViewHolder extends PostTileListViewHolder {


    private VendorListAdapterPopular vendorAdapter;

    public PopularVendorViewHolder(View v, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(v, parent, onListItemClick, viewType);
    }

    @Override
    public void setItem(IPost post, Context context, int position) {
        super.setItem(post,context,position);
        PopularVendorLists data = (PopularVendorLists) post;
        vendorAdapter = new VendorListAdapterPopular(context, data.getListData(), R.layout.vendor_popular_list_item);
        rvList.setAdapter(vendorAdapter);
        // Vendor taps go to the callback exposed by the parent PostAdapter, not to this holder's
        // own listener.
        vendorAdapter.setOnListItemClick(getParent().getOnListItemClick());
        tvTitle.setText(context.getString(R.string.popular_vendors));

    }


}
