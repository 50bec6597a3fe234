/*
 * Response carrying a FullUser plus registration details: mediaType, regType, newUser and
 * methodName.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.user.FullUser;

/**
 * Wrapper of full user data
 */
public class FullUserWrapper extends Response {
    /**
     * Gson fills this from either the userData key or the data key.
     */
    @SerializedName(alternate = {"data"}, value = "userData")
    public FullUser userData;

    /**
     * Starts as an empty string and stays that way unless the reply supplies a value.
     */
    public String  mediaType = "";

    public int     regType;
    public boolean newUser;
    public String  methodName;

    public FullUser getUserData() {
        return userData;
    }

    public void setUserData(FullUser userData) {
        this.userData = userData;
    }
}
