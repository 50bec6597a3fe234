/*
 * Base holder for post cards made of a title, a "view all" link and a horizontally scrolling inner
 * RecyclerView. Subclasses fill the title and set the inner adapter in their own setItem.
 */
package com.elvolia.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;

public class PostTileListViewHolder extends PostViewHolder {

    protected RecyclerView rvList;
    protected TextView tvViewAll;
    protected TextView tvTitle;

    public PostTileListViewHolder(View itemView, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(itemView, parent, onListItemClick, viewType);

        rvList = (RecyclerView) itemView.findViewById(R.id.rvList);
        tvViewAll = (TextView) itemView.findViewById(R.id.tvViewAll);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        // The holder itself receives "view all" clicks.
        tvViewAll.setOnClickListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(rvList.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so the inner horizontal list does not take part in the
        // scrolling of an enclosing scrolling parent.
        rvList.setNestedScrollingEnabled(false);
    }


}
