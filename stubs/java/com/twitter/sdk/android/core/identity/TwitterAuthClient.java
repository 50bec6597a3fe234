// Stand-in for Twitter Kit's TwitterAuthClient: a sign-in service that answers through its callbacks as the kit
// does on a device with no Twitter account and no Twitter app (authorize and requestEmail fail), written from
// the app's calls.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    /** The request code of the kit's sign-in activity. */
    private static final int REQUEST_CODE = 140;

    public TwitterAuthClient() {
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Authorize failed: no Twitter account on this device"));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("Email request failed: no Twitter session"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
