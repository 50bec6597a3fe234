/*
 * Adapter for compact user rows built by TinyUserViewHolder from the layout given at construction.
 * It carries two display flags, one for an unfollow control and one for a chat control, both false
 * by default. They are stored here for holders to read, and setting them does not rebind any row.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.user.TinyUser;
import com.elvolia.viewholders.TinyUserViewHolder;

import java.util.ArrayList;

public class TinyUserAdapter extends BaseAdapter<TinyUser, TinyUserViewHolder> {
    /**
     * TinyUserFriendAdapter turns this on in its constructor.
     */
    boolean showUnfollow = false;
    boolean showChat = false;

    public TinyUserAdapter(Context context, ArrayList<TinyUser> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    public boolean isShowChat() {
        return showChat;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    @Override
    public TinyUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        TinyUserViewHolder viewHolder = new TinyUserViewHolder(row, this, onListItemClick);
        return viewHolder;
    }

    public boolean isShowUnfollow() {
        return showUnfollow;
    }

    public void setShowUnfollow(boolean showUnfollow) {
        this.showUnfollow = showUnfollow;
    }
}
