package com.elvolia;

import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The application Robolectric runs in place of the manifest's NounsApplication (it takes the class named Test
 * plus the application's name): the app's own, with the stand-ins of the device's parts installed.
 */
public class TestNounsApplication extends NounsApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
    }
}
