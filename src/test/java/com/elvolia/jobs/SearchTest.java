package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.adapter.ViewPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search everything from the food spots tab's "view all". */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends JobTest {

    @Test
    public void eachTabShowsWhatMatchesTheTypedQuery() throws Exception {
        JSONObject cook = AppRun.signedIn("gujarati.gourmet@mail.example");
        VendorActionsTest.rpc(cook, "createVendor", "vendorName", "Gujarati Thali House", "latitude", 23.03,
                "longitude", 72.58, "vendorTypeID", 1, "locationName", "CG Road, Ahmedabad",
                "recommendations", new JSONArray().put(new JSONObject().put("dishName", "Gujarati Kadhi")));
        VendorActionsTest.rpc(cook, "createUserStory", "message", "Unlimited Gujarati thali on CG Road");
        VendorActionsTest.rpc(cook, "createCuratedList", "listName", "Gujarati feasts", "visibleTo", 2);
        FoodSpotsTest.user("seeker@mail.example", 23.03, 72.58);
        DashBoardActivity dash = FoodSpotsTest.spotsTab();
        FoodSpotsTest.shows(dash, "Nearby gems", "Gujarati Thali House");
        dash.findViewById(R.id.view_all).performClick();
        final Activity search = AppRun.next(dash);
        assertTrue(String.valueOf(search), search instanceof MiscellaneousSearchActivity);
        ViewPager pager = (ViewPager) search.findViewById(R.id.viewPager);
        String[] found = {"Gujarati Thali House", "Unlimited Gujarati thali on CG Road", "Gujarati feasts",
                "gujarati.gourmet", "Gujarati", "+Gujarati Kadhi"};
        for (int tab = 0; tab < found.length; tab++) {
            pager.setCurrentItem(tab);
            AppRun.waitFor(() -> true); // the page comes up before the query is typed
            AppRun.type(search, R.id.search, "Gujarati");
            final View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            final String text = found[tab];
            try {
                AppRun.waitFor(() -> shownOrScroll(page, text));
            } catch (AssertionError e) {
                throw new AssertionError("tab " + tab + ": no " + text + " in " + AppRun.describe(search));
            }
        }
        // the dish's tag is laid out whole, not squeezed by its top margin
        View dish = (View) FoodSpotsTest.find(search.getWindow().getDecorView(), found[5]).getParent();
        assertEquals(dish.getMeasuredHeight(), dish.getHeight());
        pager.setCurrentItem(1); // the stories page chosen again searches for what the box holds
        final View stories = ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        AppRun.waitFor(() -> shownOrScroll(stories, found[1]));
    }

    /** Whether the page shows the text; if not, scrolls its list one item on, as a finger would. */
    static boolean shownOrScroll(View page, String text) {
        if (FoodSpotsTest.find(page, text) != null) return true;
        RecyclerView rv = recycler(page);
        if (rv != null) rv.scrollBy(0, 200);
        return false;
    }

    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView rv = recycler(((ViewGroup) v).getChildAt(i));
            if (rv != null) return rv;
        }
        return null;
    }
}
