/*
 * Response subtype that returns the numeric vendorID as a long.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

public class VendorCreated extends Response {
    public long vendorID;
}
