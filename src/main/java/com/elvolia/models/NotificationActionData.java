package com.elvolia.models;

/**
 * An action carried by a push notification (e.g. follow), with the id it applies to.
 */
public class NotificationActionData {
    private String action;
    private String id;

    public String getAction() {
        return action;
    }

    public String getId() {
        return id;
    }
}
