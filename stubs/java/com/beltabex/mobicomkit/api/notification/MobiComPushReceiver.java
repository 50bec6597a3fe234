// Stand-in for the chat SDK's MobiComPushReceiver (com.beltabex.mobicomkit), written from the
// app's calls: a chat push carries one message under the data key "chatMessage", as the JSON text
// {"from","to","message","createdAtTime","key"} (the same shape the chat server's getMessages
// returns); it is stored on the device like a message fetched by sync().
package com.beltabex.mobicomkit.api.notification;

import android.content.Context;

import com.beltabex.mobicomkit.api.conversation.MobiComConversationService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MobiComPushReceiver {

    public static final String MESSAGE_KEY = "chatMessage";

    public static boolean isMobiComPushNotification(Map<String, String> data) {
        return data != null && data.containsKey(MESSAGE_KEY);
    }

    /**
     * Stores the pushed message; returns false when it was already stored or is not valid JSON.
     */
    public static boolean processMessage(Context context, Map<String, String> data) {
        try {
            return new MobiComConversationService(context).storeMessage(new JSONObject(data.get(MESSAGE_KEY)));
        } catch (JSONException e) {
            return false;
        }
    }

    public static void processMessageAsync(final Context context, Map<String, String> data) {
        // The push's map may be reused by the caller once it returns.
        final Map<String, String> copy = new java.util.HashMap<>(data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                processMessage(context, copy);
            }
        }).start();
    }
}
