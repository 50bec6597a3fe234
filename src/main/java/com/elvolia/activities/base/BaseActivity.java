package com.elvolia.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.fragments.ImageGridFragment;
import com.elvolia.fragments.curatedlist.CuratedListPagerFragment;
import com.elvolia.fragments.filters.CategoryFilterFrag;
import com.elvolia.fragments.filters.SocialFilterFrag;
import com.elvolia.fragments.filters.SortByFilterFrag;
import com.elvolia.fragments.registration.ForgetPasswordFragment;
import com.elvolia.fragments.registration.NewPasswordFragment;
import com.elvolia.fragments.registration.OTPVerification;
import com.elvolia.fragments.registration.SignInFragment;
import com.elvolia.fragments.registration.SignUpFragment;
import com.elvolia.fragments.search.SearchAllFragment;
import com.elvolia.fragments.user.FollowPagerFragment;
import com.elvolia.fragments.vendor.MultiselectVendorsFragment;
import com.elvolia.fragments.vendor.NearByFoodSpotsFragment;
import com.elvolia.fragments.vendor.VendorListMapFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.util.Constants;
import com.elvolia.util.Network;
import com.elvolia.util.Prograss;
import com.elvolia.util.Tracker;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for screens that load data through NetworkLoader, as BaseFragment is for fragments. Results
 * go through a Handler and reach onLoadFinished(int, ServerResponse, Message).
 */
public abstract class BaseActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ServerResponse>, View.OnClickListener, IMessenger {

    public SmoothProgressBar progressBar;
    public Prograss prograss;
    /**
     * Form fields of the multipart requests built with new NetworkLoader(this, params, args).
     */
    public HashMap<String, String> params = new HashMap<>();
    protected boolean iconifiedSearch;
    protected String query;

    private NetworkHandler handler = new NetworkHandler();
    private ProgressBar pbTemp;
    private boolean askBeforeFinish = false;
    private int askMessage = R.string.exit_content;
    private long backPressedAt;

