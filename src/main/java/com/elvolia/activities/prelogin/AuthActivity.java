/*
 * Hosts the sign-in, sign-up and password-recovery fragments in the R.id.fragment_place container
 * and switches between them on clicks and on REPLACE_FRAG messages. The launching intent picks the
 * first fragment: its int extra "fragtorep" names one, and without extras sign-in is shown. Clicks
 * copy what the user already typed into a Bundle so the next fragment can prefill it. Finished
 * loaders have their failure surfaced and are then destroyed.
 */
package com.elvolia.activities.prelogin;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;

import com.evmelix.kutils.ServerResponse;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.fragments.registration.ForgetPasswordFragment;
import com.elvolia.fragments.registration.SignInFragment;
import com.elvolia.fragments.registration.SignUpFragment;
import com.elvolia.fragments.registration.WelcomeFragment;
import com.elvolia.util.Utils;

public class AuthActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_container);
        findAllViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any extras at all take this branch, so an intent carrying only other keys still
            // lands on SIGNIN through the default. The whole extras Bundle becomes the fragment's
            // arguments.
            replaceFragment(extras.getInt("fragtorep", R.id.SIGNIN), R.id.fragment_place, getIntent().getExtras());
        } else {
            replaceFragment(new SignInFragment(), R.id.fragment_place, getIntent().getExtras());
        }

    }

    @Override
    protected void findAllViews() {

    }

    @Override
    public boolean onMessege(int msgid, int level, String msg, Bundle bundle, Object obj) {
        switch (msgid) {
            // level carries the target fragment id and obj its arguments; obj must be a Bundle or
            // null, or the cast throws.
            case R.id.REPLACE_FRAG:
                replaceFragment(level, R.id.fragment_place, (Bundle) obj);
                return true;
        }

        return super.onMessege(msgid, level, msg, bundle, obj);
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);

        // A non-200 response leads to a message only when an exception is attached to it.
        if (rdata.getResponseCode() != 200) {
            if (rdata.getException() != null) {
                getSnackbar(Snackbar.LENGTH_SHORT, rdata.getException().getLocalizedMessage(), "");
            }
        }

        if (getLoaderManager() != null) {
            // Destroying the loader after each result keeps the LoaderManager from handing the
            // same response back when this id is used again.
            getLoaderManager().destroyLoader(id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.tv_signup:

                String userString = ((EditText) findViewById(R.id.edt_user_feild)).getText().toString();
                // Empty input adds nothing, so SignUpFragment gets an empty Bundle. Non-empty
                // input is always passed as user_string. user_string_type is set only when the
                // input passes as an email, which is checked first, or as a mobile number; "abc"
                // gets no type.
                if (!userString.equals("")) {
                    if (Utils.isEmailValid(userString)) {
                        b.putString("user_string_type", WelcomeFragment.USERSTRING.EMAIL);
                    } else if (Utils.isValidMobile(userString)) {
                        b.putString("user_string_type", WelcomeFragment.USERSTRING.PHONE);
                    }
                    b.putString("user_string", userString);
                }

                replaceFragment(new SignUpFragment(), R.id.fragment_place, b, true);
                break;

            case R.id.tv_forgot_password:
                b.putString("user_string", ((EditText) findViewById(R.id.edt_user_feild)).getText().toString());
                replaceFragment(new ForgetPasswordFragment(), R.id.fragment_place, b, true);
                break;
            case R.id.tv_signin:
                // The trimmed email field wins over the phone field; if both are blank, sign-in
                // opens with no prefill.
                if (!((EditText) findViewById(R.id.email)).getText().toString().trim().equals("")) {
                    b.putString("user_string", ((EditText) findViewById(R.id.email)).getText().toString().trim());
                } else if (!((EditText) findViewById(R.id.phone)).getText().toString().trim().equals("")) {
                    b.putString("user_string", ((EditText) findViewById(R.id.phone)).getText().toString().trim());
                }
                replaceFragment(new SignInFragment(), R.id.fragment_place, b, true);
                break;


        }

    }
}
