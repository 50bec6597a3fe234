/*
 * A broadcast receiver with an empty onReceive, so broadcasts delivered to it have no effect.
 */
package com.elvolia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
