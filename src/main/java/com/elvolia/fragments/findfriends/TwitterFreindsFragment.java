package com.elvolia.fragments.findfriends;

import android.os.Bundle;
import android.view.View;

import com.elvolia.R;
import com.elvolia.activities.base.BaseSignInActivity;
import com.elvolia.models.user.TinyUser;
import com.elvolia.viewholders.TinyUserViewHolder;

/**
 * The user's Twitter friends on the app, the counterpart of FragmentFacebookFreinds; the connect
 * card signs in to Twitter through the host's TwitterAuth.
 */
public class TwitterFreindsFragment extends FriendsBaseFragment {

    public static TwitterFreindsFragment getInstance(Bundle bundle) {
        TwitterFreindsFragment fragment = new TwitterFreindsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getType() {
        return "twitter";
    }

    @Override
    public void onListItemClick(View v, TinyUserViewHolder vh, int position, TinyUser item) {
        switch (v.getId()) {
            case R.id.connect:
                ((BaseSignInActivity) getActivity()).twitterAuth.connect();
                break;
            default:
                super.onListItemClick(v, vh, position, item);
                break;
        }
    }
}
