/*
 * Shows ranked users as rows with rank, name, points and avatar. The row whose id matches
 * NounsApp.getUser() is highlighted. The single constructor also rebuilds the static
 * DisplayImageOptions: the user placeholder for loading, empty and failed images, memory and disk
 * caching, and RGB_565 bitmaps. Each CustomViewHolder finds its views once and rebinds them in
 * setItem, where it registers itself as the row's click listener.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.oldmodels.LeaderBoardListItem;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class LeaderBoardAdapter extends BaseAdapter<LeaderBoardListItem.User,LeaderBoardAdapter.ItemHolder> {

    /**
     * Static, so each LeaderBoardAdapter that is built replaces these options for every instance.
     */
    public static DisplayImageOptions options;
    public LeaderBoardAdapter(Context context, ArrayList<LeaderBoardListItem.User> data, int layout, RecyclerView recyclerView) {
        super(context, data, layout, recyclerView);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_userpic)
                .showImageForEmptyUri(R.drawable.ic_userpic)
                .showImageOnFail(R.drawable.ic_userpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(v,this,onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<LeaderBoardListItem.User, LeaderBoardAdapter, CustomViewHolder> {

        TextView rank,userName,points;
        ImageView profilePic;
        RelativeLayout rl;
        View row;
        public CustomViewHolder(View row, LeaderBoardAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            this.row = row;
            this.rank = (TextView) row.findViewById(R.id.tv_rank);
            this.userName = (TextView) row.findViewById(R.id.txt_name);
            this.points = (TextView) row.findViewById(R.id.tv_points);
            this.profilePic = (ImageView) row.findViewById(R.id.image_view1);
            this.rl = (RelativeLayout) row.findViewById(R.id.container_rl);
        }

        @Override
        public void setItem(LeaderBoardListItem.User userListItem, Context context, int position) {
            super.setItem(userListItem, context, position);

            row.setOnClickListener(this);
            // Concatenating with an empty string turns the rank into text. For an int, this avoids
            // setText(int), which reads its argument as a string resource id.
            rank.setText(""+userListItem.getRank());
            userName.setText(userListItem.getName());

            // relative image names are resolved against the user image base path
            if(!TextUtils.isEmpty(userListItem.getImage())) {
                // An image value that contains "http" anywhere is used as a full URL. Any other
                // non-empty value, such as "u42.jpg", is appended to the fixed user-image base.
                // The name must be non-empty for charAt(0).
                if(userListItem.getImage().contains("http") || userListItem.getImage().contains("https")) {
                    Utils.setImage(profilePic, userListItem.getImage(), userListItem.getName().charAt(0), new Random().nextFloat() * 360);
                }
                else {
                    Utils.setImage(profilePic, "http://www.images.example/user_image/"+userListItem.getImage(), userListItem.getName().charAt(0), new Random().nextFloat() * 360);
                }
            }
            else {
                // A null or empty image is passed to Utils.setImage unchanged.
                Utils.setImage(profilePic, userListItem.getImage(), userListItem.getName().charAt(0), new Random().nextFloat() * 360);
            }

            // Only the row whose user id equals the id from NounsApp.getUser() gets the
            // highlight. Every other row is reset to transparent so a recycled view loses it.
            if (NounsApp.getUser().getUserData().getId().equals(userListItem.getUserID())) {
                rl.setBackgroundColor(context.getResources().getColor(R.color.c_vendor_tabs_bg_unselected));
            } else {
                rl.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
            // Points are turned into text the same way as the rank.
            points.setText(""+userListItem.getPoints());
        }
    }

}
