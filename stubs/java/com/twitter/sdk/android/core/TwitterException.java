// Stand-in for Twitter Kit's TwitterException: the unchecked error a failed call reports, written from the
// app's calls.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
