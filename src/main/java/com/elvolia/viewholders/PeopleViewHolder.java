/*
 * Binds a user into a people list row with a profile picture, a name and a follow or unfollow
 * button chosen from the user's follow flags. The location and foodie labels are always hidden.
 * The holder handles clicks on both the row and the follow button.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PeopleAdapter;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Utils;

import java.util.Random;

public class PeopleViewHolder extends BaseAdapter.ItemHolder<TinyUser, PeopleAdapter, PeopleViewHolder> {
    TextView name, locaton, foodie, follow;
    ImageView profilePic;
    View row;

    public PeopleViewHolder(View row, PeopleAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);
        this.row = row;
        name = (TextView) row.findViewById(R.id.tv_name);
        locaton = (TextView) row.findViewById(R.id.tv_notFollowerLocation);
        foodie = (TextView) row.findViewById(R.id.tv_notFollowerFoodie);
        follow = (TextView) row.findViewById(R.id.tv_FollowNow);
        profilePic = (ImageView) row.findViewById(R.id.profile_pic);


    }

    @Override
    public void setItem(TinyUser userListItem, Context context, int position) {
        super.setItem(userListItem, context, position);
        // The avatar is loaded only when an image value exists, with a random hue for the
        // initial-letter fallback; the name must be non-empty because its first character is read.
        if (userListItem.getImage() != null)
            Utils.setImage(profilePic, userListItem.getImage(), userListItem.getName().charAt(0), new Random().nextFloat() * 360f);
        // Comparing with "" ignoring case is just an emptiness check, and an empty name leaves the
        // text view as it was.
        if (!userListItem.getName().equalsIgnoreCase(""))
            name.setText(userListItem.getName());
        locaton.setVisibility(View.GONE);
        foodie.setVisibility(View.GONE);
        // When checkType(follow, IAMFOLLOWINGHIM) holds, the button reads "unfollow" in grey; otherwise "follow"
        // in the accent colour.
        if (AppConstants.checkType(userListItem.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
            follow.setText(context.getResources().getString(R.string.unfollow));
            follow.setTextColor(context.getResources().getColor(R.color.greytext));
        } else {
            follow.setText(context.getResources().getString(R.string.follow));
            follow.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        // Listeners are attached on each bind instead of in the constructor; setting the same
        // holder again only replaces it.
        follow.setOnClickListener(this);
        row.setOnClickListener(this);
    }
}
