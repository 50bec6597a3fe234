/*
 * Extends the shared Response wrapper with a list of managed vendor entries.
 */
package com.elvolia.oldmodels.userstory;

import com.elvolia.models.responcewraper.Response;

import java.util.ArrayList;

public class ManageVendor extends Response {
    public ArrayList<ManagedVendors> result;
}
