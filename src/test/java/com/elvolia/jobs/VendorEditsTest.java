package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityUpdateFoodSpot;
import com.elvolia.activities.foodspot.ClaimVendorActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.elvolia.jobs.CollectionsTest.shows;
import static com.elvolia.jobs.VendorActionsTest.profile;
import static com.elvolia.jobs.VendorActionsTest.rpc;
import static com.elvolia.jobs.VendorActionsTest.seedVendor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Suggesting edits to a food spot and claiming it, from its profile, on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VendorEditsTest extends JobTest {

    @Test
    public void suggestANewAddressKeepsTheSpotWhereItIs() throws Exception {
        String vid = seedVendor("Powai Dosa Corner");
        JSONObject ann = AppRun.signedIn("editor@mail.example");
        final VendorProfileActivity a = profile(vid);
        AppRun.waitFor(() -> ((TextView) a.findViewById(R.id.tvAddress)).getText().length() > 0);
        AppRun.tap(a.findViewById(R.id.tv_suggest_edits));
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        final Activity u = AppRun.next(a);
        assertTrue(u instanceof ActivityUpdateFoodSpot);
        AppRun.tap(u.findViewById(R.id.iv_add_location));
        AppRun.type(u, R.id.edt_vendor_location, "Hiranandani Gardens, Powai");
        AppRun.tap(u.findViewById(R.id.iv_add_location));
        AppRun.waitFor(() -> "Address updated".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject address = rpc(ann, "fsInfo", "vendorID", vid).getJSONObject("data").getJSONObject("address");
        assertEquals("Hiranandani Gardens, Powai", address.getString("full"));
        assertEquals(19.06, address.getDouble("lat"), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
    }

    @Test
    public void tagsLeftAsTheyWereStayOnCommit() throws Exception {
        JSONObject owner = AppRun.signedIn("owner-khar@mail.example");
        String vid = rpc(owner, "createVendor", "vendorName", "Khar Chai Point", "latitude", 19.07, "longitude", 72.83,
                "vendorTypeID", 3, "locationName", "Linking Road, Khar", "phone1", "9800000002",
                "serviceTags", "[{\"id\":1},{\"id\":7}]").get("vendorID").toString();
        JSONObject ann = AppRun.signedIn("tagger@mail.example");
        final VendorProfileActivity a = profile(vid);
        AppRun.waitFor(() -> ((TextView) a.findViewById(R.id.tvAddress)).getText().length() > 0);
        AppRun.tap(a.findViewById(R.id.tv_suggest_edits));
        final FragmentActivity u = (FragmentActivity) AppRun.next(a);
        shows(u, "Wi-Fi , Card Payment.");
        // the tag picker is opened and closed unchanged, then the tags are committed
        AppRun.tap(u.findViewById(R.id.tv_service_tags));
        ShadowLooper.idleMainLooper();
        ((DialogFragment) u.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.rlCancel).performClick();
        AppRun.tap(u.findViewById(R.id.tv_service_tags));
        AppRun.waitFor(() -> "Services updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rpc(ann, "fsInfo", "vendorID", vid).getJSONObject("data").getJSONArray("tags").length());
    }

    @Test
    public void claimAFoodSpotWithTheCodeSentToItsPhone() throws Exception {
        String vid = seedVendor("Andheri Sandwich Stall");
        JSONObject ann = AppRun.signedIn("claimer@mail.example");
        final VendorProfileActivity a = profile(vid);
        AppRun.waitFor(() -> ((TextView) a.findViewById(R.id.tvAddress)).getText().length() > 0);
        AppRun.tap(a.findViewById(R.id.claimVendor));
        final Activity c = AppRun.next(a);
        assertTrue(c instanceof ClaimVendorActivity);
        c.findViewById(R.id.rbone).performClick();
        c.findViewById(R.id.tv_send).performClick();
        AppRun.waitFor(() -> AppRun.server().otpFor("9800000001") != null);
        c.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        AppRun.type(c, R.id.ed_otp, AppRun.server().otpFor("9800000001"));
        c.findViewById(R.id.tv_submit).performClick();
        AppRun.waitFor(() -> c.findViewById(R.id.include_layout_step_two).isShown());
        AppRun.type(c, R.id.ed_name, "Ravi Shah");
        AppRun.type(c, R.id.ed_email, "ravi@mail.example");
        AppRun.type(c, R.id.ed_contact, "98000");
        c.findViewById(R.id.tv_next_two).performClick();
        assertEquals("please enter valid number", ShadowToast.getTextOfLatestToast());
        AppRun.type(c, R.id.ed_contact, "9800000001");
        c.findViewById(R.id.tv_next_two).performClick();
        c.findViewById(R.id.btn_skip_three).performClick();
        AppRun.waitFor(() -> rpc(ann, "getManagedVendorList").getJSONArray("result").length() == 1);
        assertEquals(vid, rpc(ann, "getManagedVendorList").getJSONArray("result").getJSONObject(0).get("id").toString());
    }

    @Test
    public void openingHoursPastMidnightEndTheNextDay() throws Exception {
        String vid = seedVendor("Juhu Night Kulfi");
        JSONObject ann = AppRun.signedIn("nightowl@mail.example");
        final VendorProfileActivity a = profile(vid);
        AppRun.waitFor(() -> ((TextView) a.findViewById(R.id.tvAddress)).getText().length() > 0);
        AppRun.tap(a.findViewById(R.id.tv_suggest_edits));
        final FragmentActivity u = (FragmentActivity) AppRun.next(a);
        AppRun.tap(u.findViewById(R.id.iv_add_timings));
        AppRun.press(u.getWindow().getDecorView(), "Mon");
        // 10:00 PM to 07:00 AM: the pickers open at 10:00 AM and 7:00 PM, and each gets its AM/PM turned
        for (int id : new int[]{R.id.rl_time_from, R.id.rl_time_to}) {
            AppRun.tap(u.findViewById(id));
            ShadowLooper.idleMainLooper();
            List<Fragment> shown = u.getSupportFragmentManager().getFragments();
            View picker = ((DialogFragment) shown.get(shown.size() - 1)).getDialog().getWindow().getDecorView();
            AppRun.press(picker, id == R.id.rl_time_from ? "AM" : "PM");
            picker.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        }
        AppRun.press(u.getWindow().getDecorView(), "Time header");
        AppRun.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        shows(u, "10:00 PM To 07:00 AM");
        AppRun.tap(u.findViewById(R.id.iv_add_timings));
        AppRun.waitFor(() -> "Opening hours updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[{\"day\":1,\"time\":[{\"s\":\"22:00:00\",\"e\":\"07:00:00\"}]}]",
                rpc(ann, "fsInfo", "vendorID", vid).getJSONObject("data").getJSONArray("dayTime").toString());
    }
}
