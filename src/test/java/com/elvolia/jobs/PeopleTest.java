package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.elvolia.AppRun;
import com.elvolia.ContactsStore;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.leaderboard.LeaderBoardActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.fragments.user.FragUserProfile;
import com.elvolia.util.Network;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People, notifications, chat, settings, location, log out. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends JobTest {

    private static int seq;

    /** Signs up a fresh user on the server (the last one signed up is the one stored on the device). */
    private static JSONObject user(String name) throws Exception {
        return AppRun.signedIn(name + (++seq) + System.nanoTime() % 100000 + "@mail.example").getJSONObject("userData");
    }

    private static JSONObject as(JSONObject u, String method) throws Exception {
        return new JSONObject().put("method", method).put("service_key", u.getString("token"))
                .put("userID", u.getString("id")).put("deviceToken", "device");
    }

    private static DashBoardActivity dashboard() {
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView.Adapter<?> list(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    @Test
    public void ownProfileTabShowsTheUserAndTheirPhotos() throws Exception {
        JSONObject me = user("olga");
        // a food spot the user found near their place, and has visited
        NounsApp.getApp().getEditor().putString("lat", "18.9067").putString("lng", "72.8258").putString("city", "Mumbai").commit();
        int spot = FoodSpotsTest.vendor(new JSONObject().put("userData", me), "Olga Dosa", 1, 1, 18.9067, 72.8258);
        AppRun.call("/api10", as(me, "AddVendorToCuratedList").put("listID", me.getString("list2")).put("vendorIDs", "[" + spot + "]"));
        final DashBoardActivity dash = dashboard();
        dash.findViewById(R.id.dash_nav_profile).performClick();
        AppRun.waitFor(() -> text(dash, R.id.tv_edit).equals("Edit Profile"));
        // its visited and discovered cards show it, and no card's spinner keeps turning
        final View cards = dash.findViewById(R.id.frame);
        AppRun.waitFor(() -> list(cards, R.id.vendorList).getItemCount() == 1 && list(cards, R.id.disc_vendorList).getItemCount() == 1);
        AppRun.waitFor(() -> cards.findViewById(R.id.prog1).getVisibility() == View.GONE && cards.findViewById(R.id.prog2).getVisibility() == View.GONE
                && cards.findViewById(R.id.prog3).getVisibility() == View.GONE && cards.findViewById(R.id.prog4).getVisibility() == View.GONE);
        assertTrue(AppRun.describe(dash), AppRun.describe(dash).contains("Level"));
        AppRun.press(dash.getWindow().getDecorView(), "Discoveries");
        Intent lists = shadowOf(dash).getNextStartedActivity();
        assertTrue("no list opened", lists != null && lists.getStringExtra("title").endsWith("'s Discovered Places"));
        dash.findViewById(R.id.tv_photos).performClick();
        dash.findViewById(R.id.more).performClick();
        AppRun.waitFor(() -> dash.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }

    @Test
    public void followingAUserFromTheirProfile() throws Exception {
        final JSONObject bea = user("bea");
        JSONObject al = user("al");
        Intent intent = new Intent().putExtra("id", bea.getString("id")).putExtra("name", "bea");
        final UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        AppRun.waitFor(() -> text(profile, R.id.tv_edit).equals("Follow"));
        profile.findViewById(R.id.tv_edit).performClick();
        AppRun.waitFor(() -> text(profile, R.id.tv_edit).equals("Unfollow"));
        JSONObject followers = AppRun.call("/api10", as(bea, "getConnectedUsers").put("otherUserID", bea.getString("id"))
                .put("type", "follower").put("offset", 0).put("limit", 10));
        assertTrue(followers.toString(), followers.toString().contains(al.getString("uName")));
        AppRun.press(profile.getWindow().getDecorView(), "Followers");
        final Activity follow = AppRun.next(profile);
        AppRun.waitFor(() -> AppRun.describe(follow).contains(al.getString("name")));
    }

    @Test
    public void leaderboardFromTheMenuShowsAllAndFollowing() throws Exception {
        JSONObject lea = user("lea");
        user("leo");
        DashBoardActivity dash = dashboard();
        shadowOf(dash).clickMenuItem(R.id.dash_menu_leaderboard);
        final Activity board = AppRun.next(dash);
        assertTrue(board instanceof LeaderBoardActivity);
        // the header, the first row of All (lea) and the row of Following (leo)
        AppRun.waitFor(() -> AppRun.describe(board).contains(lea.getString("name")) && AppRun.describe(board).split("leo").length == 3);
        String shown = AppRun.describe(board);
        assertTrue(shown, shown.contains("Following") && !shown.contains("%s"));
        // the user's points show once, in the header above the rank, and no row takes them
        assertTrue(shown, shown.split(" Points").length == 2 && shown.contains(" Points\n  you are ranked"));
        // a row opens that user's profile
        CollectionsTest.row(board, lea.getString("name")).performClick();
        final Activity profile = AppRun.next(board);
        AppRun.waitFor(() -> text(profile, R.id.tv_edit).equals("Follow"));
    }

    @Test
    public void logOutFromTheMenuClearsTheUser() throws Exception {
        JSONObject me = user("lou");
        final DashBoardActivity dash = dashboard();
        shadowOf(dash).clickMenuItem(R.id.dash_menu_logout);
        Activity welcome = AppRun.waitForNext(dash);
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(NounsApp.isGuestUser() || NounsApp.getUser() == null);
        assertEquals(6, AppRun.call("/api10", as(me, "getUserDetails")).getInt("errorCode"));
    }

    @Test
    public void aGuestLoggingOutWhileTheFeedLoadsGetsNoReplyToIt() throws Exception {
        NounsApp.setUser(AppRun.call("/api10", new JSONObject().put("method", "guestLogin")
                .put("service_key", "YOUR_SERVICE_KEY").put("deviceType", "android").put("deviceToken", "guest-device")).toString());
        RequestQueue queue = Network.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop(); // the feed's reply comes once the dashboard is up
        DashBoardActivity dash = dashboard();
        final boolean[] ended = {false};
        queue.addRequestFinishedListener(request -> ended[0] = true);
        queue.start();
        Thread.sleep(500); // the reply is in, not yet handed to the feed
        shadowOf(dash).clickMenuItem(R.id.dash_menu_logout);
        assertTrue(AppRun.next(dash) instanceof WelcomeActivity);
        AppRun.waitFor(() -> ended[0]);
    }

    @Test
    public void notificationsTabListsAFollowAndFollowsBack() throws Exception {
        final JSONObject bea = user("bia");
        final JSONObject al = user("ali");
        AppRun.call("/api10", as(bea, "addRemoveFollowers").put("followeeID", al.getString("id")).put("status", 1));
        final DashBoardActivity dash = dashboard();
        dash.findViewById(R.id.dash_nav_notifications).performClick();
        AppRun.waitFor(() -> AppRun.describe(dash).contains("started following you"));
        AppRun.waitFor(() -> AppRun.call("/notification10", as(al, "getNotifications")).getInt("unreadCount") == 0);
        dash.findViewById(R.id.tvFollow).performClick();
        AppRun.waitFor(() -> AppRun.call("/api10", as(al, "getUserDetails")).getJSONObject("userData").getInt("following") == 1);
        ((View) dash.findViewById(R.id.tvFollow).getParent()).performClick();
        assertTrue(AppRun.next(dash) instanceof UserProfile);
    }

    @Test
    public void notificationSettingsTurnPushOff() throws Exception {
        JSONObject me = user("sam");
        final DashBoardActivity dash = dashboard();
        shadowOf(dash).clickMenuItem(R.id.dash_menu_settings);
        AppRun.waitFor(() -> dash.findViewById(R.id.switch_push) != null);
        final android.widget.Switch push = dash.findViewById(R.id.switch_push);
        AppRun.waitFor(push::isChecked);
        push.performClick();
        AppRun.waitFor(() -> AppRun.call("/settings10", as(me, "getSettingData")).getJSONObject("settingData")
                .getString("pushNotification").equals("0"));
    }

    @Test
    public void editProfileSavesAndAsksToVerifyThePhone() throws Exception {
        JSONObject me = user("eve");
        final DashBoardActivity dash = dashboard();
        dash.findViewById(R.id.dash_nav_profile).performClick();
        AppRun.waitFor(() -> text(dash, R.id.tv_edit).equals("Edit Profile"));
        dash.findViewById(R.id.tv_edit).performClick();
        final Activity edit = AppRun.next(dash);
        AppRun.type(edit, R.id.edt_bio, "Street food fan");
        AppRun.type(edit, R.id.edt_phone, "9876543210");
        shadowOf(edit).clickMenuItem(R.id.edit);
        AppRun.waitFor(edit::isFinishing);
        JSONObject stored = AppRun.call("/api10", as(me, "getUserDetails")).getJSONObject("userData");
        assertEquals("Street food fan", stored.getString("bio"));
        assertEquals("Street food fan", NounsApp.getUser().getUserData().getBio());
        final Activity again = Robolectric.buildActivity(com.elvolia.activities.user.ActivityEditProfie.class).setup().get();
        // the photo's word offers the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.press(again.getWindow().getDecorView(), "Change photo");
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(again).getNextStartedActivity().getAction());
        again.findViewById(R.id.tvEditVerifyPhone).performClick();
        assertTrue(AppRun.waitForNext(again) instanceof com.elvolia.activities.prelogin.AuthActivity);
    }

    @Test
    public void searchPeopleFindsAUserByName() throws Exception {
        final JSONObject zed = user("zedka");
        user("sue");
        Intent intent = new Intent().putExtra("frag", R.id.SEARCHALLCONTENT);
        final Activity search = Robolectric.buildActivity(com.elvolia.activities.MiscellaneousSearchActivity.class, intent).setup().get();
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(3);
        AppRun.waitFor(() -> true);
        AppRun.type(search, R.id.search, zed.getString("firstName"));
        AppRun.waitFor(() -> AppRun.describe(search).contains(zed.getString("uName")));
    }

    @Test
    public void chatSendsAMessageAndListsItInRecentChats() throws Exception {
        final JSONObject bea = user("bee"), dan = user("dan"), cal = user("cal");
        // dan writes to the signed-in cal, who has no name for him yet
        AppRun.call("/message10", as(dan, "sendMessage").put("to", cal.getString("id")).put("message", "Hi")
                .put("createdAtTime", System.currentTimeMillis()).put("key", "k" + seq));
        final DashBoardActivity dash = dashboard();
        Intent intent = new Intent().putExtra("userId", bea.getString("id")).putExtra("displayName", "Bee");
        org.robolectric.android.controller.ActivityController<com.elvolia.activities.chat.ConversationActivity> chat =
                Robolectric.buildActivity(com.elvolia.activities.chat.ConversationActivity.class, intent).setup();
        AppRun.type(chat.get(), R.id.conversation_text, "Lunch at noon?");
        chat.get().findViewById(R.id.conversation_send).performClick();
        chat.pause().resume();
        AppRun.waitFor(() -> AppRun.call("/message10", as(bea, "getMessages")).toString().contains("Lunch at noon?"));
        dash.findViewById(R.id.dash_nav_notifications).performClick();
        AppRun.waitFor(() -> AppRun.describe(dash).contains("Bee") && AppRun.describe(dash).contains(dan.getString("name")));
    }

    @Test
    public void pushShowsANotificationAndHandsChatToTheChatSdk() throws Exception {
        JSONObject bea = user("bo");
        JSONObject me = user("di");
        com.elvolia.services.MyFirebaseMessagingService service =
                Robolectric.setupService(com.elvolia.services.MyFirebaseMessagingService.class);
        android.os.Bundle push = new android.os.Bundle();
        push.putString("title", "Bo started following you");
        push.putString("body", "Follow back");
        push.putString("click_action", "follower");
        push.putString("id", bea.getString("id"));
        push.putString("actions", "[{\"text\":\"Follow\",\"action\":\"follow\"}]");
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(push));
        android.app.NotificationManager nm = (android.app.NotificationManager) service.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bo started following you", shadowOf(shown).getContentTitle().toString());
        assertEquals(1, shown.actions.length);
        // the tap, as its action button, opens the activity that takes the push's click_action: the follower's profile
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        android.content.pm.PackageManager pm = service.getPackageManager();
        String to = pm.resolveActivity(tap, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        assertEquals(to, pm.resolveActivity(shadowOf(shown.actions[0].actionIntent).getSavedIntent(),
                android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        final Activity profile = Robolectric.buildActivity(Class.forName(to).asSubclass(Activity.class), tap).setup().get();
        AppRun.waitFor(() -> text(profile, R.id.tv_edit).equals("Follow"));
        android.os.Bundle chat = new android.os.Bundle();
        chat.putString("chatMessage", new JSONObject().put("from", bea.getString("id")).put("to", me.getString("id"))
                .put("message", "Hi there").put("createdAtTime", System.currentTimeMillis()).put("key", "k" + seq).toString());
        dashboard();
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(chat));
        final com.beltabex.mobicomkit.api.conversation.MobiComConversationService conv =
                new com.beltabex.mobicomkit.api.conversation.MobiComConversationService(service);
        AppRun.waitFor(() -> conv.getMessages(bea.getString("id")).size() == 1);
    }

    @Test
    public void findFriendsListsSyncedContactsOnTheApp() throws Exception {
        JSONObject kim = user("kim");
        user("mo");
        ContactsStore.add("Kim K", kim.getString("email"));
        ContactsStore.add("Ned N", "+91 98765 43210");
        DashBoardActivity dash = dashboard();
        shadowOf(dash).clickMenuItem(R.id.dash_menu_find_friends);
        final Activity find = AppRun.next(dash);
        // the explanation's OK asks for the permission, which the user allows
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> shadowOf(find).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(find).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        find.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // the sync uploads the phone book: the list shows its user to follow and the other to invite
        AppRun.waitFor(() -> AppRun.describe(find).matches("(?s).*Kim K.*\\[Follow].*Ned N.*\\[Invite].*"));
        // and keeps the user as a raw contact under the app's account
        AppRun.waitFor(() -> {
            try (android.database.Cursor c = find.getContentResolver().query(android.provider.ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{"sourceid"}, "account_type = ?", new String[]{com.elvolia.util.Constants.ACCOUNT_TYPE}, null)) {
                return c.moveToFirst() && c.getString(0).equals(kim.getString("id"));
            }
        });
        // Invite on the contact not on the app sends one invitation, and a second tap none
        AppRun.press(find.getWindow().getDecorView(), "Invite");
        AppRun.waitFor(() -> "Invitation sent".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        AppRun.press(find.getWindow().getDecorView(), "Invited");
        // following the user and unfollowing again shows Follow once the server has it
        AppRun.press(find.getWindow().getDecorView(), "Follow");
        AppRun.waitFor(() -> ("You are following " + kim.getString("name")).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        AppRun.press(find.getWindow().getDecorView(), "following");
        AppRun.waitFor(() -> AppRun.describe(find).contains("Kim K\n  " + kim.getString("email") + "\n  [Follow]"));
        assertEquals(1, AppRun.server().outbox().toString().split("Invitation to").length - 1);
    }
}