    protected abstract void findAllViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prograss = new Prograss(this);
        Tracker.trackPage(this, getClass());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
    }

    /**
     * When ask is true, back on the last screen of the stack shows messageRes and only a second
     * back within two seconds finishes the activity.
     */
    public void setAskbeforeFinish(boolean ask, int messageRes) {
        askBeforeFinish = ask;
        askMessage = messageRes;
    }

    @Override
    public void onBackPressed() {
        if (askBeforeFinish && getSupportFragmentManager().getBackStackEntryCount() == 0
                && System.currentTimeMillis() - backPressedAt > 2000) {
            backPressedAt = System.currentTimeMillis();
            Toast.makeText(this, getString(askMessage), Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }

    public Snackbar getSnackbar(int duration, String text, String actionText) {
        return getSnackbar(duration, text, actionText, 0);
    }

    /**
     * actionId R.id.ACTION_GO_TO_WELCOME makes the action open the welcome screen; with any other
     * id the action only dismisses the snackbar. No action is set when actionText is empty.
     */
    public Snackbar getSnackbar(int duration, String text, String actionText, final int actionId) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text == null ? "" : text, duration);
        if (actionText != null && !actionText.equals("")) {
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionId == R.id.ACTION_GO_TO_WELCOME) {
                        startActivity(new Intent(BaseActivity.this, WelcomeActivity.class));
                    }
                }
            });
        }
        return snackbar;
    }

    /**
     * Back stack entries are named after the full class name of frag. If such an entry exists, it
     * is popped inclusively and no new transaction is made. frag gets bundle as its arguments and
     * is returned in both cases.
     */
    public Fragment replaceFragment(Fragment frag, int layoutID, Bundle bundle, boolean addtibackstack) {
        if (frag != null) {
            boolean fragmentPopped = false;
            String backStateName = frag.getClass().getName();
            FragmentManager fm = getSupportFragmentManager();
            frag.setArguments(bundle);
            try {
                fragmentPopped = fm.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception ex) {
            }
            if (!fragmentPopped) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(layoutID, frag, frag.getClass().getSimpleName());
                if (addtibackstack)
                    ft.addToBackStack(backStateName);
                ft.commit();
            }
        }
        return frag;
    }

    public Fragment replaceFragment(Fragment frag, int layoutID, Bundle bundle) {
        return replaceFragment(frag, layoutID, bundle, false);
    }

    public Fragment replaceFragment(int fragId, int layoutID, Bundle bundle) {
        return replaceFragment(fragId, layoutID, bundle, false);
    }

    /**
     * Shows the fragment that fragId names; an unknown id shows nothing and returns null.
     */
    public Fragment replaceFragment(int fragId, int layoutID, Bundle bundle, boolean addtibackstack) {
        return replaceFragment(getFragment(fragId), layoutID, bundle, addtibackstack);
    }

    private Fragment getFragment(int fragId) {
        switch (fragId) {
            case R.id.SIGNIN:
                return new SignInFragment();
            case R.id.SIGNUP:
                return new SignUpFragment();
            case R.id.OTP:
                return new OTPVerification();
            case R.id.FORGET_PASSWORD:
                return new ForgetPasswordFragment();
            case R.id.NEW_PASSWORD:
                return new NewPasswordFragment();
            case R.id.FRAG_POPULAR:
                return new NearByFoodSpotsFragment();
            case R.id.FRAG_VENDOR_MAP_LIST:
                return new VendorListMapFragment();
            case R.id.FRAG_SORT_BY:
                return new SortByFilterFrag();
            case R.id.FRAG_SOCIAL_FILTER:
                return new SocialFilterFrag();
            case R.id.FRAG_CATEGORY_FILTER:
                return new CategoryFilterFrag();
            case R.id.SEARCHALLCONTENT:
                return new SearchAllFragment();
            case R.id.FRAG_IMAGE_GRID:
                return new ImageGridFragment();
            case R.id.FRAG_LIST_PAGER:
            case R.id.FRAG_CUR_MINE:
                return new CuratedListPagerFragment();
            case R.id.FRAG_FOLLOW_FOLLOWINGS:
                return new FollowPagerFragment();
            case R.id.MULTISELECTVENDOR:
                return new MultiselectVendorsFragment();
        }
        return null;
    }

    /**
     * Shows progressbar (when given) until onLoadFinished and returns the support LoaderManager.
     */
    public LoaderManager getSupportLoaderManager(ProgressBar progressbar) {
        pbTemp = progressbar;
        if (pbTemp != null)
            pbTemp.setVisibility(View.VISIBLE);
        return getSupportLoaderManager();
    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        return new NetworkLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<ServerResponse> loader, ServerResponse data) {
        if (pbTemp != null)
            pbTemp.setVisibility(View.GONE);
        pbTemp = null;
        handler.sendMessage(handler.obtainMessage(loader.getId(), data));
    }

    @Override
    public void onLoaderReset(Loader<ServerResponse> loader) {

    }

    /**
     * Overrides should call super: it destroys the finished loader, signs the user out to the
     * welcome screen when the server says the session is no longer valid (errorCode 6 or HTTP
     * 403), and handles the guest and social sign-up replies.
     */
    protected void onLoadFinished(int id, ServerResponse data, Message msg) {
        getSupportLoaderManager().destroyLoader(id);
        if (data == null)
            return;
        if (isSessionInvalid(data) && NounsApp.getUser() != null) {
            endSession();
            return;
        }
        if (id == R.id.skip || id == R.id.SOCIAL_SIGNUP) {
            if (data.getResponseCode() == 200) {
                FullUserWrapper user;
                try {
                    user = new Gson().fromJson(data.getServerResponse(), FullUserWrapper.class);
                } catch (Exception e) {
                    getSnackbar(Snackbar.LENGTH_SHORT, e.getLocalizedMessage(), "").show();
                    return;
                }
                if (user != null && user.success == 1) {
                    NounsApp.setUser(data.getServerResponse());
                    if (id == R.id.SOCIAL_SIGNUP) {
                        Tracker.trackRegistration(this, data.getBundle().getString("registration"));
                    }
                    startActivity(new Intent(this, DashBoardActivity.class));
                    finish();
                } else if (user != null) {
                    getSnackbar(Snackbar.LENGTH_SHORT, user.errstr, "").show();
                }
            } else if (data.getException() != null) {
                getSnackbar(Snackbar.LENGTH_SHORT, data.getException().getLocalizedMessage(), "").show();
            }
        }
    }

    /**
     * Signs the user out on the device and opens the welcome screen in a new task.
     */
    protected void endSession() {
        NounsApp.setUser("");
        // The session's requests still under way end with it.
        Network.getInstance(this).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The body every request of the signed-in user starts with: the method and the user's credentials.
     */
    protected JSONObject authJson(String method) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("method", method);
        object.put("service_key", NounsApp.getUser().getUserData().getToken());
        object.put("deviceToken", NounsApp.getApp().getDeviceId());
        object.put("userID", NounsApp.getUser().getUserData().getId());
        return object;
    }

    private boolean isSessionInvalid(ServerResponse data) {
        if (data.getResponseCode() == 403)
            return true;
        if (data.getResponseCode() == 200 && data.getServerResponse() != null) {
            try {
                Response response = new Gson().fromJson(data.getServerResponse(), Response.class);
                return response != null && response.errorCode == 6;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                guestLogin();
                break;
        }
    }

    /**
     * Continues as a guest: the guestLogin reply is stored as the user, then the dashboard opens.
     */
    private void guestLogin() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("method", Constants.METHODS.METHOD_GUEST_LOGIN);
            jobj.put("service_key", "YOUR_SERVICE_KEY");
            jobj.put("deviceType", "android");
            jobj.put("deviceToken", NounsApp.getApp().getDeviceId());
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, Constants.URLS.USER);
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jobj.toString());
            getSupportLoaderManager(progressBar).restartLoader(R.id.skip, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMessege(int cmd, int level, String msg, Bundle bundle, Object obj) {
        return false;
    }

    private class NetworkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServerResponse data = null;
            if (msg.obj != null) {
                data = (ServerResponse) msg.obj;
            }
            BaseActivity.this.onLoadFinished(msg.what, data, msg);
        }
    }
}
