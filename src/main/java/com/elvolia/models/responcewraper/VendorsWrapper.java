package com.elvolia.models.responcewraper;

import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

/**
 * Vendor list under vendorData, plus the common Response fields.
 */
public class VendorsWrapper extends Response {
    public ArrayList<Vendor> vendorData;

    public ArrayList<Vendor> getVendorData() {
        return vendorData;
    }

    /**
     * The page count arrives as totalPage, which Response already reads into totalRecords.
     */
    public int getTotalPage() {
        return totalRecords;
    }
}
