/*
 * Response subtype with three integer fields: status, regType and isUserDetail.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

public class UserExist extends Response {
    public int status;
    public int regType;
    public int isUserDetail;
}
