// Stand-in for Twitter Kit's TwitterSession: the signed-in session type (never made here, since sign-in
// always fails in the stand-in), written from the app's calls.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
