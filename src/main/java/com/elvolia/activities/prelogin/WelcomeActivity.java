/*
 * Welcome screen that hosts the registration fragments in R.id.fragment_place and sends the
 * sign-in link to AuthActivity. It builds a GoogleSignIn helper for the base class and supplies a
 * NetworkLoader for the SIGNUP loader id. On a successful native sign-up it stores the user,
 * records the registration and opens the dashboard.
 */
package com.elvolia.activities.prelogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.base.BaseSignInActivity;
import com.elvolia.fragments.registration.WelcomeFragment;
import com.elvolia.social.GoogleSignIn;
import com.elvolia.util.Tracker;

public class WelcomeActivity extends BaseSignInActivity {
    private TextView signin, skip;


    private KenBurnsView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleSignin = new GoogleSignIn(this);
        setContentView(R.layout.activity_welcome_screen);

        findAllViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // As in AuthActivity, any extras select the fragment through fragtorep with SIGNIN as
            // the default; only a launch without extras shows WelcomeFragment.
            replaceFragment(extras.getInt("fragtorep", R.id.SIGNIN), R.id.fragment_place, getIntent().getExtras());
        } else {
            replaceFragment(new WelcomeFragment(), R.id.fragment_place, getIntent().getExtras());
        }

    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.SIGNUP:
                // params comes from the base class and is combined with the loader args; every
                // other id falls back to the base class loaders.
                return new NetworkLoader(this, params, args);
        }
        return super.onCreateLoader(id, args);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signin:
                Intent intent = new Intent(this, AuthActivity.class);
                intent.putExtra("fragtorep", R.id.SIGNIN);
                startActivity(intent);
                break;
            default:
                // The skip view and every other click go to the base class handler.
                super.onClick(v);
        }
    }

    @Override
    protected void findAllViews() {
        signin = (TextView) findViewById(R.id.tv_signin);
        skip = (TextView) findViewById(R.id.skip);

        image = (KenBurnsView) findViewById(R.id.image);
        signin.setOnClickListener(this);
        skip.setOnClickListener(this);
    }


    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        try {
            if (rdata.getResponseCode() == 200) {
                switch (id) {
                    case R.id.SIGNUP:
                        NounsApp.setUser(rdata.getServerResponse());
                        // success is 1 on a good sign-up. Any other value shows errstr from the
                        // same response and keeps the user on this screen.
                        if (NounsApp.getUser().success == 1) {
                            Intent intent = new Intent(this, DashBoardActivity.class);
                            startActivity(intent);
                            Tracker.trackRegistration(this,"Native");
                            // finish() removes the welcome screen so Back from the dashboard does
                            // not return to it.
                            finish();
                        } else {
                            getSnackbar(Snackbar.LENGTH_SHORT, NounsApp.getUser().errstr, "").show();
                        }
                        break;
                }
            } else {
                if (rdata.getException() != null) {
                    getSnackbar(Snackbar.LENGTH_SHORT, rdata.getException().getLocalizedMessage(), "").show();
                } else {
                    getSnackbar(Snackbar.LENGTH_SHORT, "Request failed: " + rdata.getResponseCode(), "").show();
                }
            }
        } catch (Exception e) {
            // Any exception thrown while handling the result is shown as a snackbar instead of
            // ending the activity, and the loader is still destroyed below.
            getSnackbar(Snackbar.LENGTH_SHORT, e.getLocalizedMessage(), "").show();
        }
        if (getLoaderManager() != null) {
            // Destroying the loader keeps the finished SIGNUP result from being handed to this
            // method again.
            getLoaderManager().destroyLoader(id);
        }
    }
}
