// Stand-in for Twitter Kit's Callback: the success/failure pair through which the kit answers, written from
// the app's calls.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
