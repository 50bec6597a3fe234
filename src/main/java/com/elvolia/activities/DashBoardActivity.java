package com.elvolia.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltabex.mobicomkit.api.account.user.MobiComUserPreference;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.leaderboard.LeaderBoardActivity;
import com.elvolia.activities.location.SearchLocationActivity;
import com.elvolia.activities.user.FindFriendsActivity;
import com.elvolia.fragments.PreferenceFragment;
import com.elvolia.fragments.chat.NotificationFragment;
import com.elvolia.fragments.chat.RecentChatsFragment;
import com.elvolia.fragments.curatedlist.CuratedListPagerFragment;
import com.elvolia.fragments.eventlist.EventListFragment;
import com.elvolia.fragments.filters.CuisineFilterFrag;
import com.elvolia.fragments.post.FragPostList;
import com.elvolia.fragments.user.FragUserProfile;
import com.elvolia.fragments.vendor.FoodSpotsTampletsFragment;
import com.elvolia.fragments.vendor.NearByFoodSpotsFragment;
import com.elvolia.fragments.vendor.VendorListMapFragment;
import com.elvolia.interfaces.IClickFabBtn;
import com.elvolia.interfaces.ISearch;
import com.elvolia.interfaces.LocationChanged;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.oldmodels.AddressComponent;
import com.elvolia.util.Constants;
import com.elvolia.util.Tracker;
import com.elvolia.util.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen every sign-in path opens. Five tabs share R.id.fragment_holder: 0 story feed, 1
 * food spots (list or map), 2 curated lists, 3 notifications with the recent chats, 4 own profile.
 * The toolbar holds the search box (ISearch) and the location picker (OnHideLocationPicker); the
 * FAB calls IClickFabBtn.onClickFab on the shown fragment. The options menu starts the screens
 * with no other starter: events, leaderboard, notification settings, find friends and log out.
 */
public class DashBoardActivity extends BaseActivity implements ISearch, OnHideLocationPicker {

    public static final int SEARCH_LOCATION = 1199;

