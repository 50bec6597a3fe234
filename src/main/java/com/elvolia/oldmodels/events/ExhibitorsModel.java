/*
 * Adds a list of exhibitor vendor entries to the shared Response fields.
 */
package com.elvolia.oldmodels.events;

import com.elvolia.models.responcewraper.Response;

import java.util.ArrayList;

public class ExhibitorsModel extends Response {


    public ArrayList<ExhibitorsItem> vendorData;

}
