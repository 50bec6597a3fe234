/*
 * Binds curated list items through CuratedListViewHolder. It also stores a second click callback
 * for the Recommendation chips inside each item, set and fetched through its getter and setter.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.CuratedListItem;
import com.elvolia.models.Recommendation;
import com.elvolia.viewholders.CuratedListViewHolder;
import com.elvolia.viewholders.VhChipRec;

import java.util.ArrayList;

public class CuratedListAdapterNew extends BaseAdapter<CuratedListItem, CuratedListViewHolder> {


    /**
     * Null until setOnDishItemClick is called; it is kept separate from the row-level
     * onListItemClick.
     */
    OnListItemClick<Recommendation, VhChipRec> onDishItemClick;

    public OnListItemClick<Recommendation, VhChipRec> getOnDishItemClick() {
        return onDishItemClick;
    }

    public void setOnDishItemClick(OnListItemClick<Recommendation, VhChipRec> onDishItemClick) {
        this.onDishItemClick = onDishItemClick;
    }

    public CuratedListAdapterNew(Context context, ArrayList<CuratedListItem> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    public CuratedListAdapterNew(Context context, ArrayList<CuratedListItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    @Override
    public CuratedListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // Passes this adapter, so the holder can reach getOnDishItemClick.
        return new CuratedListViewHolder(itemView, this, this.onListItemClick);
    }

}
