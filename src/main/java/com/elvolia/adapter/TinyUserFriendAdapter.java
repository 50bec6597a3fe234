/*
 * Friend list that mixes ordinary user rows with placeholder cards for connecting Facebook or
 * Twitter. A user whose name is exactly "facebook" or "twitter" marks a card: getItemViewType maps
 * these to 2 and 3 and everything else to 1. onCreateViewHolder inflates the matching card or user
 * layout. Card holders bind only a connect button, whose label depends on how the signed-in user
 * registered.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.AppConstants;
import com.elvolia.viewholders.TinyUserViewHolder;

import java.util.ArrayList;

public class TinyUserFriendAdapter extends TinyUserAdapter {

    public TinyUserFriendAdapter(Context context, ArrayList<TinyUser> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
        // Friend rows are built with the parent adapter's unfollow flag on.
        setShowUnfollow(true);
    }

    @Override
    public TinyUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row;
        TinyUserViewHolder viewHolder;
        // Type 1 uses the adapter's own layout, type 2 the Facebook card and any other type the
        // Twitter card.
        if (viewType == 1) {
            row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            viewHolder = new TinyUserViewHolder(row, this, onListItemClick);
        } else if (viewType == 2) {
            row = LayoutInflater.from(context).inflate(R.layout.include_empty_facebook_friends_layout, parent, false);
            viewHolder = new CustomViewHolder(row, this, onListItemClick);
        } else {
            row = LayoutInflater.from(context).inflate(R.layout.include_empty_twitter_friends_layout, parent, false);
            viewHolder = new CustomViewHolder(row, this, onListItemClick);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Names are compared case-sensitively, so a user named "Facebook" stays an ordinary row of
        // type 1.
        return data.get(position).getName().equals("facebook") ? 2 : data.get(position).getName().equals("twitter") ? 3 : 1;
    }

    /**
     * Extends TinyUserViewHolder so it can be returned where that type is expected, while its
     * setItem replaces the inherited binding.
     */
    public static class CustomViewHolder extends TinyUserViewHolder {

        TextView connect;

        public CustomViewHolder(View view, TinyUserFriendAdapter parent, OnListItemClick onListItemClick) {
            super(view, parent, onListItemClick);
            connect = (TextView) view.findViewById(R.id.connect);
        }

        @Override
        public void setItem(TinyUser data, Context context, int position) {
            // super.setItem is not called, so only the connect button is bound. Any name other
            // than "facebook" gets the Twitter wording. A Facebook sign-up switches the Facebook card to
            // invite text, and a Twitter sign-up does the same for the other card.
            connect.setOnClickListener(this);
            if (data.getName().equals("facebook")) {
                if (AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.FACEBOOK_SIGNUP)) {
                    connect.setText("Invite Friends");
                } else {
                    connect.setText("Connect with Facebook");
                }
            } else {
                if (AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.TWITTER_SIGNUP)) {
                    connect.setText("Invite Friends");
                } else {
                    connect.setText("Connect with Twitter");
                }
            }
        }
    }
}
