/*
 * Shows an event's invitees as avatar rows, marking the first as host and, when the list is long,
 * the last as a "More" entry. Both constructors give the list to BaseAdapter and also store it in
 * the static data field. The three-argument constructor also rebuilds the static
 * DisplayImageOptions: the user placeholder for loading, empty and failed images, memory and disk
 * caching, and RGB_565 bitmaps.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elvolia.R;
import com.elvolia.oldmodels.events.InviteesItem;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class JoinedUserEventAdapter extends BaseAdapter<InviteesItem,JoinedUserEventAdapter.ItemHolder> {

    /**
     * Static, and assigned only in the three-argument constructor. The four-argument one leaves
     * whatever an earlier construction set, or null.
     */
    public static DisplayImageOptions options;
    /**
     * Static, so every instance shares it. Both constructors set it, and the last one built wins.
     * The holders read the list size from here, not from their own adapter.
     */
    public static ArrayList<InviteesItem> data;
    public JoinedUserEventAdapter(Context context, ArrayList<InviteesItem> data, int layout, RecyclerView recyclerView) {
        super(context, data, layout, recyclerView);
        JoinedUserEventAdapter.data = data;
    }

    public JoinedUserEventAdapter(Context context, ArrayList<InviteesItem> data, int layout) {
        super(context, data, layout);
        JoinedUserEventAdapter.data = data;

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
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(v,this,onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<InviteesItem,JoinedUserEventAdapter,CustomViewHolder> {

        TextView txtHost;
        ImageView imageView;

        public CustomViewHolder(View itemView, JoinedUserEventAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            txtHost = (TextView) itemView.findViewById(R.id.btn_host);
            imageView = (ImageView) itemView.findViewById(R.id.profile_image);
        }

        @Override
        public void setItem(InviteesItem data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);

            // Position 0 is the host: its label reads "Host" in white, and a MULTIPLY filter with
            // grey 123 darkens the avatar by scaling each colour channel to 123/255, about 48%.
            if(position == 0) {
                txtHost.setVisibility(View.VISIBLE);
                txtHost.setText("Host");
                txtHost.setTextColor(context.getResources().getColor(R.color.white));
                Utils.setImage(imageView, data.image, data.name.charAt(0), new Random().nextFloat() * 360);
                imageView.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
            }else {
                Utils.setImage(imageView, data.image, data.name.charAt(0), new Random().nextFloat() * 360);
                // Clearing the colour filter and hiding the label remove any host styling a
                // recycled row may still carry.
                imageView.clearColorFilter();
                txtHost.setVisibility(View.GONE);

                // With more than 10 invitees, only the last position shows "More"; for 12 items,
                // that is position 11. With 10 or fewer, the label stays hidden from the step
                // above.
                if(JoinedUserEventAdapter.data.size() > 10){
                    if(position == JoinedUserEventAdapter.data.size()-1) {
                        txtHost.setVisibility(View.VISIBLE);
                        txtHost.setText("More");
                    }
                    else {
                        txtHost.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

}
