package com.elvolia.models;

/**
 * Follow/invite status of one phone contact: id is the contact record id, uID the user id (0 when
 * the contact is not on the app), status the follow bit mask.
 */
public class Status {
    private long id;
    private int uID;
    private int status;

    public long getId() {
        return id;
    }

    public int getuID() {
        return uID;
    }

    public int getStatus() {
        return status;
    }
}
