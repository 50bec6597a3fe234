/*
 * Shows users to pick from when sending a ping. Each row holder finds the name, the round picture
 * and the select icon, and makes both the row and the icon click targets. On bind it draws the
 * picture, sets the name and shows the icon for users whose isSelected flag is set.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.elvolia.R;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * This class has adapter for displaying users while sending a ping
 *
 */
public class PingUserDailogAdapter extends BaseAdapter<TinyUser, BaseAdapter.ItemHolder> {

    public PingUserDailogAdapter(Context context, ArrayList<TinyUser> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent,
                false);
        return new CustomViewHolder(
                itemView, this, onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<TinyUser, PingUserDailogAdapter, CustomViewHolder> {


        View row;
        TextView name;
        SelectableRoundedImageView profilePic;
        ImageView iv_select;

        public CustomViewHolder(View row, PingUserDailogAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);

            this.row = row;

            this.name = (TextView) row.findViewById(R.id.tv_name);
            this.profilePic = (SelectableRoundedImageView) row.findViewById(R.id.profile_pic);
            this.iv_select = (ImageView) row.findViewById(R.id.select_icon);

            // The row and the icon share one listener, so a tap on either goes to the same
            // handler.
            row.setOnClickListener(this);
            iv_select.setOnClickListener(this);
        }

        @Override
        public void setItem(TinyUser userListItem, Context context, int position) {
            super.setItem(userListItem, context, position);

            // Passes the first character of the name, so each user needs a non-empty name. The
            // last argument is a new random value from 0 up to 360 on every bind, so a rebound row
            // may get a different value.
            Utils.setImage(this.profilePic, userListItem.getImage(), userListItem.getName().charAt(0), new Random().nextFloat() * 360);

            this.name.setText(userListItem.getName());

            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when the selection changes.
            if (userListItem.isSelected) {
                this.iv_select.setVisibility(View.VISIBLE);
            } else {
                this.iv_select.setVisibility(View.INVISIBLE);
            }

        }
    }
}
