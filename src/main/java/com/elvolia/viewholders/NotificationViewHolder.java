/*
 * Binds a notification row with the sender's name and avatar, the message text and time, and a
 * background colour that marks it as read or unread. It also sets a follow button from the
 * sender's follow flags and hides it for the user's own notifications. The holder handles clicks
 * on the row and on the follow button.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.NotificationListAdapter;
import com.elvolia.models.NotificationMessage;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Utils;

import java.util.Random;

public class NotificationViewHolder extends BaseAdapter.ItemHolder<NotificationMessage, NotificationListAdapter, NotificationViewHolder> {

    public TextView tvFollow;
    TextView tvName, tvLastMsg, tvTime;
    ImageView ivProfile;
    FrameLayout frameLayout;

    public NotificationViewHolder(View row, NotificationListAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);

        row.setOnClickListener(this);
        tvName = (TextView) row.findViewById(R.id.tv_name);
        ivProfile = (ImageView) row.findViewById(R.id.profile_pic);
        tvLastMsg = (TextView) row.findViewById(R.id.lastMsg);
        tvTime = (TextView) row.findViewById(R.id.time);
        frameLayout = (FrameLayout) row.findViewById(R.id.listItem);
        tvFollow = (TextView) row.findViewById(R.id.tvFollow);
        tvFollow.setOnClickListener(this);
    }

    @Override
    public void setItem(NotificationMessage data, Context context, int position) {
        super.setItem(data, context, position);
        tvName.setText(data.senderData.getName());
        // A random hue from 0 to 360 is passed for the avatar fallback, so it can change on each
        // rebind. The sender name must not be empty because its first character is used.
        Utils.setImage(ivProfile, data.senderData.getImage(), data.senderData.getName().charAt(0), new Random().nextFloat() * 360f);

        tvLastMsg.setText(data.text);
        tvTime.setText(data.time);
        // Read notifications get a white background and unread ones the notification list item
        // colour.
        if (data.read)
            frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        else
            frameLayout.setBackgroundColor(context.getResources().getColor(R.color.notification_list_item_color));
        // The ids are compared as strings; a match means the signed-in user sent this
        // notification.
        if (NounsApp.getUser().getUserData().getId().equals(data.senderData.getId()))
            tvFollow.setVisibility(View.GONE);
        // When checkType(follow, IAMFOLLOWINGHIM) holds, the follow button is hidden; otherwise it is shown with
        // the accent "follow" label.
        if (AppConstants.checkType(data.senderData.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
            tvFollow.setVisibility(View.GONE);
            // The grey colour is applied even though the button is hidden in this branch.
            tvFollow.setTextColor(context.getResources().getColor(R.color.greytext));
        } else {
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setText(context.getResources().getString(R.string.follow));
            tvFollow.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

    }
}
