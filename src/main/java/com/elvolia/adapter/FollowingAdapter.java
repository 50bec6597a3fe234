/*
 * Binds FollowerDataItem entries into rows built from the adapter's single layout, with one
 * CustomViewHolder per row. The holder looks up its views once in the constructor. For each item,
 * setItem then fills in the avatar, name, location and follow button, and registers the holder as
 * the follow button's click listener.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.elvolia.R;
import com.elvolia.oldmodels.FollowerDataItem;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class FollowingAdapter extends BaseAdapter<FollowerDataItem, FollowingAdapter.ItemHolder> {

    public FollowingAdapter(Context context, ArrayList<FollowerDataItem> data, int layout, RecyclerView recyclerView) {
        super(context, data, layout, recyclerView);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(itemView,this,onListItemClick);
    }


    public static class CustomViewHolder extends ItemHolder<FollowerDataItem,FollowingAdapter,CustomViewHolder>  {

        SelectableRoundedImageView profilePic;
        TextView name,locaton,foodie,follow;
        View row;
        public CustomViewHolder(View row, FollowingAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            this.row = row;
            this.name = (TextView) row.findViewById(R.id.tv_name);
            this.locaton = (TextView) row.findViewById(R.id.tv_notFollowerLocation);
            this.foodie = (TextView) row.findViewById(R.id.tv_notFollowerFoodie);
            this.follow = (TextView) row.findViewById(R.id.tv_FollowNow);
            this.profilePic = (SelectableRoundedImageView) row.findViewById(R.id.profile_pic);
        }

        @Override
        public void setItem(FollowerDataItem followerDataItem, Context context, int position) {
            super.setItem(followerDataItem, context, position);
            // charAt(0) needs a non-empty name. The last argument is a new random value in [0,
            // 360) on every bind, so it differs each time the same item is rebound.
            Utils.setImage(profilePic, followerDataItem.image, followerDataItem.name.charAt(0), new Random().nextFloat() * 360);
            if(!followerDataItem.name.equalsIgnoreCase("")) {
                this.name.setText(followerDataItem.name);
            }

            // An empty locationName removes the line with GONE, and any other value shows it, so a
            // recycled row that hid the line shows it again.
            if(!followerDataItem.locationName.equalsIgnoreCase("")) {
                this.locaton.setVisibility(View.VISIBLE);
                this.locaton.setText(followerDataItem.locationName);
            }
            else {
                this.locaton.setVisibility(View.GONE);
            }

            //follow/unfollow System
            this.foodie.setVisibility(View.GONE);
            // isFollowingExist true shows "Unfollow" in grey, and false shows "Friends" in the
            // accent colour. Both branches set the text and the colour, so nothing carries over
            // from a recycled row. The foodie view above is hidden for every item.
            if(followerDataItem.isFollowingExist){
                this.follow.setText("Unfollow");
                this.follow.setTextColor(context.getResources().getColor(R.color.greytext));
            }
            else {
                this.follow.setText("Friends");
                this.follow.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            this.follow.setOnClickListener(this);
        }
    }

}
