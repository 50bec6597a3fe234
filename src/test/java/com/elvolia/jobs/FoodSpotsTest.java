package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.app.Activity;

import com.elvolia.AppRun;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.fragments.vendor.VendorListMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import android.content.Intent;

import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.fragments.vendor.NearByFoodSpotsFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The food-spots tab, the map, the filter and the nearby list. */
@RunWith(RobolectricTestRunner.class)
public class FoodSpotsTest extends JobTest {

    /** Signs a user in at Colaba, Mumbai (the location pickers' prefs) and seeds a food spot there as a client would. */
    static JSONObject user(String email) throws Exception {
        return user(email, 18.9067, 72.8258);
    }

    /** The same at another place, so that each test has its own neighbourhood on the shared server. */
    static JSONObject user(String email, double lat, double lng) throws Exception {
        JSONObject me = AppRun.signedIn(email);
        NounsApp.getApp().getEditor().putString("lat", "" + lat).putString("lng", "" + lng)
                .putString("city", "Mumbai").putString("area", "Colaba").commit();
        return me;
    }

    static int vendor(JSONObject me, String name, int type, int cuisine, double lat, double lng) throws Exception {
        JSONObject u = me.getJSONObject("userData");
        return AppRun.call("/api10", new JSONObject().put("method", "createVendor").put("service_key", u.getString("token"))
                .put("userID", u.get("id")).put("deviceToken", "device").put("vendorName", name).put("latitude", lat)
                .put("longitude", lng).put("vendorTypeID", type).put("locationName", name + " Road, Colaba, Mumbai")
                .put("cuisines", new JSONArray().put(new JSONObject().put("catID", cuisine))).put("phone1", "+91 22 5550 1234")
                .put("recommendations", new JSONArray().put(new JSONObject().put("dishName", "Vada Pav")))).getInt("vendorID");
    }

    static DashBoardActivity spotsTab() throws Exception {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dash.findViewById(R.id.dash_nav_spots).performClick();
        return dash;
    }

    /** Clicks the nearest clickable view that holds the shown text, as a finger on it would. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" shown");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** How many items the list showing the text holds, those out of sight too. */
    static int listed(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return ((RecyclerView) v.getParent()).getAdapter().getItemCount();
    }

