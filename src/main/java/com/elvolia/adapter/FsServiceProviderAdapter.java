/*
 * Binds FsServiceProvider items to VhFsServiceProvider rows inflated from the layout given to the
 * constructor. All binding and click handling happen in the holder, which receives this adapter
 * and the shared OnListItemClick.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.FsServiceProvider;
import com.elvolia.viewholders.VhFsServiceProvider;

import java.util.ArrayList;

public class FsServiceProviderAdapter extends BaseAdapter<FsServiceProvider, VhFsServiceProvider> {

    /**
     * Only the three-argument BaseAdapter constructor is used; no RecyclerView is passed.
     */
    public FsServiceProviderAdapter(Context mContext, ArrayList<FsServiceProvider> rowWish, int layout) {
        super(mContext, rowWish, layout);
    }

    @Override
    public VhFsServiceProvider onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new VhFsServiceProvider(row, this, onListItemClick);
    }
}
