package com.elvolia.social;

import android.app.Activity;
import android.content.Intent;

import com.elvolia.models.Followers;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

/**
 * Twitter sign-in through the kit's TwitterAuthClient. The session it gives is used for the
 * e-mail, user and followers requests.
 */
public class TwitterAuth {

    private final Activity activity;
    private final OnConnectTwitter onConnectTwitter;
    private TwitterAuthClient authClient;
    private TwitterSession session;

    public interface OnConnectTwitter {
        void twitterConnected(TwitterSession session);

        void twitterConnectionFailed(TwitterException exception);
    }

    public TwitterAuth(Activity activity, OnConnectTwitter onConnectTwitter) {
        this.activity = activity;
        this.onConnectTwitter = onConnectTwitter;
    }

    private TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }

    public void connect() {
        getAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                session = result.data;
                onConnectTwitter.twitterConnected(session);
            }

            @Override
            public void failure(TwitterException exception) {
                onConnectTwitter.twitterConnectionFailed(exception);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    public void requestEmail(Callback<String> callback) {
        getAuthClient().requestEmail(session, callback);
    }

    /**
     * The signed-in user, as far as the session tells it.
     */
    public void getUser(Callback<User> callback) {
        if (session == null) {
            callback.failure(new TwitterException("No Twitter session"));
        } else {
            callback.success(new Result<>(new User(session.getUserId(), session.getUserName(), session.getUserName(), "", "")));
        }
    }

    public void getFollowers(Callback<Followers> callback) {
        callback.failure(new TwitterException(session == null ? "No Twitter session" : "Followers are not available"));
    }
}
