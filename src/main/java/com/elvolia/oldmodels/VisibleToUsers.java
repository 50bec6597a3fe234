/*
 * Response subtype with an integer visibility and a list of VisibleUsers.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

import java.util.List;

public class VisibleToUsers extends Response {
    public int visibility;

    public List<VisibleUsers> result;
}
