package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.content.Intent;

import com.elvolia.AppRun;
import com.elvolia.activities.foodspot.VendorPeople;
import com.elvolia.fragments.vendor.VendorListSearchFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.elvolia.jobs.VendorActionsTest.rpc;
import static org.junit.Assert.assertEquals;

/** Job 39: a dish label from the feed's popular recommendations lists the spots that serve it. */
@RunWith(RobolectricTestRunner.class)
public class VendorsByDishTest extends JobTest {

    @Test
    public void aRecommendedDishListsTheSpotsServingIt() throws Exception {
        JSONObject owner = AppRun.signedIn("misal-owner@mail.example");
        rpc(owner, "createVendor", "vendorName", "Thane Misal Corner", "latitude", 19.06, "longitude", 72.83,
                "vendorTypeID", 3, "locationName", "Hill Road, Bandra West", "recommendations", "[{\"dishName\":\"Misal Pav\"}]");
        rpc(owner, "createVendor", "vendorName", "Thane Dosa Hut", "latitude", 19.06, "longitude", 72.83,
                "vendorTypeID", 3, "locationName", "Hill Road, Bandra West", "recommendations", "[{\"dishName\":\"Masala Dosa\"}]");
        AppRun.signedIn("hungry@mail.example");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VendorPeople.class).putExtra("search", "Misal Pav");
        final VendorPeople a = Robolectric.buildActivity(VendorPeople.class, i).setup().get();
        final VendorListSearchFragment f = (VendorListSearchFragment) a.getSupportFragmentManager().getFragments().get(0);
        AppRun.waitFor(() -> f.getListItems().size() > 0);
        assertEquals(1, f.getListItems().size());
        assertEquals("Thane Misal Corner", f.getListItems().get(0).getName());
    }
}
