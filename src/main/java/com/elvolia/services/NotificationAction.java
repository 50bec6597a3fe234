/*
 * Handles taps on notification buttons by parsing the JSON in the action extra and switching on
 * its own action key. follow opens the activity class named by the clickAction extra and passes
 * the data and action strings on; save hands the action JSON to the NotificationHandler service;
 * any other value does nothing.
 */
package com.elvolia.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAction extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle answerBundle = intent.getExtras();

        try {
            JSONObject action = new JSONObject(answerBundle.getString("action"));


            switch (action.getString("action")) {
                case "follow":
                    try {
                        // The name must resolve to an exported activity of this app; an unloadable
                        // class or one that is not a registered activity throws, is swallowed, and
                        // nothing starts.
                        Class<?> c = Class.forName(answerBundle.getString("clickAction"));

                        ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, c), 0);
                        if (info == null || !info.exported) {
                            break;
                        }

                        Intent activityIntent = new Intent(context, c);
                        activityIntent.putExtra("data", answerBundle.getString("data"));
                        activityIntent.putExtra("action", answerBundle.getString("action"));
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(activityIntent);
                        // This break leaves the switch, so the break after the catch blocks runs
                        // only after one of those two exceptions.
                        break;
                    } catch (ClassNotFoundException e) {

                    } catch (PackageManager.NameNotFoundException e) {

                    }

                    break;
                case "save":
                    Intent i = new Intent(context, NotificationHandler.class);
                    i.putExtra("action", action.toString());
                    context.startService(i);

                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Reached when the action extra is not valid JSON or has no action key; the error is
            // only printed.
            e.printStackTrace();
        }


    }
}
