/*
 * Hosts a tabbed friend-finding screen: a ViewPager with four fragments (phonebook contacts,
 * suggested people, Facebook friends, other friends). Each tab receives the current search query
 * when a search intent arrives or when the tab becomes selected. Facebook and Twitter sign-in
 * callbacks from the base class lead into server calls run through the loader manager, and
 * onLoadFinished reacts according to the loader id. A successful Facebook connection saves the
 * friends, adds the Facebook bit to the user's registration type and reloads user details; that
 * success forwards a save message to the visible tab, and the reply to it refreshes the Facebook
 * list. The adapter, the selected position and the last query are shared state, so findAllViews
 * must build the adapter before handleIntent reads it.
 */
package com.elvolia.activities.user;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseSignInActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.findfriends.FindOtherFriends;
import com.elvolia.fragments.findfriends.FragmentContacts;
import com.elvolia.fragments.findfriends.FragmentFacebookFreinds;
import com.elvolia.fragments.findfriends.SuggestedPeopleFragment;
import com.elvolia.fragments.findfriends.TwitterFreindsFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.oldmodels.SocialConnections;
import com.elvolia.social.TwitterAuth;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Utils;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class FindFriendsActivity extends BaseSignInActivity implements IMessenger, TwitterAuth.OnConnectTwitter {

    /**
     * Last search query received; it stays null until an ACTION_SEARCH intent arrives and is kept
     * across later non-search intents.
     */
    String search;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Index of the tab to show; it is seeded from the "position" extra, applied in onResume, then
     * updated on each page selection.
     */
    int currentPosition = 0;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        iconifiedSearch = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // findAllViews creates the adapter, so it must run before handleIntent, which calls
        // adapter.getItem.
        findAllViews();

        handleIntent(getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void findAllViews() {
        viewPager = findViewById(R.id.viewPager);
        setViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Only page selection matters here; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition in step so handleIntent and onResume target the tab the
                // user chose, and hands the newly selected fragment the stored query so it filters
                // by the same text.
                currentPosition = position;
                Fragment frag = adapter.getItem(position);
                if (frag instanceof OnNewIntent) {
                    ((OnNewIntent) frag).onNewIntent(intent, search);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is attached; only onResume moves the pager to this tab, which
        // defaults to the first (contacts) when the extra is absent.
        currentPosition = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A search first goes to whatever fragment occupies the content_search_all_contect
        // container, with the query read straight from the intent.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_search_all_contect);
            if (currentFragment instanceof OnNewIntent) {
                ((OnNewIntent) currentFragment).onNewIntent(intent, intent.getStringExtra(SearchManager.QUERY));
            }
        }
        // Only search intents replace the stored query; for any other intent the previous value,
        // possibly null, is sent again.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction()))
            search = intent.getStringExtra(SearchManager.QUERY);
        // The tab at currentPosition also gets the intent and query, e.g. after a search while on
        // position 2 the Facebook fragment receives it.
        Fragment frag = adapter.getItem(currentPosition);
        if (frag instanceof OnNewIntent) {
            ((OnNewIntent) frag).onNewIntent(intent, search);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_all_content, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Tab order here fixes the indexes used elsewhere: 0 contacts, 1 suggested, 2 Facebook, 3
     * other friends.
     */
    private void setViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentContacts(), getResources().getString(R.string.friendphonebook));
        adapter.addFragment(SuggestedPeopleFragment.getInstance(null), getResources().getString(R.string.suggested));

        adapter.addFragment(FragmentFacebookFreinds.getInstance(null), getResources().getString(R.string.facebook));
        adapter.addFragment(new FindOtherFriends(), getResources().getString(R.string.other_friends));


        viewPager.setAdapter(adapter);
    }

    @Override
    public void twitterConnected(TwitterSession session) {
        // Unless the registration type has TWITTER_SIGNUP, the base class handles the Twitter
        // session. Otherwise the followers are fetched directly.
        if (!AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.TWITTER_SIGNUP))
            super.twitterConnected(session);
        else {
            getFollowers();

        }
    }

    @Override
    public void fbLoginSuccess(JSONObject object) {
        connectToFacebook(object);
    }

    /**
     * Asks the server for the current user's full details, identified by the stored token, device
     * id and user id; the reply is handled in onLoadFinished under USER_DETAILS.
     */
    private void getAllData() {
        if (Utils.isNetworkAvailable(this)) {
            JSONObject jobj = new JSONObject();
            Bundle extras;
            try {
                jobj.put("method", "getUserDetails");
                jobj.put("service_key", NounsApp.getUser().getUserData().getToken());
                jobj.put("deviceToken", NounsApp.getApp().getDeviceId());
                jobj.put("userID", NounsApp.getUser().getUserData().getId());
                extras = new Bundle();
                extras.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
                extras.putString("request_type", "POST");
                extras.putString("json_req_str", jobj.toString());

                // restartLoader discards any earlier loader with the USER_DETAILS id, so each call
                // sends a new request with these extras instead of reusing a previous result.
                if (getSupportLoaderManager() != null)
                    getSupportLoaderManager(progressBar).restartLoader(R.id.USER_DETAILS, extras,
                            this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Without a network, only a short toast is shown and no request is queued.
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse serverResponse, Message msg) {
        super.onLoadFinished(id, serverResponse, msg);
        // Replies with any status other than HTTP 200 get only the base class's handling.
        if (serverResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
            SocialConnections response;
            Gson gson;
            switch (id) {
                case R.id.USER_DETAILS:
                    // The global user is replaced from the raw response before its success flag is
                    // checked.
                    NounsApp.setUser(serverResponse.getServerResponse());
                    FullUserWrapper userprofile = NounsApp.getUser();
                    // On success the visible tab is cast to IMessenger without a check, so it must
                    // implement that interface; it receives SOCIAL_SAVE_CONNECTION with the value
                    // 1.
                    if (userprofile.success == 1) {
                        ((IMessenger) adapter.getItem(viewPager.getCurrentItem())).onMessege(R.id.SOCIAL_SAVE_CONNECTION, 1, "", null,
                                null);

                    } else if (userprofile.errorCode == 6) {
                        // Error code 6 sends the user to WelcomeActivity with
                        // FLAG_ACTIVITY_CLEAR_TASK.
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        // Any other failure shows the server's error text and then leaves the
                        // screen.
                        getSnackbar(Snackbar.LENGTH_SHORT, userprofile.errstr, "").show();
                        onBackPressed();
                    }
                    break;
                // A successful Facebook connection saves the friends and sets FACEBOOK_SIGNUP in the
                // registration type. It then refreshes user details, which in turn notifies the
                // current tab.
                case R.id.SOCIAL_CONNECTION:
                    gson = new Gson();
                    response = gson.fromJson(serverResponse.getServerResponse(), SocialConnections.class);
                    if (response.success == 1) {
                        saveFreinds(freindsArray, "facebook");
                        // OR-ing sets the Facebook bit without clearing the others: a type holding
                        // only TWITTER_SIGNUP keeps it and gains FACEBOOK_SIGNUP.
                        NounsApp.getUser().getUserData().setRegType(NounsApp.getUser().getUserData().getRegType() | AppConstants.FACEBOOK_SIGNUP);

                        getAllData();
                    } else if (response.errorCode == 6) {
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, response.errstr, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.SOCIAL_SAVE_CONNECTION:
                    gson = new Gson();
                    response = gson.fromJson(serverResponse.getServerResponse(), SocialConnections.class);

                    // The server's errstr is shown whether or not the response reports success.
                    Toast.makeText(this, response.errstr, Toast.LENGTH_SHORT).show();

                    int position = viewPager.getCurrentItem();
                    ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) viewPager.getAdapter();
                    Fragment fragment = viewPagerAdapter.getItem(position);
                    // Index 2 is the Facebook tab added in setViewPager, so this cast depends on
                    // that order; reordering the tabs there breaks it.
                    if (viewPager.getCurrentItem() == 2) {
                        if (fragment != null) {
                            ((FragmentFacebookFreinds) fragment).updateList();
                        }
                    } else if (fragment instanceof TwitterFreindsFragment) {
                        if (fragment != null) {
                            ((TwitterFreindsFragment) fragment).updateList();
                        }
                    }
                    break;

            }
        }
    }
}
