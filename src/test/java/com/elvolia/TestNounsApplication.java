package com.elvolia;

import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The application under Robolectric, which takes a class named Test + the manifest's application in its place: the
 * app's own, then the parts of the device that Robolectric's device lacks, stood in for the start and every test.
 */
public class TestNounsApplication extends NounsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
    }
}
