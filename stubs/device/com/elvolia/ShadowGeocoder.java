package com.elvolia;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * The device's geocoder, which Robolectric lacks (its lookups time out): it finds an address among
 * the stand-in server's places, as the maps service the app asks elsewhere does.
 */
@Implements(Geocoder.class)
public class ShadowGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String name, int max) throws Exception {
        List<Address> out = new ArrayList<>();
        JSONArray hits = get("/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(name, "UTF-8")).getJSONArray("predictions");
        if (hits.length() == 0) return out;
        JSONObject r = get("/maps/api/geocode/json?place_id=" + hits.getJSONObject(0).getString("place_id")).getJSONArray("results").getJSONObject(0);
        Address a = new Address(Locale.getDefault());
        JSONArray parts = r.getJSONArray("address_components");
        for (int i = 0; i < parts.length(); i++) {
            String types = parts.getJSONObject(i).getJSONArray("types").toString(), n = parts.getJSONObject(i).getString("long_name");
            if (types.contains("\"sublocality_level_1\"")) a.setSubLocality(n);
            if (types.contains("\"locality\"")) a.setLocality(n);
            if (types.contains("\"country\"")) a.setCountryName(n);
        }
        a.setLatitude(r.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
        a.setLongitude(r.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
        out.add(a);
        return out;
    }

    private static JSONObject get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL(AppRun.server().url() + path).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }
}
