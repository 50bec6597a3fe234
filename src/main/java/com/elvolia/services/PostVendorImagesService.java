/*
 * Uploads local image files one at a time, in the order they were queued, and shows progress in
 * notification 1. Each start intent appends its qualifying paths to imagePath and sets vendorId. A
 * chain of UploadImages tasks walks the list through currentPosition, and each task starts the
 * next only after a 200 response. On failure the position stays put and uploading is cleared, so
 * NetworkReceiver re-sends the same file on the next connectivity change that reports a connected
 * network. The uploading flag keeps to a single running task whichever path starts one: a start
 * command, a finished task or the receiver.
 */
package com.elvolia.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.evmelix.kutils.MultipartUtility;
import com.evmelix.kutils.ServerResponse;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostVendorImagesService extends Service {
    public static String TAG = "PostImageService";
    String vendorId;
    /**
     * Grows across start commands and is never trimmed, so currentPosition stays a valid index
     * into every path queued so far.
     */
    ArrayList<String> imagePath = new ArrayList<>();
    Notification notification;
    NotificationManager notificationManager;
    Notification.Builder notificationBuilder;
    NetworkReceiver receiver;
    /**
     * Advanced only after a 200 response, so it points at the file being sent or the next one to
     * retry.
     */
    public int currentPosition = 0;
    /**
     * Set before each execute and cleared in onPostExecute, so a start or broadcast during an
     * upload only queues paths.
     */
    boolean uploading = false;

    public PostVendorImagesService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getExtras().get("imageArray");
            for (ImageItem im : images) {
                // Only paths beginning with "/data" are queued; for example, a "/storage/..." item
                // is dropped without notice.
                if (im.toString().startsWith("/data"))
                    imagePath.add(im.toString());
            }
            // Replaced on every start and read by uploadFile when each file is sent, so files
            // still queued from an earlier start go out with the newest vendor id.
            vendorId = intent.getExtras().getString("vendorId");
            Log.e("imagePath",imagePath.toString());
            Log.e("storyId",vendorId+"");
            // With a task already running, the new paths wait behind it; when idle, the upload
            // resumes at currentPosition rather than at the first new path.
            if (!uploading && currentPosition < imagePath.size()) {
                uploading = true;
                new UploadImages().execute(imagePath.get(currentPosition));
            }
        }
        return Service.START_STICKY;
    }

    public class UploadImages extends AsyncTask<String, Integer, ServerResponse> implements MultipartUtility.OnFileUpload {
        @Override
        protected ServerResponse doInBackground(String... strings) {
            return uploadFile(strings[0], this);
        }

        @Override
        protected void onPostExecute(ServerResponse s) {
            super.onPostExecute(s);
            // Cleared before the response is checked, so that after a failure no task is marked
            // running and NetworkReceiver can restart the upload.
            uploading = false;
            if (s.getResponseCode() == 200) {
                currentPosition++;
                if (currentPosition < imagePath.size()) {
                    uploading = true;
                    new UploadImages().execute(imagePath.get(currentPosition));
                } else {
                    stopSelf();
                    notificationBuilder.setOngoing(false);
                    notificationManager.cancel(1);

                }
            } else {
                // The failure message replaces the progress notification under the same id 1 and
                // is no longer ongoing; currentPosition is left unchanged.
                notificationBuilder.setOngoing(false).setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Please check your network connection!")
                        .setSmallIcon(R.mipmap.ic_launcher);
                notification = notificationBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(1, notification);
            }

        }

        @Override
        public int onReciveSize(int read) {
            // The value is shown against a maximum of 100 in onProgressUpdate, so it acts as a
            // percentage of the current file.
            publishProgress(read);
            return read;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Intent intent = new Intent();
            intent.putExtra("progress", values[0]);
            // Counts from one; at currentPosition 0 with 3 queued paths the text reads "Image 1
            // out of 3 completed".
            notificationBuilder.setOngoing(true).setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("Image " + String.valueOf(currentPosition + 1) + " out of " + String.valueOf(imagePath.size()) + " completed")
                    .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setProgress(100, values[0], false);
            notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);

        }
    }


    /**
     * Builds the form for the file at path; the "multipart_image" entry becomes a file part and
     * the other entries become text fields.
     */
    private ServerResponse uploadFile(String path, MultipartUtility.OnFileUpload onImageUpload) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("multipart_image", path);
        hashMap.put("method", "addVendorImages");
        hashMap.put("service_key", NounsApp.getUser().getUserData().getToken());
        hashMap.put("deviceToken", NounsApp.getApp().getDeviceId());
        hashMap.put("userID", NounsApp.getUser().getUserData().getId() + "");
        hashMap.put("vendorID", vendorId + "");
        hashMap.put("isNew", "1");
        ServerResponse serverResponse = getServerStream("https://www.upload-host.example/api10", hashMap, "POST", onImageUpload);
        return serverResponse;
    }


    /**
     * Any exception, including one thrown by finish(), is turned into a 500 response carrying the
     * exception, which onPostExecute treats as a failed upload.
     */
    public ServerResponse getServerStream(String requestURL, HashMap<String, String> parameter, String mReqType, MultipartUtility.OnFileUpload onFileUpload) {
        String charset = "UTF-8";
        ServerResponse response = new ServerResponse();
        try {
            MultipartUtility multipart = new MultipartUtility(requestURL, charset);
            multipart.setOnFileUpload(onFileUpload);
            multipart.addHeaderField("User-Agent", "Android");

            // Keys prefixed with "multipart_" are file paths sent as file parts
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                // Removing the prefix gives the part name, so "multipart_image" is sent as a part
                // named "image".
                if (!entry.getKey().startsWith("multipart_"))
                    multipart.addFormField(entry.getKey(), entry.getValue());
                else
                    multipart.addFilePart(entry.getKey().replace("multipart_", ""), new File(entry.getValue()));
            }
            response = multipart.finish();


        } catch (Exception e) {
            response.setException(e);
            response.setResponseCode(500);
        }
        return response;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(getApplicationContext());
        // The receiver listens for connectivity changes for the whole life of the service and is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

    }

    // Resumes uploading from the current position once the network is back
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null active network means no connection, so nothing is started.
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && !uploading) {
                // Any connectivity change with an active connection and no running task starts a
                // task for the current file, or stops the service when all files are done.
                if (currentPosition < imagePath.size()) {
                    uploading = true;
                    new UploadImages().execute(imagePath.get(currentPosition));
                } else {
                    stopSelf();
                    notificationBuilder.setOngoing(false);
                    notificationManager.cancel(1);
                }

            }

        }
    }

}
