/*
 * Binds ContactUser items through ContactUserViewHolder. It also holds display flags and counters
 * for chat and unfollow, exposed through getters and setters for code that reads them while
 * binding.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.user.ContactUser;
import com.elvolia.viewholders.ContactUserViewHolder;

import java.util.ArrayList;

public class ContactUserAdapter extends BaseAdapter<ContactUser, ContactUserViewHolder> {

    /**
     * Public counters that this class neither reads nor writes.
     */
    public int invitable, followable;
    /**
     * Both flags default to false until a setter changes them.
     */
    boolean showUnfollow = false;
    boolean showChat = false;


    public ContactUserAdapter(Context context, ArrayList<ContactUser> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    public boolean isShowChat() {
        return showChat;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    @Override
    public ContactUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new ContactUserViewHolder(itemView, this, onListItemClick);
    }

    public boolean isShowUnfollow() {
        return showUnfollow;
    }

    public void setShowUnfollow(boolean showUnfollow) {
        this.showUnfollow = showUnfollow;
    }
}
