/*
 * Response subtype carrying one Rating record through a plain getter and setter, with no
 * validation.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.Rating;
import com.elvolia.models.responcewraper.Response;

public class RatingResponse extends Response {
    private Rating ratingData;

    public Rating getRatingData() {
        return ratingData;
    }

    public void setRatingData(Rating ratingData) {
        this.ratingData = ratingData;
    }
}
