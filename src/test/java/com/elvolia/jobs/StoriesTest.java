package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.fragments.post.FragPostList;
import com.elvolia.models.Post;
import com.elvolia.util.Network;
import com.elvolia.fragments.dialogs.UserListLikeFrag;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story feed and stories. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest extends JobTest {

    /** A user signed up on the server as a client does (not stored as the app's session). */
    static JSONObject user(String email) throws Exception {
        return AppRun.call("/api10", new JSONObject().put("method", "signup").put("registrationType", "facebook")
                .put("facebookId", "fb-" + email).put("emailID", email).put("firstName", email.split("@")[0])
                .put("service_key", "YOUR_SERVICE_KEY").put("deviceToken", "device")).getJSONObject("userData");
    }

    /** One RPC call as the given user. */
    static JSONObject rpc(JSONObject u, String path, String method, Object... kv) throws Exception {
        JSONObject b = new JSONObject().put("method", method).put("service_key", u.getString("token"))
                .put("userID", u.getString("id")).put("deviceToken", "device");
        for (int i = 0; i < kv.length; i += 2) b.put((String) kv[i], kv[i + 1]);
        return AppRun.call(path, b);
    }

    /** The story as the server now holds it, read by the given user. */
    static JSONObject story(JSONObject u, String id) throws Exception {
        JSONArray r = rpc(u, "/post10", "getSinglePost", "postID", id).getJSONArray("result");
        return r.length() == 0 ? null : r.getJSONObject(0);
    }

    /** The signed-in user "me" (stored as the app's session) follows "other", who posts a story at a new food spot. */
    static JSONObject me;
    static JSONObject other;
    static String storyId;

    static void seed(String tag, String text) throws Exception {
        AppRun.server();
        other = user("bob" + tag + "@mail.example");
        me = AppRun.signedIn("ann" + tag + "@mail.example").getJSONObject("userData");
        String vendor = rpc(other, "/api10", "createVendor", "vendorName", "Anand Stall", "latitude", 19.02,
                "longitude", 72.84, "vendorTypeID", 3).getString("vendorID");
        storyId = rpc(other, "/post10", "createUserStory", "message", text, "vendorID", vendor,
                "recommendations", new JSONArray().put("Vada Pav")).getString("storyID");
        rpc(me, "/api10", "addRemoveFollowers", "followeeID", other.getString("id"), "status", 1);
    }

    static void until(Callable<Boolean> c) throws Exception {
        AppRun.waitFor(c);
    }

    /** The dashboard with its feed loaded. */
    static FragPostList feed(final String text) throws Exception {
        final DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        final FragPostList f = (FragPostList) dash.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        until(() -> index(f, text) >= 0);
        return f;
    }

    static int index(FragPostList f, String text) {
        for (int i = 0; i < f.getListItems().size(); i++) {
            Object o = f.getListItems().get(i);
            if (o instanceof Post && text.equals(((Post) o).getMessage())) return i;
        }
        return -1;
    }

    /** A view of the card showing the story, scrolled into sight. */
    static View card(FragPostList f, String text, int id) {
        int i = index(f, text);
        RecyclerView rv = f.getRecyclerView();
        rv.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    static Post post(FragPostList f, String text) {
        return (Post) f.getListItems().get(index(f, text));
    }

    @Test
    public void homeFeedShowsHeaderStoriesAndAPopularSection() throws Exception {
        seed("11", "Best #vadapav in town");
        user("carol11@mail.example");
        final FragPostList f = feed("Best #vadapav in town");
        until(() -> f.getListItems().toString().contains("PopularPeopleLists"));
        assertTrue(f.getListItems().get(0).getClass().getSimpleName().equals("PostCardUserHeader"));
        assertEquals("Vada Pav", post(f, "Best #vadapav in town").getRecommend().get(0).getName());
        // nobody is tagged: the byline names the author alone
        assertFalse(((TextView) card(f, "Best #vadapav in town", R.id.user_name)).getText().toString().contains(" - with "));
        // the author's picture opens the author's profile
        AppRun.tap(card(f, "Best #vadapav in town", R.id.user));
        Intent profile = shadowOf(f.getActivity()).getNextStartedActivity();
        assertTrue("no profile opened", profile != null && profile.getComponent().getClassName().equals(UserProfile.class.getName()));
        assertEquals(other.getString("id"), profile.getStringExtra("id"));
    }

    @Test
    public void anotherTabTappedWhileTheFeedLoads() throws Exception {
        seed("11t", "Cutting chai");
        RequestQueue queue = Network.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop(); // the feed's reply comes once the dashboard is up
        final DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        final FragPostList f = (FragPostList) dash.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        queue.start();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 400 && index(f, "Cutting chai") < 0; i++) {
            if (main.isIdle()) Thread.sleep(25); else main.runOneTask();
        }
        Thread.sleep(500); // the reply of the section the feed then asks for is in, not yet handed to it
        dash.findViewById(R.id.dash_nav_lists).performClick();
        until(() -> !f.isAdded());
    }

    @Test
    public void likeAStoryAndSeeWhoLikedIt() throws Exception {
        seed("14", "Crisp dosa");
        final FragPostList f = feed("Crisp dosa");
        View lb = card(f, "Crisp dosa", R.id.likeButton);
        lb.performClick();
        until(() -> story(me, storyId).getBoolean("liked"));
        until(() -> post(f, "Crisp dosa").getLikeCount() == 1);
        card(f, "Crisp dosa", R.id.tvLikePost).performClick();
        until(() -> {
            UserListLikeFrag who = (UserListLikeFrag) f.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            return who != null && who.getListItems().size() == 1 && who.getListItems().get(0).getName().startsWith("ann14");
        });
    }

    @Test
    public void reShareAndUnShareAStory() throws Exception {
        seed("16", "Kulfi stop");
        final FragPostList f = feed("Kulfi stop");
        card(f, "Kulfi stop", R.id.shareInApp).performClick();
        until(() -> story(me, storyId).getBoolean("shared"));
        until(() -> post(f, "Kulfi stop").isShared());
        card(f, "Kulfi stop", R.id.shareInApp).performClick();
        until(() -> !story(me, storyId).getBoolean("shared"));
    }

    @Test
    public void deleteOwnStory() throws Exception {
        seed("18", "unused");
        String mine = rpc(me, "/post10", "createUserStory", "message", "My pav bhaji").getString("storyID");
        final FragPostList f = feed("My pav bhaji");
        card(f, "My pav bhaji", R.id.imgMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> story(me, mine) == null);
        until(() -> index(f, "My pav bhaji") < 0);
    }

    @Test
    public void createAStoryFromTheFeed() throws Exception {
        seed("19", "unused");
        FragPostList f = feed("unused");
        CollectionsTest.row(f.getView(), "Share a story", f.getActivity()).performClick();
        final Activity story = AppRun.next(f.getActivity());
        AppRun.type(story, R.id.story_text, "Sunday #biryani run");
        shadowOf(story).clickMenuItem(R.id.action_done);
        until(story::isFinishing);
        JSONArray mine = rpc(me, "/post10", "getUserVendorRelatedPost", "relatedTo", "user",
                "otherUserID", me.getString("id")).getJSONArray("result");
        assertEquals("Sunday #biryani run", mine.getJSONObject(0).getString("message"));
    }
}
