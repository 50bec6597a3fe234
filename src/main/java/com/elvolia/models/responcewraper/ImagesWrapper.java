/*
 * Response whose payload is a list of ImageItem objects, read by Gson from either the vendorImages
 * key or the result key.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.ImageItem;

import java.util.ArrayList;

public class ImagesWrapper extends Response {

    /**
     * Gson sets this private field through reflection; other code reaches it through the getter
     * and setter.
     */
    @SerializedName(alternate = {"result"}, value = "vendorImages")
    private ArrayList<ImageItem> vendorImages;

    public ArrayList<ImageItem> getVendorImages() {
        return vendorImages;
    }

    public void setVendorImages(ArrayList<ImageItem> vendorImages) {
        this.vendorImages = vendorImages;
    }
}
