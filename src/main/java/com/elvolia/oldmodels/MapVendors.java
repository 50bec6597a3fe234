package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

/**
 * Vendors around a point for the map: the centre, the search range in km and the vendors.
 */
public class MapVendors extends Response {
    private double latitude;
    private double longitude;
    private float range;
    private ArrayList<Vendor> vendorData;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRange() {
        return range;
    }

    public ArrayList<Vendor> getVendorData() {
        return vendorData;
    }
}
