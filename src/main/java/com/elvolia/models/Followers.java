package com.elvolia.models;

import com.twitter.sdk.android.core.models.User;

import java.util.List;

/**
 * One page of the Twitter followers list.
 */
public class Followers {
    public List<User> users;
}
