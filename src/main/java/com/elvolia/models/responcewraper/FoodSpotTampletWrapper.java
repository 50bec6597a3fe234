/*
 * Response whose data field holds a list of Tamplets explore lists, each of which carries its own
 * vendors and banner.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.Tamplets;

import java.util.ArrayList;

public class FoodSpotTampletWrapper extends Response{
    private ArrayList<Tamplets> data;

    public ArrayList<Tamplets> getData() {
        return data;
    }

    public void setData(ArrayList<Tamplets> data) {
        this.data = data;
    }
}
