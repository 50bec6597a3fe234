package com.evmelix.kutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtils {

    /**
     * When the system property app.server holds a base URL (e.g. http://127.0.0.1:8642), returns
     * that base followed by the path and query of url, whatever host url names; otherwise returns
     * url unchanged.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty() || url == null)
            return url;
        if (server.endsWith("/"))
            server = server.substring(0, server.length() - 1);
        int scheme = url.indexOf("://");
        if (scheme < 0)
            return url;
        // The path starts at the first '/' (or '?' when there is no path) after the host.
        int start = scheme + 3;
        while (start < url.length() && url.charAt(start) != '/' && url.charAt(start) != '?')
            start++;
        return server + url.substring(start);
    }

    /**
     * Synchronous request: sends body (a JSON text, or "" for none) to url with the given method
     * ("GET" or "POST") and returns the response code and body. A request that fails before the
     * server answers comes back with the exception and code 500. Must not run on the main thread.
     */
    public static ServerResponse getServerStream(String url, String body, String requestType) {
        ServerResponse response = new ServerResponse();
        HttpURLConnection connection = null;
        try {
            // Callers append user input to the query as typed.
            connection = (HttpURLConnection) new URL(serverUrl(url).replace(" ", "%20")).openConnection();
            connection.setRequestMethod(requestType);
            connection.setUseCaches(false);
            if (body != null && !body.isEmpty() && !"GET".equals(requestType)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            response.setResponseCode(connection.getResponseCode());
            response.setServerResponse(readBody(connection));
        } catch (IOException e) {
            response.setException(e);
            response.setResponseCode(500);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return response;
    }

    /**
     * Reads the response body, from the error stream when the code is an error.
     */
    static String readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null)
            return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
            bytes.write(buffer, 0, read);
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * True when text parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String text) {
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }
}
