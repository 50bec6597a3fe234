package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.userstory.PostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A vendor's profile, its category page, calling it and the way there, on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VendorProfileTest extends JobTest {

    static Activity profile(int vendorId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VendorProfileActivity.class).putExtra("vendorID", "" + vendorId);
        return Robolectric.buildActivity(VendorProfileActivity.class, i).setup().get();
    }

    @Test
    public void profileShowsDetailsInfoRatingsServicesAndNearbySpots() throws Exception {
        JSONObject me = FoodSpotsTest.user("vic@mail.example", 12.97, 77.59);
        int id = FoodSpotsTest.vendor(me, "Masala Mantra", 1, 1, 12.9700, 77.5900);
        FoodSpotsTest.vendor(me, "Dosa Point", 2, 2, 12.9710, 77.5910);
        FoodSpotsTest.rate(me, id, 4);
        Activity p = profile(id);
        // getVendorDetails, fsInfo (type, phone, cuisine), fsRatingRemark, getVendorServices and the nearby list
        FoodSpotsTest.shows(p, "Masala Mantra", "[Restaurant]", "[+91 22 5550 1234]", "North Indian", "Rated on just now",
                "Order online", "+Vada Pav");
        // the reviews row opens the food spot's reviews
        AppRun.tap(p.findViewById(R.id.tvRemarks));
        Intent reviews = shadowOf(p).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("vendor", reviews.getStringExtra("from"));
    }

    @Test
    public void callDialsTheVendorAndDirectionsStartFromTheDevice() throws Exception {
        JSONObject me = FoodSpotsTest.user("cal@mail.example", 12.90, 77.50);
        int id = FoodSpotsTest.vendor(me, "Call Me Cafe", 2, 1, 12.9000, 77.5000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.95);
        here.setLongitude(77.55);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Activity p = profile(id);
        FoodSpotsTest.shows(p, "Call Me Cafe");
        AppRun.waitFor(() -> p.findViewById(R.id.tvContacs) != null && p.findViewById(R.id.llAddress) != null);
        AppRun.tap(p.findViewById(R.id.tvContacs));
        // the call is asked for first; the user allows it
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91 22 5550 1234", call.getDataString());
        AppRun.tap(p.findViewById(R.id.tvAddress));
        Intent way = shadowOf(p).getNextStartedActivity();
        assertTrue(way.getDataString(), way.getDataString().startsWith("http://maps.google.com/maps?saddr=12.95,77.55&daddr=12.9,77.5"));
        assertEquals("com.google.android.apps.maps", way.getComponent().getPackageName());
    }

    @Test
    public void aNumberPickedFromSeveralIsDialledOnceTheCallIsAllowed() throws Exception {
        JSONObject me = FoodSpotsTest.user("two@mail.example", 12.80, 77.40);
        Object id = VendorActionsTest.rpc(me, "createVendor", "vendorName", "Two Lines Cafe", "latitude", 12.80,
                "longitude", 77.40, "vendorTypeID", 3, "phone1", "9800000001", "phone2", "9800000002").get("vendorID");
        VendorProfileActivity p = (VendorProfileActivity) profile(Integer.parseInt("" + id));
        FoodSpotsTest.shows(p, "Two Lines Cafe");
        // the numbers show before a user presses them
        AppRun.waitFor(() -> p.findViewById(R.id.tvContacs) != null
                && ((TextView) p.findViewById(R.id.tvContacs)).getText().toString().contains("9800000001"));
        AppRun.tap(p.findViewById(R.id.tvContacs));
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("Msg")).getDialog())
                .getListView().performItemClick(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:9800000002", shadowOf(p).getNextStartedActivity().getDataString());
    }

    @Test
    public void theTypeOnTheProfileOpensItsCategoryPageWithItsFoodSpots() throws Exception {
        JSONObject me = FoodSpotsTest.user("cuz@mail.example", 13.05, 80.25);
        int id = FoodSpotsTest.vendor(me, "Chettinad House", 1, 2, 13.0500, 80.2500);
        Activity p = profile(id);
        FoodSpotsTest.shows(p, "[Restaurant]");
        AppRun.tap(FoodSpotsTest.find(p.getWindow().getDecorView(), "Restaurant"));
        Activity ccd = AppRun.next(p);
        assertTrue(String.valueOf(ccd), ccd instanceof com.elvolia.activities.foodspot.CCDActivity);
        FoodSpotsTest.shows(ccd, "Restaurant", "Chettinad House");
    }
}
