package com.elvolia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.util.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Process-wide app state: the signed-in user (the server's JSON reply, stored in the shared
 * preferences), the preferences themselves, the device id and the image loader. Set up by
 * NounsApplication.onCreate. It is not itself the Application, because Context has had its own
 * getUser() and int getDeviceId() since API 34.
 */
public class NounsApp {

    private static final String PREF_USER = "user";

    public static NounsApp app;
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;
    public static DisplayImageOptions redOption;

    // The parsed user, so changes made to it stay visible until the next setUser.
    private static FullUserWrapper user;

    private final Context context;
    private SharedPreferences preferences;

    /**
     * Keys of the sort settings, used by their name() in bundles and filter JSON.
     */
    public enum SETTINGS {
        SORT_BY, SORT_BY_DISTANCE, SORT_BY_RATING, SORT_BY_POPULARITY
    }

    private NounsApp(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    static void onCreate(Context context) {
        app = new NounsApp(context);
        user = null;

        // AppEventsLogger (BaseSignInActivity) needs the SDK set up with the app id.
        FacebookSdk.setApplicationId(context.getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(context);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        redOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)))
                .showImageForEmptyUri(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)))
                .showImageOnFail(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static NounsApp getApp() {
        return app;
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Stores the server's reply as the signed-in user. "" signs the user out.
     */
    public static void setUser(String json) {
        if (json == null || json.equals("")) {
            user = null;
            app.getEditor().putString(PREF_USER, "").commit();
        } else {
            user = new Gson().fromJson(json, FullUserWrapper.class);
            app.getEditor().putString(PREF_USER, json).commit();
        }
    }

    public static void setUser(FullUserWrapper userWrapper) {
        if (userWrapper == null) {
            setUser("");
        } else {
            user = userWrapper;
            app.getEditor().putString(PREF_USER, new Gson().toJson(userWrapper)).commit();
        }
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static FullUserWrapper getUser() {
        if (user == null) {
            String json = app.getPreferences().getString(PREF_USER, "");
            if (!json.equals("")) {
                user = new Gson().fromJson(json, FullUserWrapper.class);
            }
        }
        return user;
    }

    /**
     * True when nobody is signed in or the session is a guest one (registration type 16).
     */
    public static boolean isGuestUser() {
        FullUserWrapper u = getUser();
        return u == null || u.getUserData() == null
                || AppConstants.checkType(u.getUserData().getRegType(), AppConstants.GUEST_SIGNUP);
    }
}
