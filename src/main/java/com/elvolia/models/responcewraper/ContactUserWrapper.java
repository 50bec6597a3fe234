/*
 * Response with a list of ContactUser entries plus the two integer counts otherContact and
 * nounsContact.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.user.ContactUser;

import java.util.ArrayList;

public class ContactUserWrapper extends Response {
    public int otherContact;
    public int nounsContact;
    /**
     * Gson fills userData from whichever of userData, data, followerData, result or userList
     * appears; if several appear, the last one read wins.
     */
    @SerializedName(alternate = {"data","followerData","result","userList"}, value = "userData")
    public ArrayList<ContactUser> userData;
}
