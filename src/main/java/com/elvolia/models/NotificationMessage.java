/*
 * Public-field record for one notification: id, type, text, read flag, time, sender, linked id and
 * a following flag.
 */
package com.elvolia.models;

import com.elvolia.models.user.TinyUser;

public class NotificationMessage {
    public String id;
    public String type;
    public String text;
    public boolean read;
    public String time;
    public TinyUser senderData;
    public String linkID;
    public boolean isFollowingExist;
}
