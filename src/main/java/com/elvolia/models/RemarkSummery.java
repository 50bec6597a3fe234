/*
 * Public-field record that pairs a user with a title, description, post id, media, type,
 * recommendation and rating.
 */
package com.elvolia.models;

import com.elvolia.models.user.TinyUser;

public class RemarkSummery {
    public TinyUser user;
    public String title;
    public String desc;
    public String postId;
    public Media media;
    public String type;
    public Recommendation recoms;
    public Rating rating;
}
