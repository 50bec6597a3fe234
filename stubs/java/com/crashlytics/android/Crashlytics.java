// Stand-in for Crashlytics: no-op user tagging (no crash reporting backend here), written from the app's calls.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
