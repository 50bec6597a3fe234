/*
 * Binds a ContactUser to a contacts row and, where a group starts, to a section header with a bulk
 * action. The adapter's data is treated as grouped by userExist: a header is considered on the
 * first row and wherever userExist differs from the previous row. That header offers follow-all
 * for existing users or invite-all for the rest, sized by the adapter's followable and invitable
 * counts. The row's trailing button becomes a chat icon, following/follow or invited/invite,
 * depending on adapter mode and the contact's flags. Row, button and header-action clicks all go
 * to this holder.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ContactUserAdapter;
import com.elvolia.models.user.ContactUser;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class ContactUserViewHolder extends BaseAdapter.ItemHolder<ContactUser, ContactUserAdapter, ContactUserViewHolder> {

    public TextView follow;
    TextView name, address, tvHeader, tvOpAll;
    CircleImageView profilePic;
    RelativeLayout rlHearer;


    public ContactUserViewHolder(View row, ContactUserAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);
        name = row.findViewById(R.id.tv_name);
        address = row.findViewById(R.id.address);
        profilePic = row.findViewById(R.id.profile_pic);
        rlHearer = row.findViewById(R.id.header);
        follow = row.findViewById(R.id.tvFollow);
        tvHeader = row.findViewById(R.id.tv_header);
        tvOpAll = row.findViewById(R.id.tv_opration_all);

        // Listeners are set once in the constructor, because each holder keeps the same views. The
        // header action is registered even while the header is hidden.
        tvOpAll.setOnClickListener(this);
        itemView.setOnClickListener(this);
        follow.setOnClickListener(this);
    }

    /**
     * The header shows only for an existing user whose checkType(getFollow(), IAMFOLLOWINGHIM)
     * holds and when more than one contact is followable. For example, followable 5 gives
     * "5 Contacts Available on Nouns". Returns whether the header is shown.
     */
    private boolean enableFollowAll(ContactUser contactUser, Context context) {
        if (!contactUser.userExist) {
            return false;
        }
        if (AppConstants.checkType(contactUser.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
            if (getParent().followable > 1) {
                rlHearer.setVisibility(View.VISIBLE);
                tvHeader.setText(getParent().followable + " Contacts Available on Nouns");
                tvOpAll.setText(context.getString(R.string.follow_all));

                return true;
            } else {
                rlHearer.setVisibility(View.GONE);
                return false;
            }
        } else {
            rlHearer.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Shows the invite-all header when checkType(getInvite(), 4) is false and the adapter's
     * invitable count is above one; otherwise it hides the header. For example, invitable 3 gives
     * "3 Contacts " with the invite_all action. Returns whether the header is shown. Unlike
     * enableFollowAll it does not check userExist, since setItem only calls it for contacts that
     * don't exist.
     */
    private boolean enableInviteAll(ContactUser contactUser, Context context) {
        if (!AppConstants.checkType(contactUser.getInvite(), 4)) {
            if (getParent().invitable > 1) {
                rlHearer.setVisibility(View.VISIBLE);
                tvHeader.setText(getParent().invitable + " Contacts ");
                tvOpAll.setText(context.getString(R.string.invite_all));
                return true;
            } else {
                rlHearer.setVisibility(View.GONE);
                return false;
            }
        } else {
            rlHearer.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void setItem(ContactUser item, Context context, int index) {
        super.setItem(item, context, index);
        itemView.setSelected(item.isSelected);

        if (item.getImage() != null) {
            // getName() must be non-empty here, because charAt(0) is taken for the avatar.
            Utils.setImage(profilePic, item.getImage(), item.getName().charAt(0), new Random().nextFloat() * 360);
        }

        // Data [exist, exist, new, new] shows headers at indexes 0 and 2. Rows 1 and 3 take the
        // last branch and hide the header, which also clears one left over on a recycled view.
        if (index == 0) {
            if (item.userExist) {
                enableFollowAll(item, context);
            } else {
                enableInviteAll(item, context);
            }
        } else if (getParent().getData().get(index - 1).userExist != item.userExist) {
            if (item.userExist) {
                enableFollowAll(item, context);
            } else {
                enableInviteAll(item, context);
            }
        } else {
            rlHearer.setVisibility(View.GONE);
        }

        // Both branches set the text, so a recycled row's old name is always replaced.
        if (!item.getName().equalsIgnoreCase(""))
            name.setText(item.getName());
        else
            name.setText("");

        // Subtitle order is username with an @ prefix, then mobile, then email; null and empty
        // values are skipped. For example, uName "" and mobile "12345" shows 12345, and if all
        // three are missing the line is hidden.
        if (item.getUName() != null && !item.getUName().equals("")) {
            address.setVisibility(View.VISIBLE);
            address.setText("@" + item.getUName());
        } else if (item.getMobile() != null && !item.getMobile().equals("")) {
            address.setVisibility(View.VISIBLE);
            address.setText(item.getMobile());
        } else if (item.getEmail() != null && !item.getEmail().equals("")) {
            address.setVisibility(View.VISIBLE);
            address.setText(item.getEmail());
        } else {
            address.setVisibility(View.GONE);
        }

        // First match wins: on the signed-in user's own entry the button is hidden. In chat mode a
        // selected contact shows a chat icon and a thicker avatar border, and an unselected one
        // hides the button. Existing users show following or follow based on IAMFOLLOWINGHIM, and
        // everyone else shows invited or invite based on INVITEDHIM.
        if (NounsApp.getUser().getUserData().getId().equals(item.getId())) {
            follow.setVisibility(View.GONE);
        } else if (getParent().isShowChat()) {
            if (item.isSelected) {
                follow.setVisibility(View.VISIBLE);
                follow.setText("");
                follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_textsms_black_24dp, 0);
                Utils.setTextViewDrawableColor(follow, R.color.colorAccent);
                // The border width is set in both chat branches, so a recycled avatar does not
                // keep a selected contact's border.
                profilePic.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));
            } else {
                follow.setVisibility(View.GONE);
                profilePic.setBorderWidth((int) context.getResources().getDimension(R.dimen._0dp));
            }
        } else if (item.userExist) {
            if (AppConstants.checkType(item.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                follow.setVisibility(View.VISIBLE);
                follow.setText("following");
                follow.setTextColor(context.getResources().getColor(R.color.greytext));
            } else {
                follow.setVisibility(View.VISIBLE);
                follow.setText(context.getResources().getString(R.string.follow));
                follow.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
        } else if (AppConstants.checkType(item.getFollow(), AppConstants.INVITEDHIM)) {
            follow.setVisibility(View.VISIBLE);
            follow.setText(context.getResources().getString(R.string.invited));
            follow.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            follow.setVisibility(View.VISIBLE);
            follow.setText(context.getResources().getString(R.string.invite_hime));
            follow.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

    }


}
