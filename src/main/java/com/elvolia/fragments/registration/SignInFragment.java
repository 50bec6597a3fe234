/*
 * Shows a sign-in form and sends the entered identifier and password as a login POST request
 * through the loader manager under the SIGNIN loader id. The identifier is sent as an email, a
 * phone number or a user name, checked in that order. The password is sent as an MD5 hash of its
 * trimmed text. When the loader finishes, onLoadFinished parses the reply with Gson into a
 * FullUserWrapper and stores it in NounsApp. It then routes by the user's status bits and empty
 * profile fields to a password reset, OTP verification, profile update or the dashboard.
 */
package com.elvolia.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.user.UpdateProfieActivity;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Prograss;
import com.elvolia.util.Tracker;
import com.elvolia.util.Utils;
import com.elvolia.widget.KEditText;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends BaseFragment {


    /**
     * The username field may hold an email, a phone number or a user name; its text is read again
     * for each request rather than cached.
     */
    private EditText ed_UserName, ed_Pwd;
    private Button btn_SignIn;
    private Prograss prograss;
    TextView tvVerifyEmail;
    /**
     * Starts false, so the first tap on the eye icon reveals the password and the next one masks
     * it again.
     */
    private boolean showPassword;
    private ImageView showPwd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findAllViews must run before setData, because setData writes into ed_UserName, which
        // findAllViews assigns.
        View rootView = inflater.inflate(R.layout.content_sign_in, container, false);
        findAllViews(rootView);
        setData();
       // OnSignIn and onLoadFinished both call prograss without a null check, so it must exist
       // before either can run.
       prograss =new Prograss(getActivity());
        return rootView;
    }


    /**
     * Prefills the identifier from the "user_string" argument. Without arguments the field is left
     * as inflated; a missing key gives "".
     */
    private void setData() {
        Bundle args=getArguments();
        if(args!=null)
        {
            ed_UserName.setText(args.getString("user_string",""));

        }
    }

    @Override
    protected void findAllViews(View v) {
        // The skip view gets a listener only when the host activity implements
        // View.OnClickListener; otherwise this code leaves it unwired.
        if(getActivity()instanceof View.OnClickListener)
        v.findViewById(R.id.skip).setOnClickListener((View.OnClickListener)getActivity());

        tvVerifyEmail = (TextView) v.findViewById(R.id.tvVerifyEmail);
        ed_UserName = (EditText) v.findViewById(R.id.edt_user_feild);
        ed_Pwd = (EditText) v.findViewById(R.id.edt_password);
        btn_SignIn = (Button) v.findViewById(R.id.btn_signin);
        btn_SignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSignIn();
            }
        });
        showPwd = (ImageView) v.findViewById(R.id.iv_show);

        progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
        // The keyboard's Done action submits the same way the button does. Returning false leaves
        // the action unconsumed, so the default handling for it still runs.
        ed_Pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    OnSignIn();
                }
                return false;
            }
        });
        // Taps on the eye icon reach this fragment's onClick, which flips showPassword.
        showPwd.setOnClickListener(this);

        // "verifyEmail" wins over "addPassword" when both are set. With "addPassword" the banner
        // shows the "errstr" argument, or "" if that is absent. With neither flag set, or with no
        // arguments, the banner is hidden.
        if(getArguments() != null && getArguments().getBoolean("verifyEmail")){
            tvVerifyEmail.setVisibility(View.VISIBLE);
            tvVerifyEmail.setText(getString(R.string.checkmail));
        } else if(getArguments() != null && getArguments().getBoolean("addPassword")){
            tvVerifyEmail.setVisibility(View.VISIBLE);
            tvVerifyEmail.setText(getArguments().getString("errstr",""));
        } else {
            tvVerifyEmail.setVisibility(View.GONE);
        }


    }

    /**
     * Does nothing unless KEditText.validateEditText accepts the fragment's root view. The reply
     * is handled in onLoadFinished, not here.
     */
    private void OnSignIn()
    {
        if (KEditText.validateEditText(getView())) {
            // The device's ANDROID_ID is sent as the deviceToken.
            String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            try {
                JSONObject jsonObject = new JSONObject();
                // Input that several validators accept gets the first matching type. Input that
                // none accept gets no loginType or identifier key at all, yet the request is still
                // sent with only the password and device fields.
                if (Utils.isEmailValid(ed_UserName.getText().toString())) {
                    jsonObject.put("loginType", "email");
                    jsonObject.put("emailID", ed_UserName.getText().toString());
                } else if (Utils.isValidMobile(ed_UserName.getText().toString())) {
                    jsonObject.put("loginType", "phone");
                    jsonObject.put("phone", ed_UserName.getText().toString());
                } else if (Utils.isUserNameValid(ed_UserName.getText().toString())) {
                    jsonObject.put("loginType", "username");
                    jsonObject.put("userName", ed_UserName.getText().toString());
                }
                jsonObject.put("method", "login");
                jsonObject.put("service_key", "YOUR_SERVICE_KEY");
                jsonObject.put("deviceType", "android");
                jsonObject.put("deviceToken", deviceId);
                // Trimming drops leading and trailing spaces before hashing. The same trimmed text
                // is later passed on as "oldPwd" if a reset is required.
                jsonObject.put("password", Utils.md5(ed_Pwd.getText().toString().trim()));

                Bundle bundle = new Bundle();
                bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
                bundle.putString("request_type", "POST");
                bundle.putString("json_req_str", jsonObject.toString());

                // restartLoader replaces any earlier SIGNIN load, so each tap starts a fresh
                // request with the new bundle. The progress dialog is shown only when a loader
                // manager exists.
                if (getLoaderManager() != null) {
                    getLoaderManager(progressBar).restartLoader(R.id.SIGNIN, bundle, this);
                    prograss.show();
                }

            } catch (JSONException e) {
                // On a JSONException nothing is sent and no progress dialog is shown.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The default branch passes the click to BaseFragment and then to the host activity, which
        // must be a BaseActivity for the cast to succeed.
        switch (view.getId()){
            case R.id.iv_show:
                showPassword= !showPassword;
                showPassword(ed_Pwd, showPassword);
                break;
            default:
                super.onClick(view);
                ((BaseActivity)getActivity()).onClick(view);
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Stopped first, for any loader id and outcome, so a parse failure below still clears the
        // dialog.
        prograss.stop();
        try {
            if (rdata.getResponseCode() == 200) {
                switch (id) {
                    case R.id.SIGNIN:
                        Gson gson = new Gson();
                        FullUserWrapper userWrapper = gson.fromJson(rdata.getServerResponse(), FullUserWrapper.class);
                        // errorCode 0 means success. Any other code shows errstr and passes an
                        // empty string to NounsApp.setUser.
                        if (userWrapper.errorCode == 0) {
                            NounsApp.setUser(userWrapper);
                            Tracker.trackLogin(getActivity(), "Native");
                            // status bit USER_NEEDTO_RESET_PASS: the password has to be reset first
                            if(AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(),AppConstants.USER_NEEDTO_RESET_PASS)) {
                                // The trimmed password the user just typed is handed to
                                // ResetPasswordFragment as "oldPwd".
                                Bundle arg = new Bundle();
                                arg.putString("oldPwd",ed_Pwd.getText().toString().trim());
                                ((BaseActivity)getActivity()).replaceFragment(new ResetPasswordFragment(),R.id.fragment_place,arg, true);
                            } else if(!TextUtils.isEmpty(NounsApp.getUser().getUserData().getEmail())
                                    && !AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(),AppConstants.USER_EMAIL_VERIFIED)
                                    && !TextUtils.isEmpty(NounsApp.getUser().getUserData().getPhone())
                                    && !AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(),AppConstants.USER_PHONE_VERIFIED)){
                                // Reached only when the email and phone are both non-empty and
                                // neither the email-verified nor the phone-verified bit is set.
                                // For example, a user with both values and no verification bits
                                // goes to OTPVerification with the phone and id as text.
                                Bundle arg = new Bundle();
                                arg.putString("phone",NounsApp.getUser().getUserData().getPhone());
                                arg.putString("userId",NounsApp.getUser().getUserData().getId()+"");
                                ((BaseActivity)getActivity()).replaceFragment(new OTPVerification(),R.id.fragment_place,arg, true);
                            } else {
                                Intent intent;
                                // Any of email, user name or city equal to "" sends the user to
                                // UpdateProfieActivity; otherwise the dashboard opens.
                                if (NounsApp.getUser().getUserData().getEmail().equals("")
                                        || NounsApp.getUser().getUserData().getUName().equals("")
                                        || NounsApp.getUser().getUserData().getCity().equals(""))
                                    intent = new Intent(getActivity(), UpdateProfieActivity.class);
                                else
                                    intent = new Intent(getActivity(), DashBoardActivity.class);

                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getActivity(), userWrapper.errstr, Toast.LENGTH_LONG).show();
                            NounsApp.setUser("");
                        }
                    default:
                        break;

                }
            } else {
                if (rdata.getException() != null) {
                    Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e) {
            // Catches anything thrown while handling the reply, such as a Gson parse error or a
            // null wrapper, and shows its localized message.
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        return super.onCreateLoader(id, args);
    }


    /**
     * status true removes the transformation so plain text shows; false applies password masking.
     * The icon's selected state mirrors status, and the cursor is placed at the end of the text
     * after the change.
     */
    @Override
    public void showPassword(EditText etPassword, boolean status) {
        if(!status){
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            etPassword.setTransformationMethod(null);
        }
        showPwd.setSelected(status);
        etPassword.setSelection(etPassword.getText().length());
    }
}
