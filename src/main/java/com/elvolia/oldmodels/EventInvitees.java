/*
 * Response subtype listing VisibleUsers; when reading JSON, Gson fills result from either a result
 * key or a userList key.
 */
package com.elvolia.oldmodels;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.responcewraper.Response;

import java.util.List;

public class EventInvitees extends Response {

    @SerializedName(value = "result", alternate = {"userList"})
    public List<VisibleUsers> result;


}
