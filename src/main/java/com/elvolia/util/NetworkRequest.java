/*
 * Volley request that sends a JSON body, attaches device and authorisation headers, and turns the
 * JSON reply into an instance of clazz with Gson before handing it to the listener. Header values
 * come from NounsApp's device id and current user, read each time Volley asks for headers.
 * serviceKey chooses between the user-token and service-key forms of the Authorisation header.
 * Error replies are rewritten so their message is the server's body text.
 */
package com.elvolia.util;

import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvolia.NounsApp;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private Map<String, String> headers;
    private final Response.Listener<T> listener;
    private JSONObject requestBody;
    private String serviceKey = "";

    /**
     * Adds the device id to the caller's body under "deviceToken", so the JSONObject passed in is
     * changed and must not be null. A JSONException here is only printed, and the request still
     * goes ahead.
     */
    public NetworkRequest(int method, String url, Map<String, String> headers,
                          JSONObject requestBody, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.requestBody = requestBody;
        try {
            requestBody.put("deviceToken", NounsApp.getApp().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GET form: requestBody stays null, so getBody falls back to Request and getCacheKey adds
     * nothing.
     */
    public NetworkRequest(String url, Map<String, String> headers,
                          Response.Listener<T> listener, Response.ErrorListener errorListener,
                          Class<T> clazz) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    public NetworkRequest(String url, Map<String, String> headers,
                          JSONObject requestBody, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, Class<T> clazz) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.requestBody = requestBody;
        try {
            requestBody.put("deviceToken", NounsApp.getApp().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Sends the body's toString() text as bytes. Without a body, Request's own default is
        // used.
        if (requestBody != null) {
            String jsonString = requestBody.toString();
            return jsonString.getBytes();
        }
        return super.getBody();
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map returned by Request is not used. The constructor's map, or a new ArrayMap when
        // none was given, is filled in place and returned, so a caller's map gains these entries.
        super.getHeaders();
        if (headers == null) {
            headers = new ArrayMap<>();
        }
        headers.put(Constants.DEVICE_TYPE, Constants.ANDROID_DEVICE);
        headers.put(Constants.DEVICE_TOKEN, NounsApp.getApp().getDeviceId());
        // Guest users also get REGISTRATION_TYPE, set to the registration type and token joined by
        // ";".
        if (NounsApp.isGuestUser()) {
            headers.put(Constants.REGISTRATION_TYPE, NounsApp.getUser().getUserData().getRegType() +
                    ";" + NounsApp.getUser().getUserData().getToken());
        }
        // With the default empty serviceKey the else branch runs, so a user with an id and token
        // must be loaded. A null serviceKey set through setServiceKey would throw here.
        if (serviceKey.equals(Constants.SERVICE_KEY_DEFAULT)) {
            headers.put("Authorisation", ";" + serviceKey);
        } else {
            headers.put("Authorisation", NounsApp.getUser().getUserData().getId() + ";"
                    + NounsApp.getUser().getUserData().getToken());
        }

        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> volleyResponse;
        try {
            // Decodes with the charset named in the response headers. Unsupported encodings and
            // malformed JSON both become a ParseError for the error listener.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            volleyResponse = Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            volleyResponse = Response.error(new ParseError(e));
        }

        return volleyResponse;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // When the reply has a body, the error is replaced by one whose message is that body text.
        // The new error carries no networkResponse, so listeners see only the message. Timeouts
        // without a body get the fixed text, and other errors pass through unchanged.
        if (volleyError.networkResponse != null
                && volleyError.networkResponse.data != null) {
            volleyError = new VolleyError(new String(
                    volleyError.networkResponse.data));
        } else if (volleyError instanceof TimeoutError) {
            volleyError = new VolleyError(new String("Network Time out"));
        }
        return volleyError;
    }

    @Override
    public String getCacheKey() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(super.getCacheKey());
        // For non-GET requests, each body value is appended after a "/", in the object's key order
        // and without the key names. {"a":"1","b":"x"} adds "/1/x", while {"a":"1"} and {"b":"1"}
        // give the same key. The deviceToken added by the constructors is included.
        if (getMethod() != Request.Method.GET) {
            if (requestBody != null) {
                final Iterator<String> keys = requestBody.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    stringBuilder.append("/").append(requestBody.optString(key ));
                }
            }
        }

        return stringBuilder.toString();
    }
}
