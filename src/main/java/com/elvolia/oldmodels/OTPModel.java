/*
 * Response subtype carrying an email id, a media type, a phone number and a user id, all as
 * strings.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

public class OTPModel extends Response {
    public String emailID;
    public String mediaType;
    public String phone;
    public String userID;
}
