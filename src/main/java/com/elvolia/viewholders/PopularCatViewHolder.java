/*
 * Shows a feed tile that holds a list of popular categories. It reuses the tile layout from
 * PostTileListViewHolder and fills its inner list with a new CatAdapter on each bind, passing on
 * the parent adapter's item click handler.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CatAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.post.PopularCatLists;

public class PopularCatViewHolder extends PostTileListViewHolder {

    private CatAdapter catAdapter;

    public PopularCatViewHolder(View v, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(v, parent, onListItemClick, viewType);
    }

    @Override
    public void setItem(IPost d, Context context, int position) {
        super.setItem(d, context, position);


        // The post must be a PopularCatLists, or the cast throws ClassCastException.
        PopularCatLists data = (PopularCatLists) d;

        // rvList comes from the tile superclass, and a fresh adapter replaces whatever the
        // recycled tile held before.
        catAdapter = new CatAdapter(context, data.getListData(), R.layout.grid_image_layout);
        catAdapter.setOnListItemClick(getParent().getOnListItemClick());
        rvList.setAdapter(catAdapter);
    }
}
