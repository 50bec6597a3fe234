/*
 * Shows device contacts with an action label. onCreateViewHolder inflates rows into
 * CustomViewHolder, whose setItem sets the name, avatar, contact detail and a label/colour pair
 * chosen from the contact's invited, exists and followed flags. Clicks on the label go to the
 * holder itself, which is the listener.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.oldmodels.Contacts;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class ContactListAdapter extends BaseAdapter<Contacts, ContactListAdapter.CustomViewHolder> {


    public ContactListAdapter(Context context, ArrayList<Contacts> data, int layout) {
        super(context, data, layout);
    }

    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(itemView, this, onListItemClick);
    }

    public static class CustomViewHolder extends BaseAdapter.ItemHolder<Contacts, ContactListAdapter, CustomViewHolder> {
        TextView txtName;
        ImageView backImage;
        TextView txtInvite;
        TextView txtEmailPhone;

        public CustomViewHolder(View row, ContactListAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            this.txtName = (TextView) row.findViewById(R.id.txt_name);
            this.backImage = (ImageView) row.findViewById(R.id.image_view1);
            this.txtInvite = (TextView) row.findViewById(R.id.tv_inivite);
            this.txtEmailPhone = (TextView) row.findViewById(R.id.txt_email_phone);
        }

        @Override
        public void setItem(Contacts ci, Context context, int position) {
            super.setItem(ci, context, position);
            txtName.setText(ci.getName());
            // Registered again on every bind; the click reaches the holder's inherited click
            // handling.
            txtInvite.setOnClickListener(this);

            int i = new Random().nextInt(10) + 65;

            // Passes the name's first character and a random float in [0, 360) that changes on
            // each rebind.
            Utils.setImage(backImage, ci.getPhotoUri(), ci.getName().charAt(0), new Random().nextFloat() * 360);

            // Later checks override earlier ones. For example, an invited contact that exists but
            // isn't followed shows "Follow" in green, and any followed contact ends on "Unfollow"
            // in grey.
            if (!ci.isInvited()) {
                txtInvite.setText("Invite");
                txtInvite.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                txtInvite.setText("Invited");
                txtInvite.setTextColor(context.getResources().getColor(R.color.bpDark_gray));
            }

            if (ci.isExists()) {
                txtInvite.setText("Follow");
                txtInvite.setTextColor(context.getResources().getColor(R.color.color_green));
            }

            if (ci.isFollowed()) {
                txtInvite.setText("Unfollow");
                txtInvite.setTextColor(context.getResources().getColor(R.color.bpDark_gray));
            }

            // Shows the email when it is non-empty; otherwise it falls back to the phone number.
            if (TextUtils.isEmpty(ci.getEmail())) {
                txtEmailPhone.setText(ci.getPhoneNo());
            } else {
                txtEmailPhone.setText(ci.getEmail());
            }
        }

        /**
         * Maps 65 through 72 to fixed colours; any other value returns Color.RED.
         */
        public int getColor(int i) {
            int color = Color.RED;
            switch (i) {
                case 65:
                    color = Color.parseColor("#EF5350");
                    break;
                case 66:
                    color = Color.parseColor("#E91E63");
                    break;
                case 67:
                    color = Color.parseColor("#9C27B0");
                    break;
                case 68:
                    color = Color.parseColor("#673AB7");
                    break;
                case 69:
                    color = Color.parseColor("#3F51B5");
                    break;
                case 70:
                    color = Color.parseColor("#2196F3");
                    break;
                case 71:
                    color = Color.parseColor("#009688");
                    break;
                case 72:
                    color = Color.parseColor("#4CAF50");
                    break;
            }
            return color;
        }
    }
}
