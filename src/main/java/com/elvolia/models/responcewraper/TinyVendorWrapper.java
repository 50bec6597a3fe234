package com.elvolia.models.responcewraper;

import com.elvolia.models.vendor.TinyVendor;

import java.util.List;

/**
 * wrapper class to hold tiny vendor data
 */

public class TinyVendorWrapper {
    /**
     * Not a Response subclass, so errorCode defaults to 0 rather than -1.
     */
    public int          errorCode;
    public String       errstr;
    public int          success;
    public List<TinyVendor> result;
}
