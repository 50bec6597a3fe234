package com.elvolia.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readers that never throw: a null object or a missing key gives "", null, false or 0.
 */
public class JsonUtil {

    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }

    public static JSONObject getJObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        return object != null && object.optBoolean(key, false);
    }

    public static double getDouble(JSONObject object, String key) {
        return object == null ? 0 : object.optDouble(key, 0);
    }
}
