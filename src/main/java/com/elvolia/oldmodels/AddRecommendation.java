/*
 * Response subtype carrying one Recommendation payload, read and written through a plain getter
 * and setter with no checks.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.Recommendation;
import com.elvolia.models.responcewraper.Response;

public class AddRecommendation extends Response {
    private Recommendation recomData;

    public Recommendation getRecomData() {
        return recomData;
    }

    public void setRecomData(Recommendation recomData) {
        this.recomData = recomData;
    }
}
