/*
 * Response subtype that adds a single claim identifier, held as a string.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

public class ClaimModel extends Response {
    public String claimId;
}
