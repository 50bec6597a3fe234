package com.evmelix.kutils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loader for one request described by its args Bundle: the URL under URL_PARAM, the method under
 * "request_type" ("POST" or "GET") and the JSON body under "json_req_str". With a params map the
 * request is a multipart form instead, where keys starting with "multipart_" hold file paths.
 * The result carries the args Bundle back, so callers can read their own extras from it.
 */
public class NetworkLoader extends AsyncTaskLoader<ServerResponse> {

    public static final String URL_PARAM = "url_param";
    private static final String REQUEST_TYPE = "request_type";
    private static final String JSON_REQUEST = "json_req_str";
    private static final String FILE_PREFIX = "multipart_";

    private final Bundle args;
    private Map<String, String> params;
    private ServerResponse result;

    public NetworkLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public NetworkLoader(Context context, Map<String, String> params, Bundle args) {
        this(context, args);
        // The map is read now; later changes to the caller's map do not reach this request.
        if (params != null)
            this.params = new HashMap<>(params);
    }

    @Override
    public ServerResponse loadInBackground() {
        String url = args.getString(URL_PARAM);
        ServerResponse response;
        if (params != null) {
            response = postMultipart(url);
        } else {
            String type = args.getString(REQUEST_TYPE, "POST");
            String body = args.getString(JSON_REQUEST, "");
            response = WebUtils.getServerStream(url, body, type);
        }
        response.setBundle(args);
        return response;
    }

    private ServerResponse postMultipart(String url) {
        try {
            MultipartUtility multipart = new MultipartUtility(url, "UTF-8");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().startsWith(FILE_PREFIX))
                    multipart.addFilePart(entry.getKey().substring(FILE_PREFIX.length()), new File(entry.getValue()));
                else
                    multipart.addFormField(entry.getKey(), entry.getValue());
            }
            return multipart.finish();
        } catch (IOException e) {
            ServerResponse response = new ServerResponse();
            response.setException(e);
            response.setResponseCode(500);
            return response;
        }
    }

    @Override
    public void deliverResult(ServerResponse data) {
        result = data;
        if (isStarted())
            super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (result != null)
            deliverResult(result);
        else
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
