/*
 * Response carrying a list of Post objects, plus a notification count and a status value of its
 * own.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.Post;

import java.util.ArrayList;

/**
 * Wrapper of post list
 */
public class PostResponseWrapper extends Response {
    /**
     * Gson reads the posts from either the result key or the data key.
     */
    @SerializedName(alternate = {"data"}, value = "result")
    private ArrayList<Post> mResult;

    public int notificationCount;
    public int status;

    public ArrayList<Post> getResult() {
        return mResult;
    }

    public void setResult(ArrayList<Post> result) {
        mResult = result;
    }
}
