/*
 * Collects a user identifier for password recovery, sends it as a JSON POST through the base
 * fragment's loader, and routes on the server's reply. findAllViews wires the input, the proceed
 * button and the radio group when the view is created. onForgetPassword sorts the text into email,
 * phone or username and starts the request. onLoadFinished parses a ForgetPasswordResponse and
 * then opens OTPVerification, shows contact choices, or returns to SignInFragment. The fields
 * response and authBy carry state between a username reply and the next request, and SMS
 * permissions are asked for when the view is built.
 */
package com.elvolia.fragments.registration;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.oldmodels.ForgetPasswordResponse;
import com.elvolia.util.Prograss;
import com.elvolia.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFragment extends BaseFragment {
    private EditText userName;
    private Button btn_Proceed;
    TextView title;
    Prograss prograss;

    private LinearLayout verification_media;
    private RadioButton radio_email, radio_phone;
    private RadioGroup group;
    /**
     * Last parsed reply; the radio listener reads it so authBy is only set after a reply carrying
     * user data has arrived.
     */
    private ForgetPasswordResponse response;
    /**
     * Set to true whenever a username reply shows at least one contact radio button.
     */
    private boolean proceronreceve = false;
    /**
     * Request code passed to requestPermissions and handed back to onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 2008;
    /**
     * Empty means no delivery channel was chosen, and only then is authBy left out of a username
     * request.
     */
    String authBy = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.forget_password, container, false);
        findAllViews(rootView);
        // Check if SMS access is allowed for the application
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // The permissions are requested directly only when neither rationale flag is set;
            // otherwise the dialog's OK opens the app's settings screen instead of asking again.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS) && !shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
            } else {
                Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.RECEIVE_SMS),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.startInstalledAppDetailsActivity(getActivity());
                            }
                        });
            }
        }
        ((BaseActivity) getActivity()).setAskbeforeFinish(false, R.string.exit_content);
        // Created after findAllViews but before any request can start, because onForgetPassword
        // and onLoadFinished both call it.
        prograss = new Prograss(getActivity());
        return rootView;
    }

    private void onForgetPassword() {
        // Trimming keeps surrounding spaces from affecting which identifier check matches.
        onForgetPassword(userName.getText().toString().trim());
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean isAllGranted = true;
        // Granted entries are skipped and the loop breaks at the first denied permission, so at
        // most one dialog or settings screen is shown per result.
        for (int index = 0; index < permissions.length; index++) {
            final String permission = permissions[index];
            if (grantResults[index] != PackageManager.PERMISSION_DENIED) {
                continue;
            }
            isAllGranted = false;
            final boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
            if (shouldShowRequestPermissionRationale) {
                Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), permission),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK re-requests the whole original permission array with the same
                                // request code.
                                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
                            }
                        });
            } else {
                Utils.startInstalledAppDetailsActivity(getActivity());
            }
            break;
        }
    }


    private void onForgetPassword(String str) {
        // Validates every KEditText in this fragment's view; if any fails, nothing is sent and no
        // progress is shown.
        boolean validate = KEditText.validateEditText(getView());
        try {
            if (validate) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("method", "forgetPassword");
                jsonObject.put("service_key", "YOUR_SERVICE_KEY");
                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                // The first matching check wins: email, then mobile, then username. If none
                // matches, the request still goes out with only method, service_key and
                // deviceToken.
                if (Utils.isEmailValid(str)) {
                    jsonObject.put("loginType", "email");
                    jsonObject.put("emailID", str);
                } else if (Utils.isValidMobile(str)) {
                    jsonObject.put("loginType", "phone");
                    jsonObject.put("phone", str);
                } else if (Utils.isUserNameValid(str)) {
                    jsonObject.put("loginType", "username");
                    jsonObject.put("userName", str);
                    // authBy is sent only with username requests, and only after the user picked a
                    // channel following a username reply.
                    if (!authBy.equals("")) {
                        jsonObject.put("authBy", authBy.toString());
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
                bundle.putString("request_type", "POST");
                bundle.putString("json_req_str", jsonObject.toString());
                if (getLoaderManager() != null) {
                    // The reply arrives in onLoadFinished under FORGET_PASSWORD. Restarting
                    // replaces any earlier run, so repeated taps do not stack results.
                    getLoaderManager().restartLoader(R.id.FORGET_PASSWORD, bundle, this);
                    prograss.show();
                }
            }
        } catch (JSONException e) {
            // A JSON failure happens before prograss.show(), so no progress indicator is left
            // open.
            e.printStackTrace();
        }
    }


    @Override
    protected void findAllViews(View v) {
        // The skip button is delegated to the host activity only when it implements
        // OnClickListener.
        if (getActivity() instanceof View.OnClickListener) {
            v.findViewById(R.id.skip).setOnClickListener((View.OnClickListener) getActivity());
        }
        title = (TextView) v.findViewById(R.id.lable);
        userName = (EditText) v.findViewById(R.id.edit_email);
        btn_Proceed = (Button) v.findViewById(R.id.btn_proceed);
        radio_email = (RadioButton) v.findViewById(R.id.rd_email_id);
        radio_phone = (RadioButton) v.findViewById(R.id.rd_phone);
        verification_media = (LinearLayout) v.findViewById(R.id.verification_media);
        group = (RadioGroup) v.findViewById(R.id.mode);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Changes before a reply with user data are ignored. The programmatic setChecked
                // calls in onLoadFinished run after response is assigned, so they set authBy too.
                if (i == R.id.rd_email_id && response != null && response.getUserData() != null) {
                    authBy = "email";
                } else if (i == R.id.rd_phone && response != null && response.getUserData() != null) {
                    authBy = "phone";
                }
            }
        });

        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onForgetPassword();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for Done still runs.
                return false;
            }
        });
        btn_Proceed.setOnClickListener(this);
        // The caller may prefill the identifier with a non-empty "user_string" and override the
        // heading; without a "title" argument the heading is "Forgot Password".
        if (getArguments() != null) {
            if (!getArguments().getString("user_string", "").equals("")) {
                userName.setText(getArguments().getString("user_string", ""));
            }
            title.setText(getArguments().getString("title", "Forgot Password"));
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Stopped before parsing so every outcome, including exceptions below, dismisses the
        // indicator.
        prograss.stop();
        try {
            if (rdata.getResponseCode() == 200) {
                Gson gson = new Gson();
                switch (id) {
                    case R.id.FORGET_PASSWORD:
                        // Cleared on each successful reply, so a channel chosen for one request is
                        // not reused unless it is picked again.
                        authBy = "";
                        response = gson.fromJson(rdata.getServerResponse(), ForgetPasswordResponse.class);
                        // errorCode 0 means accepted, and mediaType then picks the route.
                        if (response.errorCode == 0) {
                            if (response.mediaType.equalsIgnoreCase("phone")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("mediaType", response.mediaType);
                                // The phone passed on is the text the user typed, not a value from
                                // the reply.
                                bundle.putString("phone", userName.getText().toString().trim());
                                bundle.putString("userId", response.userID);
                                bundle.putString("fromWhere", ForgetPasswordFragment.class.getName());
                                ((BaseActivity) getActivity()).replaceFragment(new OTPVerification(), R.id.fragment_place, bundle, true);
                            } else if (response.mediaType.equalsIgnoreCase("username")) {
                                // A username reply reveals a radio button for each non-empty
                                // contact in the user data.
                                verification_media.setVisibility(View.VISIBLE);
                                if (response.getUserData().getPhone() != null && !response.getUserData().getPhone().isEmpty()) {
                                    radio_phone.setVisibility(View.VISIBLE);
                                    radio_phone.setText(response.getUserData().getPhone());
                                    radio_phone.setChecked(true);
                                    proceronreceve = true;
                                } else {
                                    radio_phone.setVisibility(View.GONE);
                                }
                                if (response.getUserData().getEmail() != null && !response.getUserData().getEmail().isEmpty()) {
                                    radio_email.setVisibility(View.VISIBLE);
                                    radio_email.setText(response.getUserData().getEmail());
                                    // Checked after the phone button, so when both contacts exist,
                                    // email ends up selected and authBy becomes "email" unless the
                                    // user switches.
                                    radio_email.setChecked(true);
                                    proceronreceve = true;
                                } else {
                                    radio_email.setVisibility(View.GONE);
                                }
                            } else {
                                // Any other mediaType returns to sign-in with the typed text
                                // prefilled and verifyEmail set.
                                Bundle bundle = new Bundle();
                                bundle.putString("user_string", userName.getText().toString());
                                bundle.putBoolean("verifyEmail", true);
                                ((BaseActivity) getActivity()).replaceFragment(new SignInFragment(), R.id.fragment_place, bundle, true);
                            }
                        } else {
                            // A non-zero errorCode shows the server's errstr.
                            Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } else if (rdata.getException() != null) {
                Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_proceed:
                onForgetPassword();
                break;
            default:
                // Other ids, such as skip when the activity does not handle it, go to
                // BaseFragment.
                super.onClick(view);
                break;
        }
    }
}
