/*
 * Groups a TinyRating, a Rating kept as userRating, a RatingGroup breakdown, the int rem and a
 * list of RemarkSummery entries behind plain getters and setters.
 */
package com.elvolia.models;

import java.util.ArrayList;

public class RemarkData {

    private TinyRating rating;
    private Rating userRating;
    private RatingGroup ratingGroups;
    private int rem;
    private ArrayList<RemarkSummery> summary;

    public TinyRating getRating() {
        return rating;
    }

    public void setRating(TinyRating rating) {
        this.rating = rating;
    }

    public Rating getUserRating() {

        return userRating;
    }

    public void setUserRating(Rating userRating) {
        this.userRating = userRating;
    }

    public RatingGroup getRatingGroups() {
        return ratingGroups;
    }

    public void setRatingGroups(RatingGroup ratingGroups) {
        this.ratingGroups = ratingGroups;
    }

    public int getRem() {
        return rem;
    }

    public void setRem(int rem) {
        this.rem = rem;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up for every other
     * holder of this RemarkData.
     */
    public ArrayList<RemarkSummery> getSummary() {
        return summary;
    }

    public void setSummary(ArrayList<RemarkSummery> summary) {
        this.summary = summary;
    }
}
