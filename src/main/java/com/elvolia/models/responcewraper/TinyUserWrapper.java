/*
 * Response holding a TinyUser list; Gson fills it from the userData, data, followerData, result or
 * userList key, the same keys ContactUserWrapper uses.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.user.TinyUser;

import java.util.ArrayList;

public class TinyUserWrapper extends Response {

    @SerializedName(alternate = {"data","followerData","result","userList"}, value = "userData")
    public ArrayList<TinyUser> userData;
}
