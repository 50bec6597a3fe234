/*
 * Response carrying one MiniVendor in the public vendorData field.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.vendor.MiniVendor;

public class VendorProfileWrapper extends Response {

    public MiniVendor vendorData;
}
