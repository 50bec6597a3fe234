/*
 * Response subtype carrying a list of ResultItem entries in its result field.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

import java.util.ArrayList;

public class DishesWrapper extends Response {
    public ArrayList<ResultItem> result;
}
