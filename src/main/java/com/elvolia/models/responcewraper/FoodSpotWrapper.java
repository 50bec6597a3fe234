/*
 * Response whose public result field lists FoodSpotType entries.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.FoodSpotType;

import java.util.List;

public class FoodSpotWrapper extends Response {
    public List<FoodSpotType> result;
}
