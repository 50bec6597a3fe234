/*
 * Binds Services items to VhFsServices rows inflated from the constructor's layout. The holder
 * does all the binding and gets this adapter and the shared OnListItemClick callback.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.Services;
import com.elvolia.viewholders.VhFsServices;

import java.util.ArrayList;

public class FsServicesAdapter extends BaseAdapter<Services, VhFsServices> {

    /**
     * There is no variant that takes a RecyclerView.
     */
    public FsServicesAdapter(Context mContext, ArrayList<Services> rowWish, int layout) {
        super(mContext, rowWish, layout);
    }

    @Override
    public VhFsServices onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new VhFsServices(row, this, onListItemClick);
    }
}
