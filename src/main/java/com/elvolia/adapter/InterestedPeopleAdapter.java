/*
 * Shows the users behind ResultItem entries as rows from one layout. CustomViewHolder binds each
 * row's name, handle, avatar, follow button and a label describing the entry's vaType. It
 * registers itself as the click listener on both the row and the follow button. Whether the button
 * shows depends on the user returned by NounsApp.getUser().
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.oldmodels.vendor.ResultItem;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class InterestedPeopleAdapter extends BaseAdapter<ResultItem,InterestedPeopleAdapter.ItemHolder> {

    public InterestedPeopleAdapter(Context context, ArrayList<ResultItem> data, int layout) {
        super(context,data,layout);
    }
    public InterestedPeopleAdapter(Context context, ArrayList<ResultItem> data, int layout, RecyclerView recyclerView) {
        super(context, data, layout, recyclerView);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(v, this, onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<ResultItem,InterestedPeopleAdapter,CustomViewHolder> {

        TextView tvUserName,status,tvLevel,tvType;
        ImageView  imageView;
        /**
         * The holder's own reference to the row view, set in the constructor and used by setItem
         * for the row click listener.
         */
        View itemView;

        public CustomViewHolder(View itemView, InterestedPeopleAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            this.itemView = itemView;
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            status = (TextView) itemView.findViewById(R.id.tv_follow);
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
            tvLevel = (TextView) itemView.findViewById(R.id.txt_level);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
        }

        @Override
        public void setItem(final ResultItem data, Context context, int position) {
            super.setItem(data, context, position);
            // Both the row and the follow button send their clicks to this holder.
            itemView.setOnClickListener(this);
            status.setOnClickListener(this);
            tvUserName.setText(data.userData.getName());

            // The follow button appears only for another user who is not yet followed. The id from
            // NounsApp.getUser() and followed users get INVISIBLE, which keeps the button's
            // space in the layout.
            if(!NounsApp.getUser().getUserData().getId().equals(data.userID)) {
                if(!data.isFollowing) {
                    status.setVisibility(View.VISIBLE);
                }
                else {
                    status.setVisibility(View.INVISIBLE);
                }
            }
            else {
                status.setVisibility(View.INVISIBLE);
            }

            // A null or empty UName gives a single space in place of a handle, so a recycled row
            // loses its old handle; a UName of "chef" shows "@chef".
            if(data.userData.getUName() != null && !data.userData.getUName().equals("")) {
                tvLevel.setText("@"+ data.userData.getUName());
            }
            else {
                tvLevel.setText(" ");
            }

            // The label depends on isFollowing alone, separately from the visibility chosen above.
            if(data.isFollowing) {
                status.setText("Unfollow");
            }
            else {
                status.setText("Follow");
            }

            // The name must be non-empty for charAt(0), and the last argument is a new random
            // value in [0, 360) on every bind.
            Utils.setImage(imageView, data.userData.getImage(), data.userData.getName().charAt(0), new Random().nextFloat() * 360);

            // vaType is compared case-insensitively, so "Rate" and "RATE" both give "Rated by".
            // Any value missing from this chain clears the label to an empty string.
            if(data.vaType.equalsIgnoreCase("addImage")) {
                tvType.setText("Image added by");
            }
            else if(data.vaType.equalsIgnoreCase("likeImage")) {
                tvType.setText("Image Liked by");
            }
            else if(data.vaType.equalsIgnoreCase("rate")) {
                tvType.setText("Rated by");
            }
            else if(data.vaType.equalsIgnoreCase("createVendor")) {
                tvType.setText("Discovered by");
            }
            else if(data.vaType.equalsIgnoreCase("recommend")) {
                tvType.setText("Recommended by");
            }
            else if(data.vaType.equalsIgnoreCase("list")) {
                tvType.setText("Listed by");
            }
            else {
                tvType.setText("");
            }
        }

    }

}
