package com.elvolia.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.location.SearchLocationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a location from the dashboard's location picker. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private static String pref(String key) {
        return NounsApp.getApp().getPreferences().getString(key, "");
    }

    private ActivityController<DashBoardActivity> controller;

    /** Signs a user in and opens the dashboard. */
    private DashBoardActivity dashboard() throws Exception {
        AppRun.signedIn("loc" + System.nanoTime() % 1000000 + "@mail.example");
        controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        return controller.get();
    }

    /** The user leaves the app: the dashboard goes, so its feed's late replies don't reach later tests. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /** Opens the dashboard's location picker (started for result 1199). */

    private static Activity picker(DashBoardActivity dash) {
        dash.findViewById(R.id.dash_location).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dash).peekNextStartedActivityForResult();
        assertEquals(DashBoardActivity.SEARCH_LOCATION, started.requestCode);
        Activity picker = AppRun.next(dash);
        assertTrue(picker instanceof SearchLocationActivity);
        return picker;
    }

    /** Waits for the picker to finish and hands its result back to the screen that opened it, as the system does. */
    static void returnTo(Activity dash, final Activity picker) throws Exception {
        AppRun.waitFor(picker::isFinishing);
        Intent data = shadowOf(picker).getResultIntent();
        shadowOf(dash).receiveResult(new Intent(dash, SearchLocationActivity.class), shadowOf(picker).getResultCode(), data);
        AppRun.waitFor(() -> true);
    }

    /** Clicks the list row that shows the text, scrolling the lists down to it as a finger would. */
    static void tap(Activity a, String text) throws Exception {
        AppRun.waitFor(() -> find(a.getWindow().getDecorView(), text) != null || scroll(a.getWindow().getDecorView()));
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.waitFor(() -> true);
    }

    private static boolean scroll(View v) {
        if (v instanceof android.support.v7.widget.RecyclerView && v.isShown()) {
            v.scrollBy(0, v.getHeight() / 2);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Test
    public void searchedPlaceBecomesTheDashboardLocation() throws Exception {
        DashBoardActivity dash = dashboard();
        Activity picker = picker(dash);
        AppRun.type(picker, R.id.search, "Bandra");
        tap(picker, "Bandra West, Mumbai, Maharashtra, India");
        returnTo(dash, picker);
        assertEquals("Bandra West", pref("area"));
        assertEquals("Mumbai", pref("city"));
        assertTrue(pref("lat"), pref("lat").startsWith("19."));
        assertEquals("Mumbai", ((TextView) dash.findViewById(R.id.dash_location)).getText().toString());
    }

    @Test
    public void popularAreasThenAllCitiesAndAnArea() throws Exception {
        DashBoardActivity dash = dashboard();
        final Activity picker = picker(dash);
        // the popular areas of the stored zip code (Mumbai's by default), most popular first
        AppRun.waitFor(() -> AppRun.describe(picker).contains("Bandra West"));
        picker.findViewById(R.id.changeCity).performClick();
        tap(picker, "Pune");
        AppRun.waitFor(() -> AppRun.describe(picker).contains("List of all areas in Pune"));
        tap(picker, "Koregaon Park");
        returnTo(dash, picker);
        assertEquals("Pune", pref("city"));
        assertEquals("Koregaon Park", pref("area"));
        assertEquals("411001", pref("zipCode"));
        assertEquals("Pune", ((TextView) dash.findViewById(R.id.dash_location)).getText().toString());
    }

    @Test
    public void currentPositionIsGeocodedToItsArea() throws Exception {
        DashBoardActivity dash = dashboard();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity picker = picker(dash);
        picker.findViewById(R.id.currentLocation).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9352);
        here.setLongitude(77.6245);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        returnTo(dash, picker);
        assertEquals("Koramangala", pref("area"));
        assertEquals("Bengaluru", pref("city"));
    }

    @Test
    public void mapPinMovedToAnArea() throws Exception {
        DashBoardActivity dash = dashboard();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity picker = picker(dash);
        picker.findViewById(R.id.go_to_map).performClick();
        final Activity map = AppRun.next(picker);
        assertTrue(map instanceof com.elvolia.activities.location.SearchLocationMapActivity);
        // a fix comes in, and the map's position lookups let go of the location updates
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.06);
        here.setLongitude(72.83);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().toString(), shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // the user drags the map so that the pin stands on Koregaon Park
        ((com.google.android.gms.maps.SupportMapFragment) ((android.support.v4.app.FragmentActivity) map)
                .getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> m.moveCamera(
                com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(18.5362, 73.8939))));
        AppRun.waitFor(() -> text(map, R.id.edt_search_loc).startsWith("Koregaon Park"));
        doneGivesKoregaonPark(dash, picker, map);
    }

    @Test
    public void mapPlacePickedOnceTheLocationIsAllowed() throws Exception {
        DashBoardActivity dash = dashboard();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity picker = picker(dash);
        picker.findViewById(R.id.go_to_map).performClick();
        final Activity map = AppRun.next(picker);
        // the map comes up without the location permission and asks for it; the user allows it
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        // a typed place has no position until it is picked, so Done waits for the pick
        final android.widget.AutoCompleteTextView where = (android.widget.AutoCompleteTextView) map.findViewById(R.id.edt_search_loc);
        where.setText("Bandra West");
        shadowOf(map).clickMenuItem(R.id.done);
        assertTrue(!map.isFinishing());
        NewFoodSpotTest.pickFirstSuggestion(where);
        final com.google.android.gms.maps.GoogleMap[] shown = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) ((android.support.v4.app.FragmentActivity) map)
                .getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        AppRun.waitFor(() -> shown[0] != null && shown[0].getCameraPosition().target.latitude > 19);
        // then drags the map so that the pin stands on Koregaon Park
        shown[0].moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(18.5362, 73.8939)));
        AppRun.waitFor(() -> text(map, R.id.edt_search_loc).startsWith("Koregaon Park"));
        doneGivesKoregaonPark(dash, picker, map);
    }

    /** Done on the map returns its place through the picker to the dashboard, as Koregaon Park in Pune. */
    private static void doneGivesKoregaonPark(Activity dash, Activity picker, Activity map) throws Exception {
        shadowOf(map).clickMenuItem(R.id.done);
        assertTrue(map.isFinishing());
        shadowOf(picker).receiveResult(new Intent(picker, map.getClass()), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        returnTo(dash, picker);
        assertEquals("Koregaon Park", pref("area"));
        assertEquals("Pune", pref("city"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
