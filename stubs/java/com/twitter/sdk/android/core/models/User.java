// Stand-in for Twitter Kit's models.User: the public profile fields the app reads, written from the app's calls.
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String name;
    public final String screenName;
    public final String description;
    public final String profileImageUrl;

    public User(long id, String name, String screenName, String description, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.description = description;
        this.profileImageUrl = profileImageUrl;
    }
}
