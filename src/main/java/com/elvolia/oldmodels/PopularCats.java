/*
 * Response subtype whose result field holds a list of CCDItem entries.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.CCDItem;
import com.elvolia.models.responcewraper.Response;

import java.util.ArrayList;

public class PopularCats extends Response {

    public ArrayList<CCDItem> result;
}
