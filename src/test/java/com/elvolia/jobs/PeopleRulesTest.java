package com.elvolia.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.activities.chat.ConversationActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.activities.user.UserProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the people screens rest on: an invalid session, guests, empty input, paging. */
@RunWith(RobolectricTestRunner.class)
public class PeopleRulesTest {

    private static JSONObject user(String name) throws Exception {
        return AppRun.signedIn(name + System.nanoTime() % 10000000 + "@mail.example").getJSONObject("userData");
    }

    private static JSONObject as(JSONObject u, String method) throws Exception {
        return new JSONObject().put("method", method).put("service_key", u.getString("token"))
                .put("userID", u.getString("id")).put("deviceToken", "device");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anInvalidSessionSignsTheUserOut() throws Exception {
        JSONObject me = user("kat");
        // the session ended elsewhere (signed out on another device): the server answers errorCode 6
        AppRun.call("/api10", as(me, "userLogout"));
        ActivityController<DashBoardActivity> dash = Robolectric.buildActivity(DashBoardActivity.class).setup();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 400 && shadowOf(dash.get()).peekNextStartedActivity() == null; i++) {
            if (main.isIdle()) {
                Thread.sleep(25);
            } else {
                main.runOneTask();
            }
        }
        // CLEAR_TASK: the system finishes and destroys the old task's activities at once (Robolectric does not)
        dash.get().finish();
        dash.pause().stop().destroy();
        assertTrue(AppRun.next(dash.get()) instanceof WelcomeActivity);
        AppRun.waitFor(() -> true);
        assertTrue(NounsApp.getUser() == null || NounsApp.isGuestUser());
    }

    @Test
    public void guestsEmptyMessagesAndTheLastPageOfPeople() throws Exception {
        final JSONObject bea = user("bea");
        // a guest (Skip on the welcome screen) asked to sign in to follow
        NounsApp.setUser(AppRun.call("/api10", new JSONObject().put("method", "guestLogin")
                .put("service_key", "YOUR_SERVICE_KEY").put("deviceType", "android").put("deviceToken", "guest-device")).toString());
        assertTrue(NounsApp.isGuestUser());
        Intent intent = new Intent().putExtra("id", bea.getString("id")).putExtra("name", "bea");
        final UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        AppRun.waitFor(() -> text(profile, R.id.tv_edit).equals("Follow"));
        profile.findViewById(R.id.tv_edit).performClick();
        AppRun.waitFor(() -> AppRun.describe(profile).contains("Sign In"));
        assertEquals(0, AppRun.call("/api10", as(bea, "getUserDetails")).getJSONObject("userData").getInt("followers"));

        // an empty (blank) chat message is not sent
        user("cy");
        Intent chat = new Intent().putExtra("userId", bea.getString("id")).putExtra("displayName", "Bea");
        Activity conv = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        AppRun.type(conv, R.id.conversation_text, "   ");
        conv.findViewById(R.id.conversation_send).performClick();
        AppRun.waitFor(() -> true);
        Thread.sleep(300);
        assertEquals(0, AppRun.call("/message10", as(bea, "getMessages")).getJSONArray("result").length());

        // people search pages by 20 and stops at the total (21 others: the last signed up is the searcher)
        String tag = "pgx" + System.nanoTime() % 100000;
        for (int i = 0; i < 22; i++) {
            AppRun.signedIn(tag + "u" + i + "@mail.example");
        }
        Intent search = new Intent().putExtra("frag", R.id.SEARCHALLCONTENT);
        final Activity people = Robolectric.buildActivity(MiscellaneousSearchActivity.class, search).setup().get();
        ((ViewPager) people.findViewById(R.id.viewPager)).setCurrentItem(3);
        AppRun.waitFor(() -> true);
        AppRun.type(people, R.id.search, tag);
        AppRun.waitFor(() -> count(people.getWindow().getDecorView()) == 20);
        AppRun.waitFor(() -> scrollDown(people.getWindow().getDecorView()) && count(people.getWindow().getDecorView()) == 21);
        for (int i = 0; i < 5; i++) {
            scrollDown(people.getWindow().getDecorView());
            AppRun.waitFor(() -> true);
        }
        assertEquals(21, count(people.getWindow().getDecorView()));
    }

    /** Rows in the shown people list. */
    private static int count(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getClass().getSimpleName().equals("PeopleAdapter")) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int n = count(((ViewGroup) v).getChildAt(i));
                if (n >= 0) {
                    return n;
                }
            }
        }
        return -1;
    }

    /** Scrolls the shown lists to their end, as a finger would. */
    private static boolean scrollDown(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollBy(0, rv.getHeight());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollDown(((ViewGroup) v).getChildAt(i));
            }
        }
        return true;
    }
}
