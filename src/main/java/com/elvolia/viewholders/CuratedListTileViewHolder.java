/*
 * Tile form of the curated-list row: it keeps CuratedListViewHolder's binding and only sets the
 * inherited recCount to 2 and isTiny to true.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;

import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CuratedListAdapterNew;
import com.elvolia.models.CuratedListItem;

public class CuratedListTileViewHolder extends CuratedListViewHolder {

    public CuratedListTileViewHolder(View row, CuratedListAdapterNew parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);
        // These are assigned in the constructor, after super(), so they are in place before the
        // first setItem call.
        recCount = 2;
        isTiny = true;
    }

    @Override
    public void setItem(CuratedListItem item, Context context, int index) {
        super.setItem(item, context, index);

    }
}
