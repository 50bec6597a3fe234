/*
 * Response whose payload is a single FoodSpotInfo object in data, with a getter and setter.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.FoodSpotInfo;

public class FoodSpotInfoWrapper extends Response {
    private FoodSpotInfo data;

    public FoodSpotInfo getData() {
        return data;
    }

    public void setData(FoodSpotInfo data) {
        this.data = data;
    }
}
