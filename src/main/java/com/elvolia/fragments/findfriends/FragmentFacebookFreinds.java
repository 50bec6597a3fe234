/*
 * Facebook-friends tab built on FriendsBaseFragment. It gives the base class the type "facebook"
 * and hands the connect row's click to the host sign-in activity. For users whose registration
 * type passes the Facebook sign-up check, a click also opens a link-share dialog after the base
 * click handling has run.
 */
package com.elvolia.fragments.findfriends;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseSignInActivity;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.AppConstants;
import com.elvolia.viewholders.TinyUserViewHolder;

public class FragmentFacebookFreinds extends FriendsBaseFragment {

    /**
     * Arguments set through setArguments are kept by the framework and restored when the fragment
     * is recreated.
     */
    public static FragmentFacebookFreinds getInstance(Bundle bundle) {
        FragmentFacebookFreinds fragment = new FragmentFacebookFreinds();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getType() {
        // The type string that the base class receives from getType for this tab.
        return "facebook";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The share dialog opens only when the registration type passes the check against FACEBOOK_SIGNUP;
        // super.onClick has already run.
        if (AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.FACEBOOK_SIGNUP)) {
            // The share content is rebuilt on each qualifying click, using the app name from
            // resources as its title.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("http://www.app-host.example/"))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setImageUrl(Uri.parse("http://www.app-host.example/img/fb%20image-02-min.jpg"))
                    .build();

            ShareDialog.show(getActivity(), content);
        }
    }

    @Override
    public void onListItemClick(View v, TinyUserViewHolder vh, int position, TinyUser item) {
        switch (v.getId()) {
            case R.id.connect:
                ((BaseSignInActivity) getActivity()).connectToFb();
                break;
            default:
                // All other view ids keep the base class behaviour.
                super.onListItemClick(v, vh, position, item);
                break;
        }
    }

    private void inviteMyFriends() {
        String APP_LINK_URL = "https://fb.me/APP_LINK_ID";
        String PREVIEW_IMAGE_URL = "http://animal-welfare.org/wp-content/uploads/2016/11/social-vegans.jpg";
        // When AppInviteDialog.canShow() is false, the method returns without showing anything.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(APP_LINK_URL)
                    .setPreviewImageUrl(PREVIEW_IMAGE_URL)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

}