    static void shows(final Activity a, final String... texts) throws Exception {
        try {
            AppRun.waitFor(() -> {
                for (String t : texts) if (!AppRun.describe(a).contains(t)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(java.util.Arrays.toString(texts) + " not in " + AppRun.describe(a));
        }
    }

    @Test
    public void templatesShowNearbyFoodSpotsAndOpenOne() throws Exception {
        JSONObject me = user("tina@mail.example");
        vendor(me, "Tiffin Corner", 1, 1, 18.9070, 72.8260);
        vendor(me, "Pune Misal", 1, 1, 18.5200, 73.8500);
        DashBoardActivity dash = spotsTab();
        shows(dash, "Nearby gems", "Tiffin Corner");
        assertEquals(1, listed(dash, "Tiffin Corner"));
        clickText(dash.getWindow().getDecorView(), "Tiffin Corner");
        Activity profile = AppRun.next(dash);
        assertTrue(profile instanceof VendorProfileActivity);
        shows(profile, "Tiffin Corner");
    }

    @Test
    public void theFoodSpotsTabPressedAgainStaysAsItIs() throws Exception {
        user("twice@mail.example");
        DashBoardActivity dash = spotsTab();
        dash.findViewById(R.id.dash_nav_spots).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the tab's map tutorial comes up
        assertFalse(NounsApp.getApp().getPreferences().getBoolean("show_map_tutorial", true));
    }

    static VendorListMapFragment map(DashBoardActivity dash) throws Exception {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        shadowOf(dash).clickMenuItem(R.id.action_map);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        return (VendorListMapFragment) dash.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    static GoogleMap googleMap(VendorListMapFragment f) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.waitFor(() -> map[0] != null);
        return map[0];
    }

    static JSONObject rate(JSONObject me, int vendorId, int stars) throws Exception {
        JSONObject u = me.getJSONObject("userData");
        return AppRun.call("/api10", new JSONObject().put("method", "addVendorRating").put("service_key", u.getString("token"))
                .put("userID", u.get("id")).put("vendorID", vendorId).put("rating1", stars));
    }

    static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) titles.add(String.valueOf(m.getTitle()));
        return titles;
    }

    @Test
    public void mapShowsNearbySpotsAsMarkersClustersAndCardsSortsAndSearchesAnArea() throws Exception {
        JSONObject me = user("mira@mail.example", 18.52, 73.85);
        vendor(me, "Bombay Canteen", 1, 1, 18.5201, 73.8501);
        int annexe = vendor(me, "Canteen Annexe", 2, 2, 18.5201, 73.8502);
        vendor(me, "Harbour Grill", 1, 1, 18.5500, 73.8800);
        vendor(me, "Far Dhaba", 1, 1, 18.7000, 74.2000);
        rate(me, annexe, 5);
        DashBoardActivity dash = spotsTab();
        VendorListMapFragment f = map(dash);
        final GoogleMap map = googleMap(f);
        // the centre, one marker for Harbour Grill and one cluster of the two canteens; Far Dhaba is out of range
        try { AppRun.waitFor(() -> map.getMarkers().size() == 3); } catch (AssertionError e) { throw new AssertionError(markerTitles(map) + AppRun.describe(dash)); }
        assertFalse(AppRun.describe(dash).contains("Far Dhaba"));

        // sort chips: the sort icon opens the picker, "rating" puts the rated canteen on the first card
        dash.findViewById(R.id.sortby).performClick();
        ShadowLooper.idleMainLooper();
        dash.findViewById(R.id.byRating).performClick();
        shows(dash, "Canteen Annexe");

        // an area with no food spots shows the server's word for it
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.60, 74.00), 14));
        ShadowLooper.idleMainLooper();
        dash.findViewById(R.id.search_area).performClick();
        AppRun.waitFor(() -> "No food spots in this area".equals(ShadowToast.getTextOfLatestToast()));

        // moving the map and "search this area" finds the far food spot
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.70, 74.20), 14));
        ShadowLooper.idleMainLooper();
        dash.findViewById(R.id.search_area).performClick();
        shows(dash, "Far Dhaba");
        clickText(dash.getWindow().getDecorView(), "Far Dhaba");
        Activity profile = AppRun.next(dash);
        assertTrue(profile instanceof VendorProfileActivity);
    }

    @Test
    public void filterPicksATypeAndTheMapShowsOnlyThatKind() throws Exception {
        JSONObject me = user("fil@mail.example", 17.40, 78.48);
        vendor(me, "Chai Cafe", 2, 1, 17.4100, 78.4800);
        vendor(me, "Grand Diner", 1, 1, 17.4000, 78.4900);
        DashBoardActivity dash = spotsTab();
        final GoogleMap map = googleMap(map(dash));
        AppRun.waitFor(() -> markerTitles(map).contains("Grand Diner (0.0) ") && markerTitles(map).contains("Chai Cafe (0.0) "));
        dash.findViewById(R.id.img_filters).performClick();
        Intent toFilter = shadowOf(dash).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(ActivityFilterFoodSpot.class, toFilter).setup().get();
        clickText(filter.getWindow().getDecorView(), "Categories");
        shows(filter, "Restaurant");
        clickText(filter.getWindow().getDecorView(), "Restaurant");
        filter.findViewById(R.id.btn_apply_filter).performClick();
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertTrue(result.getStringExtra("filterType"), new JSONObject(result.getStringExtra("filterType")).has("categories"));
        shadowOf(dash).receiveResult(toFilter, Activity.RESULT_OK, result);
        AppRun.waitFor(() -> markerTitles(map).contains("Grand Diner (0.0) ") && !markerTitles(map).contains("Chai Cafe (0.0) "));
        // the categories chip (it counts one category), scrolled to and cancelled, lets every kind back
        final RecyclerView chips = dash.findViewById(R.id.vendorTypes);
        AppRun.waitFor(() -> {
            if (CollectionsTest.row(chips, "1") != null) return true;
            chips.scrollBy(chips.getWidth(), 0);
            return false;
        });
        AppRun.press(CollectionsTest.row(chips, "1"), "Cancel");
        AppRun.waitFor(() -> markerTitles(map).contains("Chai Cafe (0.0) "));
    }

    @Test
    public void mapListIconOpensTheNearbyFoodSpotsOfTheArea() throws Exception {
        int social = vendor(user("fan@mail.example"), "Colaba Social", 2, 3, 18.9070, 72.8140);
        vendor(AppRun.signedIn("fan@mail.example"), "Pune Misal", 1, 1, 18.5200, 73.8500);
        rate(AppRun.signedIn("fan@mail.example"), social, 4);
        rate(user("nia@mail.example"), social, 5);
        DashBoardActivity dash = spotsTab();
        final GoogleMap map = googleMap(map(dash));
        AppRun.waitFor(() -> !map.getMarkers().isEmpty());
        shadowOf(dash).clickMenuItem(R.id.actionList);
        // with the area's popular cuisines and dishes
        shows(dash, "Nearby foodspots arround Colaba", "Colaba Social", "Street Food", "Vada Pav");
        assertEquals(1, listed(dash, "Colaba Social"));
        assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof NearByFoodSpotsFragment);
        clickText(dash.getWindow().getDecorView(), "Colaba Social");
        assertTrue(AppRun.next(dash) instanceof VendorProfileActivity);
    }
}
