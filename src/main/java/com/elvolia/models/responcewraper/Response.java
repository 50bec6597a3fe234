/*
 * Gson-mapped fields that the wrapper subclasses inherit: message text, id, success flag, error
 * code and paging values.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;

/**
 * Common fields of a server response.
 */
public class Response {
    /**
     * Message text is read from either errstr or msg.
     */
    @SerializedName(alternate = {"msg"}, value = "errstr")
    public String errstr;
    public int id;
    public int success;
    /**
     * Starts at -1 and keeps that value when the reply has no errorCode, so an absent code differs
     * from an explicit 0.
     */
    public int  errorCode = -1;



    /**
     * Filled from the totalRecords, totalPage or totalCount key, so it may hold a page count or a
     * record count depending on the reply.
     */
    @SerializedName(alternate = {"totalPage", "totalCount"}, value = "totalRecords")
    public int totalRecords;
    public int offset;
}
