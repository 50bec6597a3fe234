/*
 * Response subtype holding a list of ImageDataItem entries; the accessors are named getImageData
 * and setImageData, while the field itself is named data.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

import java.util.ArrayList;

public class BannerImages extends Response {

    private ArrayList<ImageDataItem> data;

    public ArrayList<ImageDataItem> getImageData() {
        return data;
    }

    public void setImageData(ArrayList<ImageDataItem> imageData) {
        this.data = imageData;
    }
}
