/*
 * Response subtype with social type and social id strings, both starting empty.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

public class SocialConnections extends Response {
    public String socialType = "";
    public String socialID = "";
}
