/*
 * Shows a feed tile of suggested people. On each bind it casts the post to PopularPeopleLists,
 * puts a new SuggestedPeopleTileAdapter into the inherited rvList and passes on the parent
 * adapter's item click handler. It sets the title to the suggested_peoples string.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.adapter.SuggestedPeopleTileAdapter;
import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.post.PopularPeopleLists;

public class PopularPeoplesViewHolder extends PostTileListViewHolder {

    private SuggestedPeopleTileAdapter userAdapter;

    public PopularPeoplesViewHolder(View v, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(v, parent, onListItemClick, viewType);
    }

    @Override
    public void setItem(IPost d, Context context, int position) {
        super.setItem(d, context, position);
        // Any other post type would throw ClassCastException here.
        PopularPeopleLists data = (PopularPeopleLists) d;
        userAdapter = new SuggestedPeopleTileAdapter(context, data.getListData(), R.layout.suggested_people_tile_item_layout);
        rvList.setAdapter(userAdapter);
        // The handler is set after the adapter is attached; that works because it goes onto the
        // same adapter object the list now uses.
        userAdapter.setOnListItemClick(getParent().getOnListItemClick());
        tvTitle.setText(context.getString(R.string.suggested_peoples));
    }
}
