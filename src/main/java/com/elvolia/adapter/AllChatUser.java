/*
 * Shows a list of Person objects for picking a chat user. Each row sets a profile image through
 * Utils.setImage and shows the person's name. Tapping a row reports the Person to the adapter's
 * OnListItemClick through the base holder.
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
import com.elvolia.oldmodels.message.Person;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class AllChatUser extends BaseAdapter<Person, BaseAdapter.ItemHolder> {

    public AllChatUser(Context context,ArrayList<Person> mContactList,int layout, RecyclerView rvPeopleList) {
        super(context, mContactList, layout, rvPeopleList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), viewGroup, false);
        // The holder captures onListItemClick when it is created, so the listener has to be set on
        // the adapter first.
        return new CustomViewHolder(row,this,onListItemClick);
    }
    public static class CustomViewHolder extends ItemHolder<Person, AllChatUser, CustomViewHolder> {

        ImageView profilePic;
        TextView name;
        public CustomViewHolder(View row,AllChatUser parent,OnListItemClick onListItemClick) {
            super(row,parent,onListItemClick);
            name = (TextView) row.findViewById(R.id.tv_name);
            profilePic = (ImageView) row.findViewById(R.id.profile_pic);
        }

        @Override
        public void setItem(Person data, Context context, int position) {
            super.setItem(data, context, position);
            // Clicks are routed to ItemHolder.onClick, which supplies the adapter position and the
            // bound Person.
            itemView.setOnClickListener(this);
            // The first letter of the name and a random value in [0, 360) are passed along. A new
            // Random is made on every bind, so the value changes each time the row is bound again.
            Utils.setImage(profilePic,data.getImage(),data.getName().charAt(0),new Random().nextFloat()*360);
            // An empty name leaves the TextView as it was.
            if(!data.getName().equalsIgnoreCase("")){
                name.setText(data.getName());
            }
        }
    }
}
