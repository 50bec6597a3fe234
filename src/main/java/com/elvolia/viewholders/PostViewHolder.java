/*
 * Common base for post-feed holders bound to IPost items of a PostAdapter; it only adds the view
 * type the adapter created the holder for.
 */
package com.elvolia.viewholders;

import android.view.View;

import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.interfaces.IPost;

public abstract class PostViewHolder extends BaseAdapter.ItemHolder<IPost, PostAdapter, PostViewHolder> {

    int viewType = 0;

    public PostViewHolder(View itemView, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int vType) {
        super(itemView, parent, onListItemClick);
        viewType = vType;
    }

}
