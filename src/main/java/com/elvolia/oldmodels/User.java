/*
 * Response subtype carrying a method name, a media type and a private FullUser. Gson reads the
 * user from either a userData key or a data key.
 */
package com.elvolia.oldmodels;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.user.FullUser;

public class User extends Response {

    public String methodName;
    public String mediaType;
    @SerializedName(value = "userData", alternate = {"data"})
    private FullUser userData;


    public FullUser getUserData() {
        return userData;
    }

    public void setUserData(FullUser userData) {
        this.userData = userData;
    }

}
