/*
 * Base Android service for image uploads: onCreate prepares a notification manager and builder
 * that subclasses use to show progress, and getServerStream sends one multipart request through
 * MultipartUtility.
 */
package com.elvolia.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evmelix.kutils.MultipartUtility;
import com.evmelix.kutils.ServerResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PostBaseImageService extends Service {

    NotificationManager notificationManager;
    Notification notification;
    Notification.Builder notificationBuilder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; subclasses are driven through start intents.
        return null;
    }

    public ServerResponse getServerStream(String requestURL, HashMap<String, String> parameter, String mReqType, MultipartUtility.OnFileUpload onFileUpload) {
        String charset = "UTF-8";
        ServerResponse response = new ServerResponse();
        MultipartUtility multipart = null;
        try {
            multipart = new MultipartUtility(requestURL, charset);
            multipart.setOnFileUpload(onFileUpload);

            multipart.addHeaderField("User-Agent", "Android");

            // HashMap order is unspecified, so form fields and file parts are written in no fixed
            // order.
            for (Map.Entry<String, String> entry : parameter.entrySet()) {

                // keys prefixed with "multipart_" are file paths to upload
                if (!entry.getKey().startsWith("multipart_")) {
                    multipart.addFormField(entry.getKey(), entry.getValue());
                } else {
                    // replace strips every occurrence of the prefix, so multipart_identity becomes
                    // the file part identity.
                    multipart.addFilePart(entry.getKey().replace("multipart_", ""), new File(entry.getValue()));
                }
            }
        } catch (IOException e) {
            // Errors while setting up the request come back as a response with code 500 and the
            // exception attached, not as a thrown exception.
            response.setException(e);
            response.setResponseCode(500);
            return response;
        }

        // The ServerResponse that finish produces is returned as is.
        return multipart.finish();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(getApplicationContext());


    }
}
