package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.support.v7.widget.RecyclerView;

import com.elvolia.AppRun;
import com.elvolia.activities.foodspot.VendorPeople;
import com.elvolia.fragments.post.FragPostList;
import com.elvolia.fragments.vendor.VendorListSearchFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elvolia.jobs.VendorActionsTest.rpc;
import static org.junit.Assert.assertEquals;

/** A dish label from the feed's popular recommendations lists the spots that serve it. */
@RunWith(RobolectricTestRunner.class)
public class VendorsByDishTest extends JobTest {

    @Test
    public void aRecommendedDishListsTheSpotsServingIt() throws Exception {
        JSONObject owner = AppRun.signedIn("misal-owner@mail.example");
        rpc(owner, "createVendor", "vendorName", "Thane Misal Corner", "latitude", 19.06, "longitude", 72.83,
                "vendorTypeID", 3, "locationName", "Hill Road, Bandra West", "recommendations", "[{\"dishName\":\"Misal Pav\"}]");
        rpc(owner, "createVendor", "vendorName", "Thane Dosa Hut", "latitude", 19.06, "longitude", 72.83,
                "vendorTypeID", 3, "locationName", "Hill Road, Bandra West", "recommendations", "[{\"dishName\":\"Masala Dosa\"}]");
        JSONObject me = AppRun.signedIn("hungry@mail.example");
        // the feed's popular sections come one a page: the dishes with the fourth
        for (int i = 0; i < 31; i++) rpc(me, "createUserStory", "message", "Snack " + i);
        final FragPostList feed = StoriesTest.feed("Snack 30");
        final RecyclerView rv = feed.getRecyclerView();
        AppRun.waitFor(() -> {
            rv.scrollBy(0, 100000);
            return FoodSpotsTest.find(rv, "Misal Pav") != null;
        });
        FoodSpotsTest.clickText(rv, "Misal Pav");
        final VendorPeople a = (VendorPeople) AppRun.next(feed.getActivity());
        final VendorListSearchFragment f = (VendorListSearchFragment) a.getSupportFragmentManager().getFragments().get(0);
        AppRun.waitFor(() -> f.getListItems().size() > 0);
        assertEquals(1, f.getListItems().size());
        assertEquals("Thane Misal Corner", f.getListItems().get(0).getName());
    }
}
