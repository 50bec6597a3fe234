/*
 * Launch screen that, three seconds after resuming, decides where the user goes next from the user
 * stored in NounsApp. The choices are an auto-login request that leads to the dashboard, a pending
 * phone or email verification in AuthActivity, or the demo or welcome screen. The decision runs in
 * a Runnable that onResume posts on a Handler and onPause removes, and onStop finishes the
 * activity so it does not stay in the back stack. Separately, onCreate reads any Firebase dynamic
 * link and reports the referral through a NetworkLoader whose result is only printed.
 */
package com.elvolia.activities.prelogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.localytics.android.Localytics;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.foodspot.DemoActivity;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ServerResponse> {

    /**
     * Posts and cancels the routing Runnable; it is created on the main thread, so the Runnable
     * runs there and can start activities.
     */
    private Handler handler = new Handler();

    private FullUserWrapper user;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Localytics.onNewIntent(this, intent);
    }

    /**
     * Sends the stored session through Volley. Success stores the returned user in NounsApp and
     * opens DashBoardActivity; any error sends the user to WelcomeActivity.
     */
    private void autoLogin() {
        NetworkRequest<FullUserWrapper> gsonRequest = new NetworkRequest<>("https://www.app-backend.example/api10?method=autoLogin",
                null, new Response.Listener<FullUserWrapper>() {
            @Override
            public void onResponse(FullUserWrapper respo) {
                NounsApp.setUser(respo);
                startActivity(new Intent(SplashActivity.this, DashBoardActivity.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }

        }, FullUserWrapper.class);
        // When online, the cached entry for this request is removed so a fresh reply is fetched.
        // Offline the entry is kept, and because caching stays on, a reply cached on an earlier
        // launch can still be delivered.
        if (Utils.isOnLine(this)) {
            Network.getInstance(this).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
        }

        gsonRequest.setShouldCache(true);
        Network.getInstance(this).addToRequestQueue(gsonRequest);
    }

    private Intent intent;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            user = NounsApp.getUser();
            // A session counts only if the token is non-empty and differs from the literal service
            // key string; otherwise the user is treated as new and goes to the demo/welcome
            // branch.
            if (user != null && user.getUserData() != null && !user.getUserData().getToken().equals("") && !user.getUserData().getToken().equals("YOUR_SERVICE_KEY")) {
                // Google, Facebook and Twitter sign-ups, and accounts whose status shows email or
                // phone verified, are auto-logged in. The later branches handle unverified
                // accounts, checking phone before email.
                if (AppConstants.checkType(user.getUserData().getRegType(), AppConstants.GOOGLE_SIGNUP) || AppConstants.checkType(user.getUserData().getRegType(), AppConstants.FACEBOOK_SIGNUP) || AppConstants.checkType(user.getUserData().getRegType(), AppConstants.TWITTER_SIGNUP) || AppConstants.checkType(user.getUserData().getStatus(), AppConstants.USER_EMAIL_VERIFIED) || AppConstants.checkType(user.getUserData().getStatus(), AppConstants.USER_PHONE_VERIFIED)) {
                    autoLogin();
                } else if (!user.getUserData().getPhone().equals("")) {  //  phoneVerify pending
                    Intent intent = new Intent(SplashActivity.this, AuthActivity.class);
                    // AuthActivity reads fragtorep to open the OTP fragment, and phone and userId
                    // reach that fragment because AuthActivity passes the whole extras Bundle as
                    // its arguments.
                    intent.putExtra("fragtorep", R.id.OTP);
                    intent.putExtra("phone", "" + user.getUserData().getPhone());
                    intent.putExtra("userId", "" + user.getUserData().getId());
                    startActivity(intent);
                } else if (!user.getUserData().getEmail().equals("")) { //  email pending
                    Intent intent = new Intent(SplashActivity.this, AuthActivity.class);
                    intent.putExtra("fragtorep", R.id.SIGNIN);
                    intent.putExtra("userId", "" + user.getUserData().getId());
                    // The username is preferred as the sign-in prefill; the email is used only
                    // when the username is empty.
                    if (user.getUserData().getUName().equals("")) {
                        intent.putExtra("user_string", user.getUserData().getEmail());
                    } else {
                        intent.putExtra("user_string", user.getUserData().getUName());
                    }
                    intent.putExtra("verifyEmail", true);
                    startActivity(intent);
                } else {   //  nothing pending
                    long ct = System.currentTimeMillis();
                    long prev = NounsApp.getApp().getPreferences().getLong("lastDemoTime", 0);
                    long diff = ct - prev;
                    // DAY_MILIES is one day. The demo shows only if a day has passed and skipCount
                    // (default 1) is still 1 or 2. The default lastDemoTime of 0 makes the first
                    // check always pass the time test.
                    if (diff > Constants.DAY_MILIES && NounsApp.getApp().getPreferences().getInt("skipCount",1) < 3) {
                        //Demo enable checked
                        intent = new Intent(SplashActivity.this, DemoActivity.class);
                    } else {//Demo disable checked
                        intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                    }
                    startActivity(intent);
                }
            } else {    //  welcome onwards
                // This repeats the demo check from the nothing-pending branch, so any change to
                // the demo rule has to be made in both places.
                long ct = System.currentTimeMillis();
                long prev = NounsApp.getApp().getPreferences().getLong("lastDemoTime", 0);
                long diff = ct - prev;
                if (diff > Constants.DAY_MILIES && NounsApp.getApp().getPreferences().getInt("skipCount",1) < 3) {
                    //Demo enable checked
                    intent = new Intent(SplashActivity.this, DemoActivity.class);
                } else {//Demo disable checked
                    intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                }
                startActivity(intent);
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Log.d("RefLog", "install");
        // When the launcher starts this activity with ACTION_MAIN into a task where it is not the
        // root, it finishes at once, so tapping the icon returns to the existing task instead of
        // stacking a new splash.
        if (!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (getIntent().getAction() != null) {
                    if (getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                        finish();
                        return;
                    }
                }
            }
        }
        setContentView(R.layout.activity_splash_screen);


        FirebaseAnalytics.getInstance(this);

        /**
         * App invite handling
         */
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        // data is null when the app was not opened through a dynamic link, so
                        // ordinary launches skip the referral request.
                        if (data != null) {
                            Uri deepLink = data.getLink();

                            FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(data);
                            if (invite != null) {
                                invite.getInvitationId();
                            }

                            try {
                                Toast.makeText(SplashActivity.this, "Invited by " + deepLink.getQueryParameter("uname"), Toast.LENGTH_LONG).show();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("method", "referralConsumer");
                                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                                jsonObject.put("service_key", "YOUR_SERVICE_KEY");
                                // The inviter's name and id come from the link's uname and uid
                                // query parameters; a missing one yields null in the toast text
                                // and in referralID.
                                jsonObject.put("referralID", deepLink.getQueryParameter("uid"));

                                Bundle params = new Bundle();
                                params.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
                                params.putString("request_type", "POST");
                                params.putString("json_req_str", jsonObject.toString());

                                if (getSupportLoaderManager() != null) {
                                    // restartLoader, unlike initLoader, discards any earlier
                                    // CHECK_USER loader so this request runs with the new params.
                                    // The result arrives in onLoadFinished below.
                                    getSupportLoaderManager().restartLoader(R.id.CHECK_USER, params, SplashActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });

    }


    /**
     * Splits a query string on & and then on =, so "a=1&b=2" gives {a=1, b=2}. A repeated name
     * keeps its last value, "a=1=2" keeps only 1, and a pair without = throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Map<String, String> getQueryMap(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.split("=")[1];
            map.put(name, value);
        }
        return map;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes the splash from the back stack once another activity covers
        // it, so Back never returns here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing waits 3000 ms and is scheduled only when the Google Play services check passes;
        // otherwise no routing is posted.
        if (Utils.checkGooglePlayServicesAvailable(this))
            handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending Runnable keeps a paused splash from launching the next screen;
        // onResume posts it again with a fresh three-second delay.
        handler.removeCallbacks(runnable);
    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        return new NetworkLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<ServerResponse> loader, ServerResponse data) {
        // The referral result is only printed to standard output, and nothing else reads it.
        System.out.print(data.getServerResponse());
    }

    @Override
    public void onLoaderReset(Loader<ServerResponse> loader) {

    }

    /**
     * Returns null when the layout has no R.id.coordinator view, so callers must check the result
     * before calling show().
     */
    public Snackbar getSnackbar(int duration, String msg, String actionmsg) {
        View view;
        Snackbar mSnackbar = null;
        view = (View) findViewById(R.id.coordinator);
        if (view != null) {
            mSnackbar = Snackbar.make(view, msg, duration);
        }
        return mSnackbar;
    }
}
