package com.elvolia.oldmodels;

/**
 * A phone contact offered for inviting or following: whether the contact is on the app (exists),
 * already followed, or already invited.
 */
public class Contacts {
    private String name;
    private String email;
    private String phoneNo;
    private String photoUri;
    private boolean exists;
    private boolean followed;
    private boolean invited;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public boolean isExists() {
        return exists;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isInvited() {
        return invited;
    }
}
