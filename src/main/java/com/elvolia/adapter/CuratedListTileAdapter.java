/*
 * Reuses CuratedListAdapterNew, including its dish-click callback and constructors, and changes
 * only the row holder to CuratedListTileViewHolder for a tile layout.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.CuratedListItem;
import com.elvolia.viewholders.CuratedListTileViewHolder;

import java.util.ArrayList;

public class CuratedListTileAdapter extends CuratedListAdapterNew {


    public CuratedListTileAdapter(Context context, ArrayList<CuratedListItem> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    public CuratedListTileAdapter(Context context, ArrayList<CuratedListItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    /**
     * Narrows the return type to the tile holder; the adapter's generic holder type is unchanged.
     */
    @Override
    public CuratedListTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CuratedListTileViewHolder(itemView, this, this.onListItemClick);
    }

}
