/*
 * Holds a title, a rating string, a rateQue text and a list of reason codes.
 */
package com.elvolia.models;

import com.elvolia.oldmodels.ratings.ReasonCodesItem;

import java.util.List;

public class RatingData {
    public String title;
    public List<ReasonCodesItem> reasonCodes;
    public String rating;
    public String rateQue;
}
