/*
 * Shows a feed tile of popular curated lists. On each bind it casts the post to PopularEateLists,
 * builds a CuratedListTileAdapter over its lists and passes on both the dish and item click
 * handlers from the parent adapter. It then sets the tile title to the popular_list string.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CuratedListTileAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.post.PopularEateLists;

public class PopularCuratedListViewHolder extends PostTileListViewHolder {
    private CuratedListTileAdapter curatedListAdapter;

    public PopularCuratedListViewHolder(View itemView, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(itemView, parent, onListItemClick, viewType);
    }

    @Override
    public void setItem(IPost d, Context context, int position) {
        super.setItem(d, context, position);

        // Any other post type would throw ClassCastException here.
        PopularEateLists data = (PopularEateLists) d;

        curatedListAdapter = new CuratedListTileAdapter(context, data.getListData(), R.layout.curated_list_post_item);
        // Both handlers are needed: dish clicks come from inside each list card, and item clicks
        // come from the cards themselves.
        curatedListAdapter.setOnDishItemClick(getParent().getOnDishItemClick());
        curatedListAdapter.setOnListItemClick(getParent().getOnListItemClick());
        rvList.setAdapter(curatedListAdapter);
        tvTitle.setText(context.getString(R.string.popular_list));
    }
}
