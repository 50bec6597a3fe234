/*
 * Lists users who can be tagged, each row showing a profile picture, a name and a select icon
 * whose state mirrors the item. setItem copies the item's canTag and isSelected flags onto the
 * views, and makes the row, name, picture and icon all report clicks to the same holder. Selection
 * is never changed here, so the listener must update the item and rebind before the icon changes.
 */
package com.elvolia.adapter.UserStoryAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class TagFoodiesAdapter extends BaseAdapter<TinyUser, BaseAdapter.ItemHolder> {

    public TagFoodiesAdapter(Context context, ArrayList<TinyUser> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public TagFoodiesAdapter(Context context, ArrayList<TinyUser> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        CustomViewHolder vh = new CustomViewHolder(view, this, onListItemClick);
        return vh;
    }

    public static class CustomViewHolder extends ItemHolder<TinyUser, TagFoodiesAdapter, CustomViewHolder> {

        ImageView profilePic;
        TextView tvname;
        ImageView selectIcon;

        public CustomViewHolder(View row, TagFoodiesAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            profilePic = (ImageView) row.findViewById(R.id.profile_pic);
            tvname = (TextView) row.findViewById(R.id.tv_name);
            selectIcon = (ImageView) row.findViewById(R.id.select_icon);
        }

        @Override
        public void setItem(TinyUser data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);


            // When canTag is false, both the icon and the row are disabled, and a disabled View
            // does not call its OnClickListener. The name and picture stay enabled and keep their
            // listeners.
            selectIcon.setEnabled(data.isCanTag());
            selectIcon.setSelected(data.isSelected);
            itemView.setEnabled(data.isCanTag());
            tvname.setText(data.getName());

            tvname.setOnClickListener(this);
            profilePic.setOnClickListener(this);
            selectIcon.setOnClickListener(this);
            if (data.getImage() != null) {
                // This runs only for a non-null image, and the name must be non-empty for
                // charAt(0). The last argument is a new random float in [0, 360) on each bind, so
                // the same user can get a different value whenever the row is rebound.
                Utils.setImage(profilePic, data.getImage(), data.getName().charAt(0), new Random().nextFloat() * 360f);
            }

        }
    }

}
