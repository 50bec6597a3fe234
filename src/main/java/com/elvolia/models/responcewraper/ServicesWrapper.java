package com.elvolia.models.responcewraper;

import com.elvolia.models.Services;

import java.util.ArrayList;

/**
 * A food spot's service groups under data, plus the common Response fields.
 */
public class ServicesWrapper extends Response {
    private ArrayList<Services> data;

    public ArrayList<Services> getData() {
        return data;
    }
}
