/*
 * Shows a list of VisibleUsers with a name, a profile picture and a selection mark, and lets a tap
 * on a row flip that user's isSelected flag. onCreateViewHolder inflates the adapter's layout and
 * wraps each row in a CustomViewHolder. Its setItem fills the views from the item and installs a
 * click listener that keeps the mark and the flag in step.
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
import com.elvolia.oldmodels.VisibleUsers;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class EventInviteAdapter extends BaseAdapter<VisibleUsers,BaseAdapter.ItemHolder> {

    public EventInviteAdapter(Context context, ArrayList<VisibleUsers> rList, int layout, RecyclerView rvPeopleList) {
        super(context, rList, layout, rvPeopleList);
    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        CustomViewHolder cvh = new CustomViewHolder(itemView, this, onListItemClick);
        return cvh;
    }

    public static class CustomViewHolder extends ItemHolder<VisibleUsers,EventInviteAdapter,CustomViewHolder> {
        View row;

        TextView name;
        SelectableRoundedImageView profilePic;
        ImageView iv_select;

        public CustomViewHolder(View row, EventInviteAdapter rIAdapter, OnListItemClick onListItemClick) {
            super(row, rIAdapter, onListItemClick);
            this.row=row;
            name = (TextView) row.findViewById(R.id.tv_name);
            profilePic = (SelectableRoundedImageView) row.findViewById(R.id.profile_pic);
            iv_select = (ImageView) row.findViewById(R.id.select_icon);
        }

        @Override
        public void setItem(final VisibleUsers alertItem, Context context, int position) {
            super.setItem(alertItem, context, position);
            // The picture is loaded only when image is non-null. The call also gets the name's
            // first letter and a new random value in [0, 360) on every bind, so that argument can
            // differ each time the row is rebound.
            if(alertItem.image!=null)
                Utils.setImage(profilePic,alertItem.image,alertItem.name.charAt(0),new Random().nextFloat()*360);
            if (!alertItem.name.equalsIgnoreCase("")) {
                name.setText(alertItem.name);
            }

                // The mark shows when the user is selected here or when isShared equals 1, and it
                // is worked out again from both flags on each bind.
                if(alertItem.isSelected||alertItem.isShared==1){
                    iv_select.setVisibility(View.VISIBLE);
                }
            else iv_select.setVisibility(View.INVISIBLE);

            // Tapping the row toggles the selection mark
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle reads the mark's visibility, not the flag. isShown is also false
                    // while any ancestor view is hidden.
                    if(iv_select.isShown())
                    {iv_select.setVisibility(View.INVISIBLE);
                     alertItem.isSelected=false;}
                    else{iv_select.setVisibility(View.VISIBLE);
                        alertItem.isSelected=true;}
                }
            });
        }


    }


}
