/*
 * Takes the login string typed on the welcome screen, sorts it as email, phone or username, and
 * asks the backend whether that login already exists. The keyboard Done action and the go button
 * both call gotoSignUp. gotoSignUp builds an "isLoginExist" JSON request and starts it through the
 * loader manager under the CHECK_USER id while a progress indicator shows. onLoadFinished stops
 * the indicator and parses the reply. Depending on the reply's status and registration mask, it
 * opens AuthActivity on sign-up, sign-in or create-password. The checked string and its type stay
 * in fields between request and reply, so the reply handlers use the values of the latest request.
 */
package com.elvolia.fragments.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.prelogin.AuthActivity;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.oldmodels.UserExist;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Prograss;
import com.elvolia.util.Utils;
import com.elvolia.widget.KEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeFragment extends BaseFragment {

    private ImageView go;
    private EditText userId;
    /**
     * Login type sent as "loginType", holding one of the USERSTRING values. It is null when the
     * last string checked could not be classified.
     */
    private String userStringType;
    /**
     * String sent in the last request. The reply handlers pass it to AuthActivity as "user_string"
     * instead of reading the text field again.
     */
    private String checkedUserString;
    /**
     * Built in onCreateView. gotoSignUp shows it once a request starts, and onLoadFinished stops
     * it for every finished load.
     */
    private Prograss prograss;

    @Override
    protected void findAllViews(View v) {
        go = (ImageView) v.findViewById(R.id.go);
        userId = (EditText) v.findViewById(R.id.userString);
        // Pressing the keyboard Done action runs the same check as tapping the go button.
        userId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    gotoSignUp(userId.getText().toString().trim());
                }
                // Returning false leaves the action unconsumed, so the editor still does its
                // default handling for it.
                return false;

            }
        });
        go.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.welcome_fragment, container, false);
        findAllViews(rootView);
        prograss = new Prograss(getActivity());
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go:
                gotoSignUp(userId.getText().toString().trim());
                break;
        }
    }

    private void gotoSignUp(String userString) {
        // Reset so that a string matching no rule is not sent with the type of the previous check.
        // The tests run in order email, mobile, username, so a string matching several rules takes
        // the first type that matches.
        userStringType = null;
        if (Utils.isEmailValid(userString)) {
            userStringType = USERSTRING.EMAIL;
        } else if (Utils.isValidMobile(userString)) {
            userStringType = USERSTRING.PHONE;
            // A phone string longer than 10 characters shows an error and returns before any
            // request. For example, an 11-digit number stops here and leaves checkedUserString
            // unchanged.
            if (userString.length() > 10) {
                // TextInputLayout (design 24 and later) holds its EditText in an inner frame
                ((TextInputLayout) userId.getParent().getParent()).setError(getString(R.string.invalid_length, userId.getHint(),10));
                return;
            }
        } else if (Utils.isUserNameValid(userString)) {
            userStringType = USERSTRING.UNIQIEID;
        }

        // A request goes out only when the field passes KEditText validation and userStringType is
        // non-null.
        if (KEditText.validateEditText(userId)) {
            if (userStringType != null) {
                try {
                    // The JSON carries the method name, device id, service key, the string itself
                    // and its type, and is sent as the POST body under "json_req_str".
                    JSONObject checkUser = new JSONObject();
                    checkUser.put("method", "isLoginExist");
                    checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
                    checkUser.put("service_key", "YOUR_SERVICE_KEY");
                    checkUser.put("loginString", userString);
                    // Set only once a request is being built, so a rejected string never
                    // overwrites the value the pending reply will use.
                    checkedUserString = userString;
                    checkUser.put("loginType", userStringType);
                    Bundle bundle = new Bundle();
                    bundle.putString(NetworkLoader.URL_PARAM, "https://backend.example/api10");
                    bundle.putString("request_type", "POST");
                    bundle.putString("json_req_str", checkUser.toString());
                    // restartLoader replaces any earlier CHECK_USER loader with one built from
                    // this bundle, and its result comes back to this fragment's onLoadFinished.
                    // The progress indicator is shown only when a loader was actually started.
                    if (getLoaderManager() != null) {
                        getLoaderManager().restartLoader(R.id.CHECK_USER, bundle, this);
                        prograss.show();
                    }

                } catch (JSONException e) {
                    // A JSONException drops the request silently, and the progress indicator was
                    // never shown.
                    e.printStackTrace();

                }

            }
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Stopped before anything else, so the indicator goes away on success, on a non-200 code
        // and when parsing throws.
        prograss.stop();
        try {
            // Only a 200 reply is parsed. Other codes skip straight to the exception toast and the
            // loader cleanup.
            if (rdata.getResponseCode() == 200) {
                Gson gson = new Gson();
                switch (id) {
                    case R.id.CHECK_USER:

                        UserExist response = gson.fromJson(rdata.getServerResponse(), UserExist.class);
                        // errorCode 0 means the check itself succeeded. Within that, status 0
                        // means the login is unknown, so the user goes to sign-up with both the
                        // string and its type. Any other status means the login exists and the
                        // registration mask decides the next screen.
                        if (response.errorCode == 0) {
                            if (response.status == 0) {
                                Intent intent = new Intent(getActivity(), AuthActivity.class);
                                intent.putExtra("fragtorep", R.id.SIGNUP);
                                intent.putExtra("user_string", checkedUserString);
                                intent.putExtra("user_string_type", userStringType);
                                startActivity(intent);
                            } else {
                                // regType is a bit mask of the sources the user registered with
                                if (AppConstants.checkType(response.regType, AppConstants.MANUAL_SIGNUP)) {
                                    // A user who signed up manually is sent to sign-in with the
                                    // checked string.
                                    Intent intent = new Intent(getActivity(), AuthActivity.class);
                                    intent.putExtra("user_string", checkedUserString);
                                    intent.putExtra("fragtorep", R.id.SIGNIN);
                                    startActivity(intent);
                                } else {
                                    // The login exists only through social sign-ups. A dialog that
                                    // cannot be dismissed by tapping outside names those sources
                                    // and offers to create a password.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                    alertDialogBuilder.setTitle("Already registered!");
                                    alertDialogBuilder.setCancelable(false);
                                    // Names are added in bit order GOOGLE_SIGNUP, FACEBOOK_SIGNUP, TWITTER_SIGNUP and joined with " & ".
                                    // For example, regType 6 gives "Google Plus & Facebook", and
                                    // the second placeholder gets "Google Plus or Facebook". If
                                    // none of these bits is set, reg stays empty.
                                    String reg = "";
                                    if (AppConstants.checkType(response.regType, AppConstants.GOOGLE_SIGNUP)) {
                                        reg = "Google Plus";
                                    }
                                    if (AppConstants.checkType(response.regType, AppConstants.FACEBOOK_SIGNUP)) {
                                        if (reg.equals("")) {
                                            reg = "Facebook";
                                        } else {
                                            reg = reg + " & Facebook";
                                        }
                                    }

                                    if (AppConstants.checkType(response.regType, AppConstants.TWITTER_SIGNUP)) {
                                        if (reg.equals("")) {
                                            reg = "Twitter";
                                        } else {
                                            reg = reg + " & Twitter";
                                        }
                                    }
                                    alertDialogBuilder.setMessage(getString(R.string.already_registered, reg, reg.replace("&", "or")));

                                    // A null listener means Cancel only closes the dialog.
                                    alertDialogBuilder.setNegativeButton("Cancel", null);

                                    alertDialogBuilder.setPositiveButton("Create Password", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Create Password opens the forget-password screen,
                                            // titled "Create Password", for the checked string.
                                            Intent intent = new Intent(getActivity(), AuthActivity.class);
                                            intent.putExtra("title", "Create Password");
                                            intent.putExtra("user_string", checkedUserString);
                                            intent.putExtra("fragtorep", R.id.FORGET_PASSWORD);

                                            startActivity(intent);
                                        }
                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }
                        }
                        break;

                    case R.id.SIGNUP:
                        // Stores the raw reply body as the app user.
                        NounsApp.setUser(rdata.getServerResponse());
                        if (NounsApp.getUser().success == 1) {
                        }
                        break;

                }
            }
            // An exception carried in the response is shown as a long toast whatever the response
            // code was.
            if (rdata.getException() != null) {
                Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception thrown while handling the reply ends here as a toast instead of
            // escaping. For example, a null parsed reply fails when errorCode is read.
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        if (getLoaderManager() != null) {
            // The loader is destroyed once its result is handled, so the cached reply is not
            // delivered to this fragment again.
            getLoaderManager().destroyLoader(id);
        }
    }

    /**
     * Values sent as "loginType" and passed to sign-up as "user_string_type".
     */
    public static class USERSTRING {
        public static String PHONE = "phone";
        public static String EMAIL = "email";
        public static String UNIQIEID = "username";
    }
}
