package com.elvolia.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.evmelix.kutils.MultipartUtility;
import com.evmelix.kutils.ServerResponse;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Uploads a story's local media files one at a time, showing progress in notification id 1.
 */
public class PostImageService extends Service {
    public static String TAG = "PostImageService";
    ArrayList<String> imagePath = new ArrayList<>();
    // Story id and "imageType" extra of each queued path, index for index.
    ArrayList<String> storyIDs = new ArrayList<>();
    ArrayList<String> imageTypes = new ArrayList<>();
    Notification notification;
    NotificationManager notificationManager;
    Notification.Builder notificationBuilder;
    boolean uploading;

    public PostImageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }
        // The string form of each item is taken as a file path. Only those under "/data" or
        // "/storage" are queued; other entries are skipped.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getExtras().get("imageArray");
        int first = imagePath.size();
        for (ImageItem im : images) {
            if (im.toString().startsWith("/data") || im.toString().startsWith("/storage")) {
                imagePath.add(im.toString());
                storyIDs.add(intent.getExtras().getString("userStoryId"));
                imageTypes.add((String) intent.getExtras().get("imageType"));
            }

        }
        if (imagePath.size() > first && !uploading) {
            uploading = true;
            // Each task starts the next one from onPostExecute, so files go up in list order, one
            // at a time. A start during a running chain only queues its files behind it.
            new UploadImages(first).execute(imagePath.get(first));
        }
        return Service.START_STICKY;
    }

    public class UploadImages extends AsyncTask<String, Integer, ServerResponse> implements MultipartUtility.OnFileUpload {
        private int generalPosition;

        public UploadImages(int generalPosition) {
            this.generalPosition = generalPosition;
        }

        @Override
        protected ServerResponse doInBackground(String... strings) {
            return uploadFile(strings[0], this, generalPosition);
        }

        @Override
        protected void onPostExecute(ServerResponse s) {
            super.onPostExecute(s);
            // A file that fails is not sent again; the user is told in a notification of its own,
            // which the end of the chain leaves in place.
            if (s.getResponseCode() != 200)
                notificationManager.notify(2, new Notification.Builder(getApplicationContext())
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Please check your network connection!")
                        .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).build());
            // Once the index passes the last file, the service stops and the progress notification
            // is cleared.
            this.generalPosition++;
            if (generalPosition < imagePath.size()) {
                new UploadImages(generalPosition).execute(imagePath.get(generalPosition));
            } else {
                uploading = false;
                stopSelf();
                notificationBuilder.setOngoing(false);
                cancelNotification(1, "");

            }
        }

        public void cancelNotification(int notifyId, String tag) {
            // Always cancels id 1, the id used for progress; both arguments are ignored.
            notificationManager.cancel(1);
        }

        @Override
        public int onReciveSize(int read) {
            // publishProgress hands the value to onProgressUpdate on the main thread.
            publishProgress(read);
            return read;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Intent intent = new Intent();
            intent.putExtra("progress", values[0]);
            // Progress is drawn against a max of 100, so the value is read as a percent. The text
            // counts from one: position 1 of 3 files shows "Media File 2 out of 3".
            notificationBuilder.setOngoing(true).setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("Media File " + String.valueOf(generalPosition + 1) + " out of " + String.valueOf(imagePath.size()) +" completed")
                    .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setProgress(100, values[0], false);
            notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);

        }
    }


    /**
     * Builds the form for one file. The extension check ignores case, so ".JPG" is sent as an
     * image. Only the last queued file carries the uploaded flag, e.g. position 2 of 3 paths.
     */
    private ServerResponse uploadFile(String path, MultipartUtility.OnFileUpload onImageUpload, int genealPosition) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userID", NounsApp.getUser().getUserData().getId() + "");
        hashMap.put("service_key", NounsApp.getUser().getUserData().getToken());
        hashMap.put("deviceToken", NounsApp.getApp().getDeviceId());
        // Anything that isn't a known image extension is sent as a video
        String lowerPath = path.toLowerCase(Locale.ROOT);
        if (lowerPath.endsWith(".gif") || lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
            hashMap.put("method", "addStoryImage");
            if (genealPosition == imagePath.size() - 1)
                hashMap.put("isImagesUploaded", "1");
            hashMap.put("multipart_image", path);
        } else {
            hashMap.put("method", "addStoryVideos");
            if (genealPosition == imagePath.size() - 1)
                hashMap.put("isVideoUploaded", "1");
            hashMap.put("multipart_video", path);
        }
        // A null story id is sent as the text "null".
        hashMap.put("storyID", storyIDs.get(genealPosition) + "");

        // Any non-null "imageType" extra sends the fixed value "vendorStory".
        if (imageTypes.get(genealPosition) != null)
            hashMap.put("imageType", "vendorStory");

        ServerResponse serverResponse = getServerStream("https://www.upload-host.example/post10", hashMap, "POST",onImageUpload);
        return serverResponse;
    }


    public ServerResponse getServerStream(String requestURL, HashMap<String, String> parameter, String mReqType, MultipartUtility.OnFileUpload onFileUpload) {
        String charset = "UTF-8";
        ServerResponse response = new ServerResponse();
        MultipartUtility multipart = null;
        try {
            multipart = new MultipartUtility(requestURL, charset);
            multipart.setOnFileUpload(onFileUpload);
            multipart.addHeaderField("User-Agent", "Android");


            // Keys prefixed with "multipart_" are file paths sent as file parts
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                if (!entry.getKey().startsWith("multipart_"))
                    multipart.addFormField(entry.getKey(), entry.getValue());
                else
                    multipart.addFilePart(entry.getKey().replace("multipart_", ""), new File(entry.getValue()));
            }


        } catch (IOException e) {
            response.setException(e);
            response.setResponseCode(500);
            return response;
        }
        // If building the request throws, the 500 response is returned; otherwise
        // finish() sends the completed request.
        return multipart != null ? multipart.finish() : response;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // One builder serves every task, so settings from earlier updates carry over.
        notificationBuilder = new Notification.Builder(getApplicationContext());

    }
}
