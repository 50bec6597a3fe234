package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.foodspot.VendorProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What a signed-in user does on a food spot's profile, on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VendorActionsTest extends JobTest {

    static JSONObject rpc(JSONObject user, String method, Object... kv) throws Exception {
        JSONObject u = user.getJSONObject("userData");
        JSONObject b = new JSONObject().put("method", method).put("service_key", u.getString("token"))
                .put("userID", u.get("id")).put("deviceToken", "device");
        for (int i = 0; i < kv.length; i += 2) b.put((String) kv[i], kv[i + 1]);
        return AppRun.call("/api10", b);
    }

    /** Another user adds a street stall through createVendor, as the app's form sends it; returns its id. */
    static String seedVendor(String name) throws Exception {
        JSONObject owner = AppRun.signedIn("owner-" + name.replace(' ', '-') + "@mail.example");
        return rpc(owner, "createVendor", "vendorName", name, "latitude", 19.06, "longitude", 72.83,
                "vendorTypeID", 3, "locationName", "Hill Road, Bandra West", "phone1", "9800000001").get("vendorID").toString();
    }

    /** The profile as opened for a vendor id (as after a notification), once its cards have loaded. */
    static VendorProfileActivity profile(final String vid) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VendorProfileActivity.class).putExtra("vendorID", vid);
        final VendorProfileActivity a = Robolectric.buildActivity(VendorProfileActivity.class, i).setup().get();
        AppRun.waitFor(() -> a.vendorData != null && ((TextView) a.findViewById(R.id.tvCount)).getText().length() > 0);
        return a;
    }

    static <T extends Fragment> T dialog(final VendorProfileActivity a, Class<T> type) throws Exception {
        AppRun.waitFor(() -> type.isInstance(a.getSupportFragmentManager().findFragmentByTag("dialog")));
        return type.cast(a.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void rateAndReviewAFoodSpot() throws Exception {
        String vid = seedVendor("Bandra Vada Pav");
        JSONObject ann = AppRun.signedIn("rater@mail.example");
        VendorProfileActivity a = profile(vid);
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4f);
        final DialogFragment d = dialog(a, com.elvolia.fragments.dialogs.RatingDialougeFragment.class);
        View v = d.getView();
        ((EditText) v.findViewById(R.id.edt_title)).setText("Crisp and hot");
        ((EditText) v.findViewById(R.id.edt_description)).setText("Best vada pav on Hill Road");
        v.findViewById(R.id.tv_submit).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thanks for rating Bandra Vada Pav", ShadowToast.getTextOfLatestToast());
        JSONObject mine = rpc(ann, "fsRatingRemark", "vendorID", vid).getJSONObject("data");
        assertEquals(4, mine.getJSONObject("userRating").getInt("rating"));
        assertEquals("Best vada pav on Hill Road", mine.getJSONObject("userRating").getString("review"));
        AppRun.waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.tvCount)).getText().toString()));
    }

    static View row(android.support.v7.widget.RecyclerView rv, int pos) throws Exception {
        AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void upvoteThenDownvoteWithAReason() throws Exception {
        String vid = seedVendor("Colaba Kebabs");
        JSONObject ann = AppRun.signedIn("voter@mail.example");
        VendorProfileActivity a = profile(vid);
        ImageView up = (ImageView) a.findViewById(R.id.tv_upvote), down = (ImageView) a.findViewById(R.id.tv_downvote);
        assertTrue(up.getDrawable() != null && down.getDrawable() != null && !up.isSelected() && !down.isSelected());
        AppRun.tap(up);
        AppRun.waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.tv_upvote_count)).getText().toString()) && up.isSelected());
        assertEquals("upVote", rpc(ann, "getVendorDetails", "vendorID", vid).getJSONObject("vendorData").getString("myVote"));
        AppRun.tap(down);
        final Fragment d = dialog(a, com.elvolia.fragments.dialogs.ReportVendorDialog.class);
        AppRun.tap(row((android.support.v7.widget.RecyclerView) d.getView().findViewById(R.id.recycler_view), 0));
        AppRun.waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.downvote_count)).getText().toString()) && down.isSelected());
        assertFalse(up.isSelected());
        assertEquals("Thanks, we will look into it", ShadowToast.getTextOfLatestToast());
        JSONObject v = rpc(ann, "getVendorDetails", "vendorID", vid).getJSONObject("vendorData");
        assertEquals("downVote", v.getString("myVote"));
        assertEquals(0, v.getInt("uvCount"));
    }

    @Test
    public void recommendADishThenTakeItBack() throws Exception {
        String vid = seedVendor("Juhu Chaat");
        JSONObject ann = AppRun.signedIn("foodie@mail.example");
        VendorProfileActivity a = profile(vid);
        AppRun.tap(row((android.support.v7.widget.RecyclerView) a.findViewById(R.id.top_repan), 0));
        final Fragment d = dialog(a, com.elvolia.fragments.dialogs.RecommendationDialog.class);
        EditText dish = (EditText) d.getView().findViewById(R.id.edAddDish);
        dish.setText("Pani Puri");
        dish.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppRun.waitFor(() -> rpc(ann, "getUserRecommendation", "vendorID", vid).getInt("totalRecords") == 1);
        AppRun.waitFor(() -> dish.getText().length() == 0);
        JSONObject rec = rpc(ann, "getUserRecommendation", "vendorID", vid).getJSONArray("data").getJSONObject(0);
        assertEquals("Pani Puri", rec.getString("name"));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) d.getView().findViewById(R.id.recycler_view);
        // the list reloaded after the add (a tap before the reload lands is undone by it)
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1 && !d.getLoaderManager().hasRunningLoaders());
        ImageView mark = (ImageView) row(list, 0).findViewById(R.id.addrec);
        assertTrue(mark.getDrawable() != null && mark.isSelected());
        AppRun.tap(mark);
        AppRun.waitFor(() -> rpc(ann, "getUserRecommendation", "vendorID", vid).getInt("totalRecords") == 0);
        assertFalse(((ImageView) row(list, 0).findViewById(R.id.addrec)).isSelected());
    }

    @Test
    public void shortlistAFoodSpotThenRemoveIt() throws Exception {
        String vid = seedVendor("Dadar Misal");
        JSONObject ann = AppRun.signedIn("lister@mail.example");
        VendorProfileActivity a = profile(vid);
        AppRun.tap(a.findViewById(R.id.tvSortListCount));
        AppRun.waitFor(() -> rpc(ann, "getVendorDetails", "vendorID", vid).getJSONObject("vendorData").getBoolean("shortlist"));
        assertTrue(a.findViewById(R.id.tvSortListCount).isSelected());
        AppRun.tap(a.findViewById(R.id.tvSortListCount));
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!rpc(ann, "getVendorDetails", "vendorID", vid).getJSONObject("vendorData").getBoolean("shortlist"));
        assertTrue(!a.findViewById(R.id.tvSortListCount).isSelected());
    }

    @Test
    public void reportAnIssueFromTheProfile() throws Exception {
        String vid = seedVendor("Fort Irani Cafe");
        AppRun.signedIn("reporter@mail.example");
        VendorProfileActivity a = profile(vid);
        AppRun.tap(a.findViewById(R.id.tvReportIssue));
        Fragment d = dialog(a, com.elvolia.fragments.dialogs.ReportAnIssue.class);
        d.getView().findViewById(R.id.tvDone).performClick();
        assertEquals(a.getString(R.string.add_Issue), ShadowToast.getTextOfLatestToast());
        ((EditText) d.getView().findViewById(R.id.ed_report_issue)).setText("Closed on Mondays now");
        d.getView().findViewById(R.id.tvDone).performClick();
        AppRun.waitFor(() -> "Thanks, your message was sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void markAFoodSpotAsADuplicateOfAPickedOne() throws Exception {
        String dup = seedVendor("Bandra Bakery");
        String vid = seedVendor("Bandra Bakery Hill Road");
        AppRun.signedIn("checker@mail.example");
        VendorProfileActivity a = profile(vid);
        AppRun.tap(a.findViewById(R.id.tvMarkDuplicate));
        Intent pick = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivityForResult().intent;
        final com.elvolia.activities.foodspot.MultiSelectVendorActivity m =
                (com.elvolia.activities.foodspot.MultiSelectVendorActivity) AppRun.next(a);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) m.findViewById(R.id.recycler_view);
        assertEquals("Choose Duplicate", m.getSupportActionBar().getTitle());
        AppRun.type(m, R.id.edtSearch, "Bandra Bakery");
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        org.robolectric.Shadows.shadowOf(m).clickMenuItem(R.id.save);
        org.robolectric.Shadows.shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(m).getResultIntent());
        Fragment d = dialog(a, com.elvolia.fragments.dialogs.MarkDuplicateDialogue.class);
        assertEquals("Bandra Bakery Hill Road", ((TextView) d.getView().findViewById(R.id.vendor1_name)).getText().toString());
        assertEquals("Bandra Bakery", ((TextView) d.getView().findViewById(R.id.vendor2_name)).getText().toString());
        d.getView().findViewById(R.id.duplicate_check1).performClick();
        d.getView().findViewById(R.id.tv_done).performClick();
        AppRun.waitFor(() -> "Thanks, we will review the duplicate".equals(ShadowToast.getTextOfLatestToast()));
    }
}
