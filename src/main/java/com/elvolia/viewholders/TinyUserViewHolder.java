/*
 * Binds one user row: its selection state, avatar, name, "@" handle and a single action button
 * whose meaning depends on the parent adapter's mode. In chat mode the button becomes a chat icon
 * shown only for selected users. Otherwise it shows the follow state as Unfollow, Invited or
 * Follow. The signed-in user's own row hides the button.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TinyUserAdapter;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class TinyUserViewHolder extends BaseAdapter.ItemHolder<TinyUser, TinyUserAdapter, TinyUserViewHolder> {
    TextView tvName;
    TextView tvAddress;
    CircleImageView civProfile;
    public TextView tvFollow;

    public TinyUserViewHolder(View row, TinyUserAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);

        tvName = (TextView) row.findViewById(R.id.tv_name);
        tvAddress = (TextView) row.findViewById(R.id.address);
        civProfile = (CircleImageView) row.findViewById(R.id.profile_pic);
        tvFollow = (TextView) row.findViewById(R.id.tvFollow);
        itemView.setOnClickListener(this);
        // The layout may lack tvFollow, so its listener is attached only when the view exists.
        if (tvFollow != null)
            tvFollow.setOnClickListener(this);
    }

    @Override
    public void setItem(TinyUser user, Context context, int position) {
        super.setItem(user, context, position);
        // The row's selected state also decides, in chat mode, whether the chat button and the
        // avatar border appear.
        itemView.setSelected(user.isSelected);
        if (user.getImage() != null) {
            // The avatar is set only when the user has an image. Each bind passes the name's first
            // character and a fresh random value in [0, 360).
            Utils.setImage(civProfile,
                    user.getImage(),
                    user.getName().charAt(0),
                    new Random().nextFloat() * 360);
        }
        // An empty name leaves the name text unchanged.
        if (!user.getName().equalsIgnoreCase("")) {
            tvName.setText(user.getName());
        }
        if (user.getUName() != null && !user.getUName().equals("")) {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText("@" + user.getUName());
        } else {
            tvAddress.setVisibility(View.GONE);
        }
        // The early return skips every branch below, so the signed-in user's row keeps the button
        // hidden whatever the mode or follow state.
        if (NounsApp.getUser().getUserData().getId().equals(user.getId())) {
            tvFollow.setVisibility(View.GONE);
            return;
        }
        // Chat mode takes precedence over follow state. A selected user gets a chat icon with
        // empty text and a 1dp avatar border, while an unselected user has the button hidden and a
        // 0dp border.
        if (getParent().isShowChat()) {
            if (user.isSelected) {

                tvFollow.setVisibility(View.VISIBLE);
                tvFollow.setText("");
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_textsms_black_24dp, 0);
                Utils.setTextViewDrawableColor(tvFollow, R.color.colorAccent);
                civProfile.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));
            } else {
                tvFollow.setVisibility(View.GONE);
                civProfile.setBorderWidth((int) context.getResources().getDimension(R.dimen._0dp));

            }
        } else if (AppConstants.checkType(user.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
            // An already-followed user gets "Unfollow" only when the parent enables it, and the
            // grey text color is set either way.
            if (getParent().isShowUnfollow()) {
                tvFollow.setVisibility(View.VISIBLE);
                tvFollow.setText("Unfollow");
            } else
                tvFollow.setVisibility(View.GONE);
            tvFollow.setTextColor(context.getResources().getColor(R.color.greytext));
        } else if (AppConstants.checkType(user.getFollow(), AppConstants.INVITEDHIM)) {
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setText(context.getResources().getString(R.string.invited));

            tvFollow.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setText(context.getResources().getString(R.string.follow));

            tvFollow.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }


}
