/*
 * Shows suggested users as tiles with a name, an @handle, an avatar and a follow button. The
 * holder wires avatar taps to itself in the constructor. On each bind it wires the row, and the
 * follow button when it is active, to itself as well. Binding reads the user's follow bits to
 * choose between a passive "Following" label and an active follow button.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class SuggestedPeopleTileAdapter extends BaseAdapter<TinyUser, BaseAdapter.ItemHolder> {

    public SuggestedPeopleTileAdapter(Context context, ArrayList<TinyUser> data, int layout) {
        super(context, data, layout);
    }

    public SuggestedPeopleTileAdapter(Context context, ArrayList<TinyUser> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(row, this, onListItemClick);
    }

    public static class CustomViewHolder extends ItemHolder<TinyUser, SuggestedPeopleTileAdapter, CustomViewHolder> {

        TextView tvUserName;
        TextView status;
        TextView tvLevel;
        TextView tvType;
        ImageView imageView;
        View itemView;

        public CustomViewHolder(View view, SuggestedPeopleTileAdapter parent, OnListItemClick onListItemClick) {
            super(view, parent, onListItemClick);
            // Hides the inherited itemView field with a reference to the same row view.
            this.itemView = view;
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            status = (TextView) view.findViewById(R.id.tv_follow);
            imageView = (ImageView) view.findViewById(R.id.ivImage);
            tvLevel = (TextView) view.findViewById(R.id.txt_level);
            tvType = (TextView) view.findViewById(R.id.tv_type);
            // Avatar taps reach the holder separately from row taps, which are wired in setItem.
            imageView.setOnClickListener(this);
        }

        @Override
        public void setItem(TinyUser data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            tvUserName.setText(data.getName());
            // A non-empty handle is shown with "@" in front, so "chef1" shows as "@chef1". An
            // empty handle clears the text, so a recycled tile does not keep the previous user's
            // handle.
            if (!data.getUName().equals(""))
                tvLevel.setText("@" + data.getUName());
            else tvLevel.setText("");

            // The avatar gets the first letter of the name and a new random float in [0, 360) on
            // every bind, so the value can differ each time a tile is rebound. An empty name
            // throws at charAt(0).
            Utils.setImage(imageView, data.getImage(), data.getName().charAt(0), new Random().nextFloat() * 360f);
            // With the IAMFOLLOWINGHIM bit the button reads "Following", is unselected and has no click
            // listener. Any other state makes it a selected, clickable follow button.
            if (AppConstants.checkType(data.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                status.setOnClickListener(null);
                status.setText("Following");
                status.setSelected(false);
            } else {
                status.setOnClickListener(this);
                status.setText(context.getResources().getString(R.string.follow));
                status.setSelected(true);
            }
        }
    }
}
