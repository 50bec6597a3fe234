/*
 * Uploads the images of a claim one at a time in the background and shows progress in a
 * notification. onStartCommand reads the image list and claim id from the intent and starts an
 * UploadImages task for the first image; each task's onPostExecute starts the next, so uploads
 * never overlap and the position rises by one per file. uploadFile builds the addClaimImages form
 * with the image as the identity file part and posts it through getServerStream. Progress uses
 * notification id 1, which is cancelled when the chain ends, and failures use id 2.
 */
package com.elvolia.services;

import android.app.Notification;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.evmelix.kutils.MultipartUtility;
import com.evmelix.kutils.ServerResponse;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PostClaimImageService extends PostBaseImageService {

    ArrayList<ImageItem> imagePath = new ArrayList<>();
    ArrayList<ImageItem> imagePathThree = new ArrayList<>();
    public String claimId;

    public PostClaimImageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because of START_STICKY a restart after the process is killed brings a null intent; that
        // start is stopped at once and asks not to be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        imagePath = (ArrayList<ImageItem>) intent.getExtras().get("imageArrayTwo");
        imagePathThree = (ArrayList<ImageItem>) intent.getExtras().get("imageArrayThree");
        claimId = (String) intent.getExtras().get("claimID");
        Log.e("imagePath", imagePath.toString());
        // An empty list starts no upload task.
        if (imagePath.size() > 0) {
            // The string form of each ImageItem is sent on and used as the local file path.
            new UploadImages(0).execute(imagePath.get(0).toString());
        }
        return START_STICKY;
    }

    /**
     * Runs on the AsyncTask worker thread; the user id, service key and device token are read from
     * the app's current user and device on every call.
     */
    private ServerResponse uploadFile(String filePath, MultipartUtility.OnFileUpload onImageUpload, int genealposition) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "addClaimImages");
        hashMap.put("multipart_identity", filePath);
        hashMap.put("claimID", "" + claimId);
        hashMap.put("userID", "" + NounsApp.getUser().getUserData().getId());
        hashMap.put("service_key", NounsApp.getUser().getUserData().getToken());
        hashMap.put("deviceToken", NounsApp.getApp().getDeviceId());
        ServerResponse serverResponse = getServerStream("https://www.api-host.example/api10", hashMap, "POST", onImageUpload);
        return serverResponse;
    }

    public class UploadImages extends AsyncTask<String, Integer, ServerResponse> implements MultipartUtility.OnFileUpload {

        private int generalPosition;

        public UploadImages(int generalPositionInsideAsync) {
            this.generalPosition = generalPositionInsideAsync;
        }


        @Override
        protected ServerResponse doInBackground(String... strings) {
            // Passes this task as the upload listener, so MultipartUtility's byte reports reach
            // onReciveSize.
            return uploadFile(strings[0], this, generalPosition);
        }

        @Override
        protected void onPostExecute(ServerResponse serverResponse) {
            super.onPostExecute(serverResponse);
            // A file that fails is not sent again; the user is told in a notification of its own,
            // which the end of the chain leaves in place.
            if (serverResponse.getResponseCode() != 200)
                notificationManager.notify(2, new Notification.Builder(getApplicationContext())
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Please check your network connection!")
                        .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).build());
            // With three images, positions 0, 1 and 2 each start the next task; after the third
            // the position is 3, which ends the chain.
            generalPosition++;
            if (generalPosition < imagePath.size()) {

                new UploadImages(generalPosition).execute(imagePath.get(generalPosition).toString());
            } else {
                // Stops the service and removes the progress notification.
                stopSelf();
                notificationBuilder.setOngoing(false);
                cancelNotification(1,"");
            }

        }

        /**
         * Both arguments are ignored; it always cancels id 1, the progress notification.
         */
        public void cancelNotification(int notificationId, String tag) {
            notificationManager.cancel(1);
        }

        @Override
        public int onReciveSize(int bytesRead) {
            // Called during the upload in the background; publishProgress hands the value to the
            // main thread for onProgressUpdate.
            publishProgress(bytesRead);
            return bytesRead;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Intent intent = new Intent();
            intent.putExtra("progress", progress[0]);
            // generalPosition is zero-based, so the first of three images reads Image 1 out of 3,
            // and the reported value is drawn against a maximum of 100.
            notificationBuilder
                    .setOngoing(false)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("Image " + String.valueOf(generalPosition + 1) + " out of " + String.valueOf(imagePath.size()) + " completed")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setProgress(100, progress[0], false);
            notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Every update reuses id 1, so one notification is rewritten instead of piling up.
            notificationManager.notify(1, notification);


        }
    }
}
