/*
 * Response whose data field holds the Recommendation list; Gson reads it from either the data key
 * or the result key.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.Recommendation;

import java.util.ArrayList;

/**
 * Wrapper of Recommendation list
 */
public class RecommendationWrapper extends Response {

    @SerializedName(alternate = {"result"}, value = "data")
    public ArrayList<Recommendation> data;
}
