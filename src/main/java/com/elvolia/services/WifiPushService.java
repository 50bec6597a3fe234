package com.elvolia.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.ScanResult;

import com.google.gson.Gson;

import java.util.ArrayList;

public class WifiPushService extends IntentService {
    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public WifiPushService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor.
     */
    public WifiPushService() {
        super("WifiPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread; intents are handled one at a time.
        ArrayList<ScanResult> scanResults = intent.getParcelableArrayListExtra("scans");
        Gson gson=new Gson();
        gson.toJson(scanResults);
    }
}
