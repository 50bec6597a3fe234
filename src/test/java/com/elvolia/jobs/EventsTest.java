package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.events.EventListDetailsActivity;
import com.elvolia.activities.events.ExhibitorsList;
import com.elvolia.activities.events.ActivityCreateNewEvent;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import java.util.List;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import static com.elvolia.jobs.CollectionsTest.as;
import static com.elvolia.jobs.CollectionsTest.page;
import static com.elvolia.jobs.CollectionsTest.row;
import static com.elvolia.jobs.CollectionsTest.shows;
import static com.elvolia.jobs.CollectionsTest.tab;
import static com.elvolia.jobs.CollectionsTest.vendor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class EventsTest extends JobTest {

    static JSONObject event(JSONObject user, String name, Object... kv) throws Exception {
        JSONObject u = user.getJSONObject("userData");
        JSONObject body = new JSONObject().put("method", "createEvent").put("service_key", u.getString("token"))
                .put("userID", u.get("id")).put("deviceToken", "device").put("eventName", name)
                .put("from", "2099-01-01 10:00:00").put("to", "2099-01-01 18:00:00").put("visibility", "public")
                .put("locationName", "Cubbon Park").put("latitude", 12.97).put("longitude", 77.59);
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        return AppRun.call("/event10", body);
    }

    static String events(JSONObject user, String type) throws Exception {
        JSONObject u = user.getJSONObject("userData");
        return AppRun.call("/event10", new JSONObject().put("method", "getEventList").put("type", type)
                .put("service_key", u.getString("token")).put("userID", u.get("id"))).toString();
    }

    static DashBoardActivity events() {
        AppRun.server();
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.dash_menu_events));
        ShadowLooper.idleMainLooper();
        return dash;
    }

    @Test
    public void browseEventsAndJoinOne() throws Exception {
        JSONObject hal = AppRun.signedIn("hal48@mail.example");
        event(hal, "Food fair");
        JSONObject ida = AppRun.signedIn("ida48@mail.example");
        event(ida, "Ida tasting");
        DashBoardActivity dash = events();
        row(page(dash), "Food fair", dash).findViewById(R.id.button_join).performClick();
        AppRun.waitFor(() -> events(ida, "joined").contains("Food fair"));
        tab(dash, 1);
        row(page(dash), "Ida tasting", dash);
        tab(dash, 3);
        row(page(dash), "Food fair", dash);
    }

    @Test
    public void eventDetailsCommentsAndExhibitors() throws Exception {
        JSONObject jo = AppRun.signedIn("jo50@mail.example");
        int v = vendor(jo, "Kebab King");
        event(jo, "Kebab night", "exhibitors", new JSONArray().put(v));
        DashBoardActivity dash = events();
        row(page(dash), "Kebab night", dash).performClick();
        Activity details = AppRun.next(dash);
        assertTrue(details instanceof EventListDetailsActivity);
        shows(details, "Kebab night");
        AppRun.type(details, R.id.event_comment, "See you there");
        details.findViewById(R.id.event_send).performClick();
        shows(details, "See you there");
        JSONObject u = jo.getJSONObject("userData");
        assertTrue(AppRun.call("/event10", new JSONObject().put("method", "getEventComments").put("service_key", u.getString("token"))
                .put("userID", u.get("id")).put("eventID", events(jo, "mine").replaceAll(".*\"eventID\":\"(\\d+)\".*", "$1")))
                .toString().contains("See you there"));
        details.findViewById(R.id.event_exhibitors).performClick();
        Activity exhibitors = AppRun.next(details);
        assertTrue(exhibitors instanceof ExhibitorsList);
        shows(exhibitors, "Kebab King");
    }

    @Test
    public void createAnEventWithAnExhibitor() throws Exception {
        JSONObject kim = AppRun.signedIn("kim49@mail.example");
        vendor(kim, "Biryani Bay");
        DashBoardActivity dash = events();
        dash.findViewById(R.id.dash_fab).performClick();
        FragmentActivity create = (FragmentActivity) AppRun.next(dash);
        assertTrue(create instanceof ActivityCreateNewEvent);
        AppRun.type(create, R.id.et_event_name, "Biryani fest");
        // a popular area, then a place searched for: the form takes each from the picker's result
        create.findViewById(R.id.edt_event_location).performClick();
        Activity picker = AppRun.next(create);
        LocationTest.tap(picker, "Bandra West");
        LocationTest.returnTo(create, picker);
        assertEquals("Bandra West", ((TextView) create.findViewById(R.id.edt_event_location)).getText().toString());
        create.findViewById(R.id.edt_event_location).performClick();
        picker = AppRun.next(create);
        AppRun.type(picker, R.id.search, "Koramangala");
        LocationTest.tap(picker, "Koramangala, Bengaluru, Karnataka, India");
        LocationTest.returnTo(create, picker);
        for (int id : new int[]{R.id.tv_from_date, R.id.tv_from_time, R.id.tv_to_date, R.id.tv_to_time}) {
            create.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
            List<Fragment> shown = create.getSupportFragmentManager().getFragments();
            ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        }
        AppRun.press(create.getWindow().getDecorView(), "Exhibitors");
        Intent toSelect = shadowOf(create).peekNextStartedActivity();
        FragmentActivity select = (FragmentActivity) AppRun.next(create);
        AppRun.type(select, R.id.edtSearch, "Biryani");
        AppRun.waitFor(() -> !select.getSupportLoaderManager().hasRunningLoaders());
        row(select, "Biryani Bay").performClick();
        AppRun.waitFor(() -> row(select, "Biryani Bay").findViewById(R.id.imageViewSelected).isShown()
                && ((ImageView) row(select, "Biryani Bay").findViewById(R.id.imageViewSelected)).getDrawable() != null);
        CollectionsTest.menu(select, R.id.save);
        AppRun.waitFor(select::isFinishing);
        shadowOf(create).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        create.findViewById(R.id.tvDone).performClick();
        AppRun.waitFor(() -> create.isFinishing());
        String mine = events(kim, "mine");
        assertTrue(mine, mine.contains("Biryani fest") && mine.contains("\"city\":\"Bengaluru\""));
        JSONObject u = kim.getJSONObject("userData");
        assertTrue(AppRun.call("/event10", new JSONObject().put("method", "getExhibitors").put("service_key", u.getString("token"))
                .put("userID", u.get("id")).put("eventID", mine.replaceAll(".*\"eventID\":\"(\\d+)\".*", "$1")))
                .toString().contains("Biryani Bay"));
    }

    @Test
    public void createAnEventAtATypedPlace() throws Exception {
        JSONObject lee = AppRun.signedIn("lee49@mail.example");
        DashBoardActivity dash = events();
        dash.findViewById(R.id.dash_fab).performClick();
        FragmentActivity create = (FragmentActivity) AppRun.next(dash);
        AppRun.type(create, R.id.et_event_name, "Dosa walk");
        // the place typed into the location field, not picked: the form has no coordinates for it
        AppRun.type(create, R.id.edt_event_location, "Koramangala");
        AppRun.type(create, R.id.edt_description, "Six stalls in one evening");
        for (int id : new int[]{R.id.tv_from_date, R.id.tv_from_time, R.id.tv_to_date, R.id.tv_to_time}) {
            create.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
            List<Fragment> shown = create.getSupportFragmentManager().getFragments();
            ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        }
        create.findViewById(R.id.tvDone).performClick();
        AppRun.waitFor(() -> create.isFinishing());
        String mine = events(lee, "mine");
        assertTrue(mine, mine.contains("Dosa walk") && mine.contains("\"city\":\"Bengaluru\""));
        JSONObject u = lee.getJSONObject("userData");
        assertEquals("Six stalls in one evening", AppRun.call("/event10", new JSONObject().put("method", "getEventDetails")
                .put("service_key", u.getString("token")).put("userID", u.get("id"))
                .put("eventID", mine.replaceAll(".*\"eventID\":\"(\\d+)\".*", "$1"))).getJSONObject("result").getString("description"));
    }
}
