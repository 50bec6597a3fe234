/*
 * Response whose data field holds a list of Locality entries, with a plain getter and setter.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.Locality;

import java.util.ArrayList;

public class LocalityWrapper extends Response {
    private ArrayList<Locality> data;

    public ArrayList<Locality> getData() {
        return data;
    }

    public void setData(ArrayList<Locality> data) {
        this.data = data;
    }
}
