/*
 * Adapter for curated lists that only inflates the layout given at construction and passes the
 * row, itself and the shared item-click listener to VhTinyCList, which does all binding.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.CuratedListItem;
import com.elvolia.viewholders.VhTinyCList;

import java.util.ArrayList;

public class TinyCListAdapter extends BaseAdapter<CuratedListItem, BaseAdapter.ItemHolder> {


    /**
     * This is the only constructor, so the adapter is always built with a RecyclerView.
     */
    public TinyCListAdapter(Context context, ArrayList<CuratedListItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    @Override
    public VhTinyCList onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        VhTinyCList viewHolder = new VhTinyCList(row, this, onListItemClick);
        return viewHolder;
    }
}