    TextView[] navItems = new TextView[5];
    TextView navBadge;
    FloatingActionButton fab;
    EditText edtSearch;
    TextView tvTitle, tvLocation;
    int navPosition = -1;
    /** The holder shows a tab's own screen, not one opened from it. */
    private boolean tabShown;
    /**
     * Tab 1 shows the food-spot list or the map, whichever was last chosen.
     */
    boolean spotsOnMap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_dashboard);
        findAllViews();
        setAskbeforeFinish(true, R.string.exit_content);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // OTPVerification sends "editProfile" so that the profile tab opens its editor.
            if (extras != null && extras.getBoolean("editProfile", false)) {
                showTab(4, extras);
            } else {
                showTab(0, null);
            }
        }
        updateFcm();
        // The chat SDK signs its requests with the signed-in user.
        MobiComUserPreference.getInstance(this).setUserId(NounsApp.getUser().getUserData().getId());
        MobiComUserPreference.getInstance(this).setToken(NounsApp.getUser().getUserData().getToken());
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        tvTitle = (TextView) findViewById(R.id.dash_title);
        tvLocation = (TextView) findViewById(R.id.dash_location);
        edtSearch = (EditText) findViewById(R.id.dash_search);
        fab = (FloatingActionButton) findViewById(R.id.dash_fab);
        navBadge = (TextView) findViewById(R.id.dash_nav_badge);
        int[] ids = {R.id.dash_nav_feed, R.id.dash_nav_spots, R.id.dash_nav_lists, R.id.dash_nav_notifications, R.id.dash_nav_profile};
        for (int i = 0; i < ids.length; i++) {
            navItems[i] = (TextView) findViewById(ids[i]);
            final int position = i;
            navItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tab already shown stays as it is.
                    if (position != navPosition || !tabShown)
                        showTab(position, null);
                }
            });
        }
        tvLocation.setOnClickListener(this);
        fab.setOnClickListener(this);
        setTitle("", "");
    }

    /**
     * Puts the fragment of a tab into R.id.fragment_holder. Guests get the sign-in snackbar for
     * the notification and profile tabs.
     */
    private void showTab(int position, Bundle args) {
        if ((position == 3 || position == 4) && NounsApp.isGuestUser()) {
            getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
            return;
        }
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = spotsOnMap ? VendorListMapFragment.getInstance(null) : new FoodSpotsTampletsFragment();
                break;
            case 2:
                if (args == null) {
                    args = new Bundle();
                    args.putInt(CuratedListPagerFragment.POSITION, 0);
                }
                args.putString("userID", NounsApp.getUser().getUserData().getId());
                fragment = new CuratedListPagerFragment();
                break;
            case 3:
                fragment = new NotificationFragment();
                break;
            case 4:
                if (args == null)
                    args = new Bundle();
                args.putString("id", NounsApp.getUser().getUserData().getId());
                fragment = new FragUserProfile();
                break;
            default:
                // The home feed: its header cards (user, new story, camera, verify or guest) and popular sections.
                if (args == null)
                    args = new Bundle();
                args.putBoolean("fromDashBoard", true);
                args.putBoolean("forceToVerify", true);
                fragment = new FragPostList();
                break;
        }
        showFragment(fragment, args);
        tabShown = true;
        setNavPosition(position);
    }

    private void showFragment(Fragment fragment, Bundle args) {
        replaceFragment(fragment, R.id.fragment_holder, args);
        tabShown = false;
        fab.setVisibility(fragment instanceof IClickFabBtn ? View.VISIBLE : View.GONE);
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /**
     * Marks the tab of the shown fragment in the bottom bar; the fragments call it from onResume.
     */
    public void setNavPosition(int position) {
        navPosition = position;
        for (int i = 0; i < navItems.length; i++) {
            navItems[i].setSelected(i == position);
            navItems[i].setAlpha(i == position ? 1f : 0.5f);
        }
    }

    /**
     * Shows a count on a tab; only the notifications tab (3) has a badge. 0 hides it.
     */
    public void setNavToolTip(int position, int count) {
        if (position == 3) {
            navBadge.setText(String.valueOf(count));
            navBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The recent conversations, shown by NotificationFragment in R.id.recentChats.
     */
    public Fragment getConv() {
        return new RecentChatsFragment();
    }

    @Override
    public Fragment replaceFragment(int fragmentId, int containerId, Bundle args) {
        if (containerId == R.id.fragment_holder && showFragmentById(fragmentId, args)) {
            return getCurrentFragment();
        }
        return super.replaceFragment(fragmentId, containerId, args);
    }

    /**
     * The fragment ids the dashboard's fragments send with REPLACE_FRAG.
     */
    private boolean showFragmentById(int fragmentId, Bundle args) {
        switch (fragmentId) {
            case R.id.FRAG_POPULAR:
                // The map's list icon, its FAB and the feed's "view all" open the nearby food spots
                // around the chosen area, which NearByFoodSpotsFragment titles with "name".
                spotsOnMap = false;
                if (args == null)
                    args = new Bundle();
                SharedPreferences prefs = NounsApp.getApp().getPreferences();
                args.putString("name", args.getString("name", prefs.getString("area", prefs.getString("city", ""))));
                showFragment(new NearByFoodSpotsFragment(), args);
                setNavPosition(1);
                return true;
            case R.id.FRAG_VENDOR_MAP_LIST:
                spotsOnMap = true;
                showTab(1, args);
                return true;
            case R.id.FRAG_CUR_MINE:
                showTab(2, args);
                return true;
            case R.id.FRAG_CATEGORY_FILTER:
                showFragment(new CuisineFilterFrag(), args);
                return true;
        }
        return false;
    }

    @Override
    public boolean onMessege(int cmd, int level, String msg, Bundle bundle, Object obj) {
        if (cmd == R.id.REPLACE_FRAG && showFragmentById(level, bundle)) {
            return true;
        } else if (cmd == R.id.HIDE_FAB) {
            fab.setVisibility(level == 1 ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onMessege(cmd, level, msg, bundle, obj);
    }

    @Override
    public void onClick(View v) {
        if (v == fab) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof IClickFabBtn) {
                ((IClickFabBtn) fragment).onClickFab();
            }
        } else if (v == tvLocation) {
            startActivityForResult(new Intent(this, SearchLocationActivity.class), SEARCH_LOCATION);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.dash_menu_events, 100, R.string.dash_events);
        menu.add(Menu.NONE, R.id.dash_menu_leaderboard, 101, R.string.dash_leaderboard);
        menu.add(Menu.NONE, R.id.dash_menu_settings, 102, R.string.dash_notification_settings);
        menu.add(Menu.NONE, R.id.dash_menu_find_friends, 103, R.string.dash_find_friends);
        menu.add(Menu.NONE, R.id.dash_menu_logout, 104, R.string.dash_logout);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dash_menu_events:
                showFragment(new EventListFragment(), null);
                setNavPosition(-1);
                return true;
            case R.id.dash_menu_leaderboard:
                startActivity(new Intent(this, LeaderBoardActivity.class));
                return true;
            case R.id.dash_menu_settings:
                showFragment(new PreferenceFragment(), null);
                setNavPosition(-1);
                return true;
            case R.id.dash_menu_find_friends:
                startActivity(new Intent(this, FindFriendsActivity.class));
                return true;
            case R.id.dash_menu_logout:
                logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void post(int loaderId, JSONObject object) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, Constants.BASE_URL);
        bundle.putString("json_req_str", object.toString());
        bundle.putString("request_type", "POST");
        getSupportLoaderManager(progressBar).restartLoader(loaderId, bundle, this);
    }

    private void logout() {
        if (NounsApp.isGuestUser()) {
            signedOut();
            return;
        }
        try {
            post(R.id.USER_LOGOUT, authJson(Constants.METHODS.METHOD_LOGOUT_USER));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void signedOut() {
        Tracker.trackLogOut(this);
        endSession();
    }

    /**
     * Sends the device's push registration token to the server.
     */
    private void updateFcm() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (NounsApp.isGuestUser() || TextUtils.isEmpty(token))
            return;
        try {
            JSONObject object = authJson(Constants.METHODS.METHOD_UPDATE_REGISTRATION_TOKEN_TO_SERVER);
            object.put(Constants.REGISTRATION_TOKEN, token);
            post(R.id.UPDATE_FCM, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // The session ends on the device whatever the server answers (unless super already ended
        // it on an invalid-session reply).
        if (id == R.id.USER_LOGOUT && !isFinishing()) {
            signedOut();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_LOCATION) {
            Fragment fragment = getCurrentFragment();
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("myloc")) {
                    // A searched place or the current position comes back as a geocode result
                    // (the area is already stored); its point and city become the chosen place.
                    AddressComponent place = new Gson().fromJson(data.getStringExtra("myloc"), AddressComponent.class);
                    NounsApp.getApp().getEditor().putString("lat", String.valueOf(place.geometry.location.lat))
                            .putString("lng", String.valueOf(place.geometry.location.lng))
                            .putString("city", Utils.getLocality(place, "locality")).commit();
                }
                setTitle("", "");
                if (fragment instanceof LocationChanged) {
                    // SearchLocationActivity stored the chosen place in the preferences.
                    Location location = new Location("prefs");
                    location.setLatitude(Double.parseDouble(NounsApp.getApp().getPreferences().getString("lat", "0")));
                    location.setLongitude(Double.parseDouble(NounsApp.getApp().getPreferences().getString("lng", "0")));
                    ((LocationChanged) fragment).onLocation(location);
                }
            } else if (fragment instanceof LocationChanged) {
                ((LocationChanged) fragment).onLocationFailed();
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof OnNewIntent) {
            ((OnNewIntent) fragment).onNewIntent(intent, intent.getStringExtra(SearchManager.QUERY));
        }
    }

    @Override
    public void onBackPressed() {
        if (navPosition != 0) {
            showTab(0, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void addTextWatcher(TextWatcher watcher) {
        if (edtSearch != null)
            edtSearch.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextWatcher(TextWatcher watcher) {
        if (edtSearch != null)
            edtSearch.removeTextChangedListener(watcher);
    }

    @Override
    public void hideSearchMenu(boolean isLocationAlsoHide) {
        edtSearch.setText("");
        edtSearch.setVisibility(isLocationAlsoHide ? View.GONE : View.VISIBLE);
        tvLocation.setVisibility(isLocationAlsoHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Empty strings show the app name and the chosen city.
     */
    @Override
    public void setTitle(String title_string, String loaction_string) {
        tvTitle.setText(TextUtils.isEmpty(title_string) ? getString(R.string.app_name) : title_string);
        tvLocation.setText(TextUtils.isEmpty(loaction_string)
                ? NounsApp.getApp().getPreferences().getString("city", getString(R.string.dash_choose_location))
                : loaction_string);
    }
}
