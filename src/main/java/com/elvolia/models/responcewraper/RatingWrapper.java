package com.elvolia.models.responcewraper;

import com.elvolia.models.RatingData;

import java.util.List;

/**
 * wrapper class to hold all rating data
 */

public class RatingWrapper {
    /**
     * Not a Response subclass, so errorCode defaults to 0 rather than -1.
     */
    public int          errorCode;
    public String       errstr;
    public int          success;
    public List<RatingData> result;
}
