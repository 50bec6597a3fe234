package com.evmelix.kutils;

import android.os.Bundle;

/**
 * Result of one request: the response body text, the HTTP response code, the Bundle the request
 * was made with (so callers can read their own extras back) and the exception, if one stopped it.
 */
public class ServerResponse {
    private String serverResponse;
    private int responseCode;
    private Bundle bundle;
    private Exception exception;

    public ServerResponse() {
    }

    public String getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Null when the request got an answer from the server, whatever its code.
     */
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
