package com.elvolia;

import android.app.Application;

/**
 * The application named in the manifest; it sets up NounsApp.
 */
public class NounsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NounsApp.onCreate(this);
    }
}
