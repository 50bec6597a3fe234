/*
 * Response whose result field holds a list of Status objects, reached through getResult and
 * setResult.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.Status;

import java.util.ArrayList;

public class StatusWrapper extends  Response{
    private ArrayList<Status> result ;

    public ArrayList<Status> getResult() {
        return result;
    }

    public void setResult(ArrayList<Status> result) {
        this.result = result;
    }
}
