/*
 * Shows one TinyUser as a selectable row with an avatar, a name and a select icon, and flips the
 * user's isSelected flag in place when the row is tapped. The row and the icon are enabled only
 * while the owning VisibleToAdapter has visibility 1. Because the flag lives on the model, the
 * selection stays on the adapter's data after the view is recycled.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.VisibleToAdapter;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class VisibleToViewHolder extends BaseAdapter.ItemHolder<TinyUser, VisibleToAdapter, VisibleToViewHolder> {

    TextView name;
    ImageView iv_select;
    CircleImageView profilePic;
    View row;


    public VisibleToViewHolder(View row, VisibleToAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);
        this.row = row;

        name = (TextView) row.findViewById(R.id.tv_name);
        profilePic = (CircleImageView) row.findViewById(R.id.profile_pic);
        iv_select = (ImageView) row.findViewById(R.id.select_icon);
    }


    @Override
    public void setItem(final TinyUser userListItem, Context context, int position) {
        super.setItem(userListItem, context, position);


        // Any visibility other than 1, such as 0, disables both the row and the icon.
        itemView.setEnabled(this.getParent().visibility == 1);
        iv_select.setEnabled(this.getParent().visibility == 1);


        // The avatar is set only when an image exists. The last argument is a random value from 0
        // up to, but not including, 360, drawn anew on each bind.
        if (userListItem.getImage() != null)
            Utils.setImage(profilePic, userListItem.getImage(), userListItem.getName().charAt(0), new Random().nextFloat() * 360);
        if (!userListItem.getName().equalsIgnoreCase("")) {
            name.setText(userListItem.getName());
        }
        // The icon shows isSelected, as the click handler below does; shared only marks the
        // server's state, which isEdited compares against.
        iv_select.setSelected(userListItem.isSelected);

        // A new listener is set on every bind and captures this bind's user, replacing the old
        // one, so a reused row always toggles the user it shows now.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userListItem.isSelected = !userListItem.isSelected;
                iv_select.setSelected(userListItem.isSelected);

            }
        });


    }


}
