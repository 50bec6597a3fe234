/*
 * Binds Comment items to rows, inflating the configured layout and handing each row to
 * CommentViewHolder, which fills it in along with the adapter's click callback.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.Comment;
import com.elvolia.viewholders.CommentViewHolder;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter<Comment, BaseAdapter.ItemHolder> {

    public CommentsAdapter(Context context, ArrayList<Comment> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CommentViewHolder(itemView, this, onListItemClick);
    }
}
