package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.ActivityCuisines;
import com.elvolia.activities.foodspot.ActivityNewFoodSpoot;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.location.SearchLocationMapActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.elvolia.jobs.VendorActionsTest.row;
import static com.elvolia.jobs.VendorActionsTest.rpc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user adds a new food spot, on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewFoodSpotTest extends JobTest {

    /** Picks the first suggestion of an address field as a tap on it does. */
    static void pickFirstSuggestion(AutoCompleteTextView field) throws Exception {
        AppRun.waitFor(() -> field.getAdapter().getCount() > 0);
        field.showDropDown(); // shown by the system once the window has focus, which Robolectric never gives
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((android.widget.ListPopupWindow) popup.get(field)).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void addAStreetStallWithItsCuisineAndPlace() throws Exception {
        JSONObject ann = AppRun.signedIn("maker@mail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final ActivityNewFoodSpoot a = Robolectric.buildActivity(ActivityNewFoodSpoot.class).setup().get();
        final Spinner type = (Spinner) a.findViewById(R.id.spn_food_spot);
        AppRun.waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() > 3);
        AppRun.type(a, R.id.edt_vendor_name, "Shivaji Park Bhel");
        type.setSelection(3);

        AppRun.tap(a.findViewById(R.id.tv_category_heading));
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        final Activity c = AppRun.next(a);
        RecyclerView cuisines = (RecyclerView) c.findViewById(R.id.scr_list);
        AppRun.waitFor(() -> cuisines.getAdapter().getItemCount() > 3);
        row(cuisines, 2).findViewById(R.id.imageViewCategory).performClick();
        shadowOf(c).clickMenuItem(R.id.action_done);
        shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("Street Food", ((TextView) a.findViewById(R.id.tvCategory)).getText().toString());

        AppRun.tap(a.findViewById(R.id.mapPreview));
        pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        final Activity m = AppRun.next(a);
        assertTrue(m instanceof SearchLocationMapActivity);
        final AutoCompleteTextView where = (AutoCompleteTextView) m.findViewById(R.id.edt_search_loc);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the map comes up
        where.setText("Shivaji Park");
        pickFirstSuggestion(where);
        AppRun.waitFor(() -> where.getText().toString().contains("Dadar"));
        shadowOf(m).clickMenuItem(R.id.done);
        shadowOf(a).receiveResult(pick, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());

        AppRun.tap(a.findViewById(R.id.tvDone));
        AppRun.tap(a.findViewById(R.id.tvDone));
        final VendorProfileActivity p = (VendorProfileActivity) AppRun.waitForNext(a);
        AppRun.waitFor(() -> p.vendorData != null);
        JSONObject v = rpc(ann, "getVendorDetails", "vendorID", p.getIntent().getStringExtra("vendorID")).getJSONObject("vendorData");
        assertEquals("Shivaji Park Bhel", v.getString("name"));
        JSONObject address = rpc(ann, "fsInfo", "vendorID", p.getIntent().getStringExtra("vendorID")).getJSONObject("data").getJSONObject("address");
        assertEquals("Shivaji Park, Dadar, Mumbai, Maharashtra, India", address.getString("full"));
        assertEquals(19.0269, address.getDouble("lat"), 0.001);
        assertEquals("Dadar", v.getString("area"));
    }

    @Test
    public void theFormRefusesAMissingNameTypeOrRequiredAddress() throws Exception {
        AppRun.signedIn("careless@mail.example");
        final ActivityNewFoodSpoot a = Robolectric.buildActivity(ActivityNewFoodSpoot.class).setup().get();
        final Spinner type = (Spinner) a.findViewById(R.id.spn_food_spot);
        AppRun.waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() > 3);
        AppRun.tap(a.findViewById(R.id.tvDone));
        assertEquals("Enter vendor name", ShadowToast.getTextOfLatestToast());
        AppRun.type(a, R.id.edt_vendor_name, "Nameless Cart");
        AppRun.tap(a.findViewById(R.id.tvDone));
        assertEquals("Select Vendor Type", ShadowToast.getTextOfLatestToast());
        type.setSelection(1); // a restaurant needs an address
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppRun.tap(a.findViewById(R.id.tvDone));
        assertEquals("Please input correct location!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.vendor_name_card).isShown());
    }

    @Test
    public void aHomeKitchenIsAddedWithNoAddress() throws Exception {
        JSONObject cook = AppRun.signedIn("cook@mail.example");
        final ActivityNewFoodSpoot a = Robolectric.buildActivity(ActivityNewFoodSpoot.class).setup().get();
        final Spinner type = (Spinner) a.findViewById(R.id.spn_food_spot);
        AppRun.waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() > 5);
        AppRun.type(a, R.id.edt_vendor_name, "Aai Home Kitchen");
        type.setSelection(5); // needs no address, and a web address
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppRun.type(a, R.id.edt_url, "https://aai.example");
        AppRun.tap(a.findViewById(R.id.tvDone));
        AppRun.tap(a.findViewById(R.id.tvDone));
        final VendorProfileActivity p = (VendorProfileActivity) AppRun.waitForNext(a);
        assertEquals("Aai Home Kitchen", rpc(cook, "getVendorDetails", "vendorID", p.getIntent().getStringExtra("vendorID"))
                .getJSONObject("vendorData").getString("name"));
    }
}
