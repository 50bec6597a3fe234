/*
 * Like state for one item; Gson maps either an imageID key or a videoID key into imageID.
 */
package com.elvolia.oldmodels;

import com.google.gson.annotations.SerializedName;

public class LikesData {
    public int likeStatus;
    @SerializedName(value = "imageID", alternate = {"videoID"})
    public long imageID;
    public long userID;
}
