// Stand-in for Twitter Kit's Result: the value a successful call carries, written from the app's calls.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
