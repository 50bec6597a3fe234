/*
 * Receives Firebase push messages and, unless the MobiCom chat library claims a message, turns it
 * into a system notification built from the message's data map. The one-argument sendNotification
 * downloads an optional icon and picture, picks a big-picture or big-text style, packs the whole
 * data map into a JSON extra, and adds a tap intent plus one button per entry of an actions JSON
 * array. Bitmaps come from getBitmap over a blocking HTTP connection, which relies on Firebase
 * calling onMessageReceived off the main thread. The notifyId counter is shared by every message
 * this service instance handles and keys both the notification id and its tap request code.
 */
package com.elvolia.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;

import com.beltabex.mobicomkit.api.notification.MobiComPushReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.activities.userstory.PostActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private String type = "";
    /**
     * Last notification id used; it is raised before each post, so the first message handled by
     * this instance is shown as id 1 and later ones stack instead of replacing it.
     */
    private int notifyId = 0;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // MobiCom messages go to that library's own processor and produce no notification here.
        if (MobiComPushReceiver.isMobiComPushNotification(remoteMessage.getData())) {
            MobiComPushReceiver.processMessageAsync(this, remoteMessage.getData());
        } else {
            sendNotification(remoteMessage);
        }
    }


    private void sendNotification(RemoteMessage remoteMessage, ArrayMap<String, String> map) {
        Intent intent = null;
        PendingIntent contentIntent = null;
        if (map.get("type").equalsIgnoreCase("follower")) {
            intent = new Intent(this, UserProfile.class);
            intent.putExtra("id", map.get("otherUserId"));
            intent.putExtra("name", map.get("name"));
        } else if (remoteMessage.getNotification().getClickAction().equalsIgnoreCase("postLike")
                || remoteMessage.getNotification().getClickAction().equalsIgnoreCase("postComment")) {
            intent = new Intent(this, PostActivity.class);
            intent.putExtra("postId", map.get("id"));
        } else if (map.get("type").equalsIgnoreCase("createdList") || map.get("type").equalsIgnoreCase("addVendorToList")) {
            intent = new Intent(this, CuratedListActivity.class);
            intent.putExtra("id", "" + map.get("id"));
        } else if (map.get("type").equalsIgnoreCase("addVendorToList")) {

        } else if (map.get("type").equalsIgnoreCase("tagUser")) {

        }

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle("Big Title Details:");
        inboxStyle.addLine(" 1  ahdadg aja dg jagdjagdjad jagd jagd jgd jadg jagdj gd gdjg djagd jag j djgad ajd ad dd jdgjd ");
        inboxStyle.addLine("2   ahdadg aja dg jagdjagdjad jagd jagd jgd jadg jagdj gd gdjg djagd jag j djgad ajd ad dd jdgjd ");


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setContentInfo("Nouns")
                .setTicker("Ticker")
                .setSubText("Sun Text")
                .setStyle(inboxStyle)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        if (contentIntent != null)
            notificationBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notificationBuilder.build());

    }


    protected void sendNotification(RemoteMessage remoteMessage) {
        // The cast requires the map from getData to be an ArrayMap, otherwise a ClassCastException
        // is thrown here; every later read uses this map.
        ArrayMap<String, String> data = (ArrayMap<String, String>) remoteMessage.getData();
        Bitmap icon = null;

        String iconUrl = data.get("icon");
        // An icon value starting with http is fetched as given; any other non-empty value is
        // treated as a path and appended to a fixed API base address; null or empty skips the
        // download.
        if (iconUrl != null && !iconUrl.equals("")) {
            if (iconUrl.startsWith("http")) {
                icon = getBitmap(iconUrl);
            } else {
                icon = getBitmap("https://www.api-host.example/api10" + iconUrl);
            }
        }
        // Covers both a missing icon value and a failed download or decode, so the launcher image
        // is used as the large icon instead.
        if (icon == null) {
            icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        }

        // getBitmap returns null for a missing or empty img value, so no separate check is needed
        // here.
        Bitmap image = getBitmap(data.get("img"));
        String msg = data.get("msg");

        NotificationCompat.Style style = null;

        // A picture wins over text: with both img and msg, msg becomes the picture summary; with
        // only msg it becomes the expanded text with body as summary; with neither, no style is
        // set.
        if (image != null) {
            NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
            pictureStyle.setBigContentTitle(data.get("title"));
            pictureStyle.setSummaryText(msg);
            pictureStyle.bigLargeIcon(icon);
            pictureStyle.bigPicture(image);
            style = pictureStyle;
        } else if (msg != null && !msg.equals("")) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(data.get("title"));
            bigTextStyle.setSummaryText(data.get("body"));
            bigTextStyle.bigText(msg);
            style = bigTextStyle;
        }

        // Copies every data entry into one JSON object so the opened activity gets the full
        // payload as a single string extra.
        JSONObject idata = new JSONObject(data);
        try {
            // creatorData arrives as a JSON string; putting the parsed object in its place keeps
            // it from being encoded twice in the extra, and if parsing fails the plain string copy
            // stays.
            if (data.get("creatorData") != null) {
                idata.put("creatorData", new JSONObject(data.get("creatorData")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Intent intent = new Intent();
        // click_action is used as the intent action, so the activity is chosen by whatever
        // declares that action; no component is named.
        intent.setAction(data.get("click_action"));
        intent.putExtra("data", idata.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code notifyId + 1 equals the id that ++notifyId gives this notification below,
        // so each tap intent has its own code and does not overwrite an earlier notification's
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId + 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        try {

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentInfo(getString(R.string.app_name))
                    .setContentTitle(data.get("title"))
                    .setContentText(data.get("body"))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setShowWhen(true)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);

            // actions must be a JSON array of objects, each with a text key for the button label;
            // a missing key or a non-object entry throws, is caught at the end, and nothing is
            // posted.
            if (data.get("actions") != null && !data.get("actions").equals("")) {
                JSONArray actions = new JSONArray(data.get("actions"));
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject action = actions.optJSONObject(i);
                    Intent actionIntent = new Intent();
                    actionIntent.setAction(data.get("click_action"));
                    actionIntent.putExtra("data", idata.toString());
                    actionIntent.putExtra("action", action.toString());
                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Codes follow the index, so two actions get 12345 and 12346 and each button
                    // keeps its own extras.
                    PendingIntent penckickIntent = PendingIntent.getActivity(this, 12345 + i, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.addAction(R.drawable.ic_search, action.getString("text"), penckickIntent);
                }
            }
            if (data.get("subText") != null) {
                notificationBuilder.setSubText(data.get("subText"));
            }

            if (icon != null) {
                notificationBuilder.setLargeIcon(icon);
            }
            if (style != null) {
                notificationBuilder.setStyle(style);
            }

            if (contentIntent != null)
                notificationBuilder.setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Pre-increment moves the counter before notify, matching the notifyId + 1 request
            // code computed above.
            notificationManager.notify(++notifyId, notificationBuilder.build());
        } catch (Exception e) {
            // Any failure while building or posting, including JSON errors in actions, is only
            // printed and the message is dropped without a notification.
            e.printStackTrace();
        }

    }

    /**
     * Downloads and decodes one image on the calling thread, returning null for a null or empty
     * URL, a malformed URL, any I/O error, or data BitmapFactory cannot decode; none of these are
     * thrown to the caller.
     */
    private Bitmap getBitmap(String imageUrl) {
        // Initialise the return bitmap
        Bitmap bitmap = null;

        if (imageUrl != null && !imageUrl.equals("")) {
            HttpURLConnection connection = null;
            InputStream stream = null;
            try {
                URL url = new URL(imageUrl);

                // Open a connection and get its input stream
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                stream = connection.getInputStream();

                // Decode the stream into a bitmap
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
            } finally {
                // Closes the stream before disconnecting; both steps run whether or not the
                // download worked, and a failed close is only printed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // Return the correct bitmap
        return bitmap;
    }

}
