package com.elvolia.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the "save" action of a notification (extra "action", the action's JSON).
 */
public class NotificationHandler extends IntentService {

    public NotificationHandler() {
        super("NotificationHandler");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Log.d("NotificationHandler", "action " + intent.getStringExtra("action"));
        }
    }
}
