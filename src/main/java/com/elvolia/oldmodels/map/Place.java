/*
 * Plain holder that pairs a list of place predictions with a status string.
 */
package com.elvolia.oldmodels.map;

import java.util.ArrayList;

public class Place {

    public ArrayList<PredictionsItem> predictions;
    public String status;


}
