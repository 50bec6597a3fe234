package com.elvolia.models;

/**
 * The user a push notification points to, parsed from the push payload.
 */
public class NotificationData {
    private String id;
    private String name;
    private String uName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getuName() {
        return uName;
    }
}
