// Stand-in for the chat SDK's MobiComUserPreference (com.beltabex.mobicomkit), written from the
// app's calls: the signed-in chat user (id and session token, set by the app from its own signed-in
// user) and this device's key, kept in SharedPreferences.
package com.beltabex.mobicomkit.api.account.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MobiComUserPreference {

    private static final String PREFS = "mobicom_user_preference";
    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String DEVICE_KEY = "deviceKeyString";
    private static final String DEVICE_TIME_OFFSET = "deviceTimeOffset";
    private static MobiComUserPreference instance;
    private final SharedPreferences preferences;

    private MobiComUserPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized MobiComUserPreference getInstance(Context context) {
        if (instance == null)
            instance = new MobiComUserPreference(context);
        return instance;
    }

    public String getUserId() {
        return preferences.getString(USER_ID, null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString(USER_ID, userId).apply();
    }

    /** The session token sent as service_key with every chat request. */
    public String getToken() {
        return preferences.getString(TOKEN, null);
    }

    public void setToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    /**
     * Milliseconds to add to the device clock to get the server's; the stand-in server reports no
     * time, so it stays at the stored value (0).
     */
    public long getDeviceTimeOffset() {
        return preferences.getLong(DEVICE_TIME_OFFSET, 0);
    }

    /** A key made once for this installation. */
    public synchronized String getDeviceKeyString() {
        String key = preferences.getString(DEVICE_KEY, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_KEY, key).apply();
        }
        return key;
    }
}
