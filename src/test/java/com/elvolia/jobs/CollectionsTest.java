package com.elvolia.jobs;

import com.elvolia.JobTest;
import android.widget.Spinner;
import com.elvolia.activities.ListSelectionActivity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;

import com.elvolia.fragments.dialogs.CreateListSuccessDialogue;
import com.beltabex.mobicomkit.api.conversation.MessageIntentService;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections (curated lists). A tall screen, so every row of a list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CollectionsTest extends JobTest {

    /** Calls a method on /api10 as the given signed-in user (a signup reply). */
    static JSONObject as(JSONObject user, String method, Object... kv) throws Exception {
        JSONObject u = user.getJSONObject("userData");
        JSONObject body = new JSONObject().put("method", method).put("service_key", u.getString("token"))
                .put("userID", u.get("id")).put("deviceToken", "device");
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        return AppRun.call("/api10", body);
    }

    static int vendor(JSONObject user, String name) throws Exception {
        return as(user, "createVendor", "vendorName", name, "latitude", 12.97, "longitude", 77.59,
                "vendorTypeID", 1, "locationName", "1 MG Road").getInt("vendorID");
    }

    static int list(JSONObject user, String name, int rights, int... vendorIds) throws Exception {
        int id = as(user, "createCuratedList", "listName", name, "visibleTo", rights).getInt("listID");
        for (int v : vendorIds) as(user, "AddVendorToCuratedList", "listID", id, "vendorIDs", "[" + v + "]");
        return id;
    }

    /** The names of the lists the server gives for a method, as the user. */
    static String names(JSONObject user, String method, Object... kv) throws Exception {
        JSONArray a = as(user, method, kv).optJSONArray("curatedList");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; a != null && i < a.length(); i++) sb.append(a.getJSONObject(i).getString("name")).append('|');
        return sb.toString();
    }

    static DashBoardActivity lists() {
        AppRun.server();
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dash.findViewById(R.id.dash_nav_lists).performClick();
        return dash;
    }

    /** Every shown text under a view. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Waits until the activity shows the text. */
    static void shows(final Activity a, final String text) throws Exception {
        try {
            AppRun.waitFor(() -> AppRun.describe(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + AppRun.describe(a));
        }
    }

    /** The row of a RecyclerView under root that shows the text. */
    static View row(View root, String text) {
        if (root instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) root;
            for (int i = 0; i < r.getChildCount(); i++) if (texts(r.getChildAt(i)).contains(text)) return r.getChildAt(i);
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = row(((ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static View row(Activity a, String text) throws Exception {
        return row(a.getWindow().getDecorView(), text, a);
    }

    /** Waits for the row that shows the text under root. */
    static View row(final View root, final String text, Activity a) throws Exception {
        try {
            AppRun.waitFor(() -> row(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no row \"" + text + "\" on " + AppRun.describe(a));
        }
        return row(root, text);
    }

    /** The view of the page the lists pager shows. */
    static View page(Activity a) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static void tab(Activity a, int i) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
    }

    static void menu(Activity a, int id) throws Exception {
        final Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        AppRun.waitFor(() -> m.findItem(id) != null);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.findItem(id));
    }

    static void menu(Activity a, String title) {
        Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void browseCollectionsAndOpenOne() throws Exception {
        JSONObject bob = AppRun.signedIn("bob40@mail.example");
        int v = vendor(bob, "Dosa Corner");
        int top = list(bob, "Bob breakfasts", 2, v);
        int shared = list(bob, "Bob secrets", 1, v);
        JSONObject ann = AppRun.signedIn("ann40@mail.example");
        as(bob, "shareAndEditCuratedList", "listID", shared, "shareWith",
                new JSONArray().put(new JSONObject().put("userID", ann.getJSONObject("userData").get("id")).put("isShare", 1)));
        int saved = list(AppRun.signedIn("cy40@mail.example"), "Cy dinners", 2, v);
        as(ann, "saveCuratedList", "listID", saved);
        as(ann, "saveCuratedList", "listID", top); // the most saved lists come first
        as(AppRun.signedIn("cy40@mail.example"), "saveCuratedList", "listID", top);
        FoodSpotsTest.user("ann40@mail.example", 12.90, 77.50); // some 12 km from the lists' food spot
        list(ann, "Ann lunches", 2, v);

        DashBoardActivity dash = lists();
        shows(dash, "Bob breakfasts");
        String tile = texts(row(dash, "Bob breakfasts"));
        assertTrue(tile, tile.contains("12.5 km away"));
        tab(dash, 1);
        row(page(dash), "Ann lunches", dash);
        tab(dash, 2);
        row(page(dash), "Bob secrets", dash);
        tab(dash, 3);
        row(page(dash), "Cy dinners", dash).performClick();
        Activity detail = AppRun.next(dash);
        assertTrue(detail instanceof CuratedListActivity);
        shows(detail, "Dosa Corner");
        assertTrue(names(ann, "getSavedCuratedList").contains("Cy dinners"));
        // the row's More opens the food spot's sheet: send, add to list, rate
        row(detail, "Dosa Corner").findViewById(R.id.more).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mark-visited"));
    }

    @Test
    public void addAVendorToAnotherCollection() throws Exception {
        JSONObject dee = AppRun.signedIn("dee41@mail.example");
        int v = vendor(dee, "Idli House");
        list(dee, "Trips", 1);
        FragmentActivity profile = Robolectric.buildActivity(VendorProfileActivity.class,
                new Intent().putExtra("vendorID", "" + v)).setup().get();
        shows(profile, "0 Shortlists");
        profile.findViewById(R.id.tvSortListCount).performClick();
        AppRun.press(profile.getWindow().getDecorView(), "Switch");
        row(dialog(profile).getView(), "Trips", profile).performClick();
        AppRun.waitFor(() -> "Added to Trips".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(names(dee, "getUserCuratedList").contains("Trips"));
        JSONObject trips = as(dee, "getCuratedListDetails", "listID", idOf(dee, "Trips"));
        assertTrue(trips.toString().contains("Idli House"));
        assertFalse(as(dee, "getCuratedListDetails", "listID", dee.getJSONObject("userData").get("list0")).toString().contains("Idli House"));
    }

    /** Nothing in the app starts the picker; started as a caller would, it returns the list picked. */
    @Test
    public void pickACollection() throws Exception {
        JSONObject eve = AppRun.signedIn("eve47@mail.example");
        int brunch = list(eve, "Brunch", 1);
        Activity picker = Robolectric.buildActivity(ListSelectionActivity.class).setup().get();
        ((Spinner) picker.findViewById(R.id.spinner)).setSelection(1);
        row(picker, "Brunch").performClick();
        assertEquals("" + brunch, shadowOf(picker).getResultIntent().getStringExtra("listID"));
        assertTrue(picker.isFinishing());
    }

    static int idOf(JSONObject user, String name) throws Exception {
        JSONArray a = as(user, "getUserCuratedList").getJSONArray("curatedList");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("name").equals(name)) return a.getJSONObject(i).getInt("listID");
        return -1;
    }

    static DialogFragment dialog(final FragmentActivity a) throws Exception {
        AppRun.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static void confirmSweetAlert() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void createRenameAndDeleteACollection() throws Exception {
        JSONObject eve = AppRun.signedIn("eve43@mail.example");
        DashBoardActivity dash = lists();
        shows(dash, "Popular");
        menu(dash, "New List");
        DialogFragment create = dialog(dash);
        ((TextView) create.getView().findViewById(R.id.edCuratorName)).setText("Snacks");
        AppRun.press(create.getView(), "Done");
        AppRun.waitFor(() -> dialog(dash) instanceof CreateListSuccessDialogue);
        assertTrue(names(eve, "getUserCuratedList").contains("Snacks"));
        dialog(dash).getView().findViewById(R.id.not_now).performClick();
        row(page(dash), "Snacks", dash).performClick();
        FragmentActivity detail = (FragmentActivity) AppRun.next(dash);
        menu(detail, R.id.rename);
        create = dialog(detail);
        ((TextView) create.getView().findViewById(R.id.edCuratorName)).setText("Chaat");
        AppRun.press(create.getView(), "Done");
        AppRun.waitFor(() -> names(eve, "getUserCuratedList").contains("Chaat"));
        menu(detail, R.id.delete);
        confirmSweetAlert();
        AppRun.waitFor(() -> !names(eve, "getUserCuratedList").contains("Chaat"));
    }

    @Test
    public void saveUnsaveAndUnshareACollection() throws Exception {
        JSONObject fay = AppRun.signedIn("fay44@mail.example");
        int v = vendor(fay, "Chaat Stop");
        int shared = list(fay, "Fay private", 1, v);
        list(fay, "Fay favourites", 2, v);
        JSONObject gus = AppRun.signedIn("gus44@mail.example");
        as(fay, "shareAndEditCuratedList", "listID", shared, "shareWith",
                new JSONArray().put(new JSONObject().put("userID", gus.getJSONObject("userData").get("id")).put("isShare", 1)));
        DashBoardActivity dash = lists();
        row(dash, "Fay favourites").findViewById(R.id.saveList).performClick();
        AppRun.waitFor(() -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(names(gus, "getSavedCuratedList").contains("Fay favourites"));
        tab(dash, 3);
        row(page(dash), "Fay favourites", dash).performClick();
        FragmentActivity detail = (FragmentActivity) AppRun.next(dash);
        menu(detail, R.id.remove);
        confirmSweetAlert();
        AppRun.waitFor(() -> !names(gus, "getSavedCuratedList").contains("Fay favourites"));
        android.app.Dialog removing = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> !removing.isShowing());
        tab(dash, 2);
        row(page(dash), "Fay private", dash).performClick();
        detail = (FragmentActivity) AppRun.next(dash);
        menu(detail, R.id.remove);
        confirmSweetAlert();
        AppRun.waitFor(() -> !names(gus, "getSharedCuratedList").contains("Fay private"));
    }

    @Test
    public void shareACollectionWithAFollower() throws Exception {
        JSONObject max = AppRun.signedIn("max45@mail.example");
        JSONObject lou = AppRun.signedIn("lou45@mail.example");
        as(max, "addRemoveFollowers", "followeeID", lou.getJSONObject("userData").get("id"), "status", 1);
        list(lou, "Lou secret", 1, vendor(lou, "Momo Point"));
        DashBoardActivity dash = lists();
        tab(dash, 1);
        row(page(dash), "Lou secret", dash).performClick();
        FragmentActivity detail = (FragmentActivity) AppRun.next(dash);
        menu(detail, R.id.visibleTo);
        DialogFragment visibleTo = dialog(detail);
        row(visibleTo.getView(), "max45", detail).performClick();
        visibleTo.getView().findViewById(R.id.tvDone).performClick();
        AppRun.waitFor(() -> "List Shared Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(names(max, "getSharedCuratedList").contains("Lou secret"));
    }

    @Test
    public void sendAFoodSpotToAFollowerByChat() throws Exception {
        JSONObject pia = AppRun.signedIn("pia46@mail.example");
        JSONObject nan = AppRun.signedIn("nan46@mail.example");
        as(pia, "addRemoveFollowers", "followeeID", nan.getJSONObject("userData").get("id"), "status", 1);
        lists();
        FragmentActivity profile = Robolectric.buildActivity(VendorProfileActivity.class,
                new Intent().putExtra("vendorID", "" + vendor(nan, "Vada Pav Hub"))).setup().get();
        shows(profile, "Vada Pav Hub");
        profile.findViewById(R.id.tvMessage).performClick();
        View followers = dialog(profile).getView();
        row(followers, "pia46", profile).performClick();
        AppRun.press(followers, "Send");
        // the chat SDK hands the message to its IntentService, which the system runs
        Robolectric.buildIntentService(MessageIntentService.class,
                shadowOf(profile.getApplication()).getNextStartedService()).create().handleIntent();
        AppRun.waitFor(() -> AppRun.call("/message10", new JSONObject().put("method", "getMessages")
                .put("service_key", pia.getJSONObject("userData").getString("token"))).toString().contains("nan46"));
    }

    @Test
    public void removeAVendorFromACollectionAndAddSeveral() throws Exception {
        JSONObject rae = AppRun.signedIn("rae42@mail.example");
        int listId = list(rae, "Rae picks", 1, vendor(rae, "Pani Puri Point"), vendor(rae, "Lassi Land"));
        vendor(rae, "Kulfi Korner");
        DashBoardActivity dash = lists();
        tab(dash, 1);
        row(page(dash), "Rae picks", dash).performClick();
        FragmentActivity detail = (FragmentActivity) AppRun.next(dash);
        row(detail, "Pani Puri Point").performLongClick();
        confirmSweetAlert();
        AppRun.waitFor(() -> !as(rae, "getCuratedListDetails", "listID", listId).toString().contains("Pani Puri Point"));
        AppRun.waitFor(() -> detail.findViewById(R.id.add_vendor) != null);
        detail.findViewById(R.id.add_vendor).performClick();
        Intent toSelect = shadowOf(detail).peekNextStartedActivity();
        FragmentActivity select = (FragmentActivity) AppRun.next(detail);
        row(select, "Kulfi Korner").performClick();
        AppRun.waitFor(() -> row(select, "Kulfi Korner").findViewById(R.id.imageViewSelected).isSelected());
        assertNotNull(((ImageView) row(select, "Kulfi Korner").findViewById(R.id.imageViewSelected)).getDrawable());
        menu(select, R.id.save);
        shadowOf(detail).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        AppRun.waitFor(() -> "Added to Rae picks".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(as(rae, "getCuratedListDetails", "listID", listId).toString().contains("Kulfi Korner"));
    }

    @Test
    public void rulesEmptyNamesAndGuests() throws Exception {
        JSONObject una = AppRun.signedIn("una99@mail.example");
        DashBoardActivity dash = lists();
        shows(dash, "Popular");
        menu(dash, "New List");
        DialogFragment create = dialog(dash);
        AppRun.press(create.getView(), "Done");
        assertEquals("Please enter a list name", ShadowToast.getTextOfLatestToast());
        assertEquals("Shortlist|Favourites|Visited|Discovered|", names(una, "getUserCuratedList"));

        dash.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.dash_menu_events));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        dash.findViewById(R.id.dash_fab).performClick();
        Activity event = AppRun.next(dash);
        event.findViewById(R.id.tvDone).performClick();
        assertEquals("Enter event name", ShadowToast.getTextOfLatestToast());

        com.elvolia.NounsApp.setUser(AppRun.call("/api10", new JSONObject().put("method", "guestLogin")
                .put("service_key", "YOUR_SERVICE_KEY").put("deviceToken", "guest-device")).toString());
        DashBoardActivity guest = lists();
        shows(guest, "Popular");
        assertEquals(1, ((TabLayout) guest.findViewById(R.id.tabs)).getTabCount());
        menu(guest, "New List");
        shows(guest, "Sign In");
    }
}
