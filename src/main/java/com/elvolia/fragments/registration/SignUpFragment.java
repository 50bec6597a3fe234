/*
 * Shows a registration form for first and last name, email, phone and password, prefilling the
 * email or phone from arguments. When the email is not the passed identifier, it tries to fill it
 * from a device account instead. Submitting validates the form and, if a phone was entered and
 * neither SMS permission is held, offers to request RECEIVE_SMS and READ_SMS first.
 * onRequestPermissionsResult resumes the sign-up or the email lookup once every requested
 * permission is granted. onSignUp posts a signup JSON request under the SIGNUP loader id.
 * onLoadFinished stores the parsed FullUserWrapper in NounsApp, then moves on to OTP, profile
 * update or the dashboard, or explains an already registered account.
 */
package com.elvolia.fragments.registration;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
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
import com.elvolia.activities.prelogin.AuthActivity;
import com.elvolia.activities.user.UpdateProfieActivity;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.dialogs.TermsnCondition;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Prograss;
import com.elvolia.util.Tracker;
import com.elvolia.util.Utils;
import com.elvolia.widget.KEditText;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends BaseFragment {

    private Button btnSignup;

    /**
     * Set only by setData, from the arguments. onSignUp calls equalsIgnoreCase on userStringType,
     * so the fragment expects to be created with arguments.
     */
    String userString, userStringType;
    private TextView terms;

    private EditText edPhone, edLName, edEmail, edFName, edPwd;
    private TextView tvVerifyEmail;
    /**
     * The request codes tell onRequestPermissionsResult which flow to resume: signing up or
     * reading the email.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 2008;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 2009;
    private Prograss prograss;
    private boolean showPassword;
    private ImageView showPass;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_signup, container, false);

        findAllViews(rootView);
        setData();
       prograss =new Prograss(getActivity());
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops at the first denied permission and shows a single dialog for it. If the system will no
     * longer show a rationale, OK opens the app's settings page; otherwise OK asks again with the
     * same permissions and code. For example, with RECEIVE_SMS granted and READ_SMS denied, the
     * loop breaks at index 1 and sign-up does not resume. An empty permissions array leaves
     * granted true, so the flow resumes.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);

                if (!showRationale) {
                    // user also CHECKED "never ask again"
                    // you can either enable some fall back,
                    // disable features of your app
                    // or open another dialog explaining
                    // again the permission and directing to
                    // the app setting
                    Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.startInstalledAppDetailsActivity(getActivity());
                        }
                    });
                } else {
                    // user did NOT check "never ask again"
                    // this is a good place to explain the user
                    // why you need the permission and ask if he
                    // wants to accept it (the rationale)
                    Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
                        }
                    });
                }
                break;
            }
        }

        // Resumes only when nothing was denied. Unknown request codes are ignored.
        if (granted) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_READ_SMS:
                    onSignUp();
                    break;
                case PERMISSIONS_REQUEST_READ_CONTACTS:
                    readEmail();
                    break;
            }

        }
    }

    /**
     * With READ_CONTACTS granted, fills the email field with the first account of the queried type
     * whose name matches Patterns.EMAIL_ADDRESS, then returns; if none matches, the field is
     * unchanged. Without the permission, OK on the rationale dialog calls the fragment's
     * requestPermissions. The result then arrives in onRequestPermissionsResult with
     * PERMISSIONS_REQUEST_READ_CONTACTS, which calls this method again.
     */
    private void readEmail() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    String possibleEmail = account.name;
                    edEmail.setText(possibleEmail);
                    return;
                }
            }
        } else {
            Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.READ_CONTACTS), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            });
        }

    }

    /**
     * The type comparisons ignore case. Any type other than EMAIL, including "" when the key is
     * missing, triggers readEmail. This way a phone or unique-id entry can still get an email
     * prefill.
     */
    private void setData() {

        Bundle args = getArguments();
        if (args != null) {
            userStringType = args.getString("user_string_type", "");
            userString = args.getString("user_string", "");

            if (userStringType.equalsIgnoreCase(WelcomeFragment.USERSTRING.EMAIL)) {
                edEmail.setText(userString);

            }
            if (userStringType.equalsIgnoreCase(WelcomeFragment.USERSTRING.PHONE)) {
                edPhone.setText(userString);
            }
            if (!userStringType.equalsIgnoreCase(WelcomeFragment.USERSTRING.EMAIL))

                readEmail();
        }
    }

    @Override
    protected void findAllViews(View rootView) {
        if(getActivity()instanceof View.OnClickListener)
        rootView.findViewById(R.id.skip).setOnClickListener((View.OnClickListener)getActivity());

        edEmail = (EditText) rootView.findViewById(R.id.email);

        edFName = (EditText) rootView.findViewById(R.id.f_name);
        edLName = (EditText) rootView.findViewById(R.id.l_name);

        edPwd = (EditText) rootView.findViewById(R.id.password);
        edPhone = (EditText) rootView.findViewById(R.id.phone);

        btnSignup = (Button) rootView.findViewById(R.id.btn_signup);
        tvVerifyEmail = (TextView) rootView.findViewById(R.id.tvVerifyEmail);
        // Hidden at the start and hidden again on each onSignUp call.
        tvVerifyEmail.setVisibility(View.GONE);
        terms = (TextView) rootView.findViewById(R.id.terms);
        // Setting LinkMovementMethod lets clickable spans in the terms text respond to taps.
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        // Styles the terms string from character index 28 through its end.
        terms.setText(applySpannable(getString(R.string.singup_terms_and_conditions), 28, getString(R.string.singup_terms_and_conditions).length(), R.color.white, 1f));

        showPass = (ImageView) rootView.findViewById(R.id.iv_show);
        showPass.setOnClickListener(this);


        btnSignup.setOnClickListener(this);
        // The keyboard's Done action takes the same path as the sign-up button, including the SMS
        // permission prompt.
        edPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    signup();
                }
                return false;
            }
        });
    }


    @Override
    protected void onSpanClick() {
        new TermsnCondition().show(getFragmentManager(), "terms");
    }

    /**
     * Nothing happens unless validation passes. An empty phone goes straight to onSignUp, as does
     * holding either SMS permission. With a phone entered and both permissions missing, OK
     * requests both under PERMISSIONS_REQUEST_READ_SMS, while the second listener proceeds without
     * them.
     */
    private void signup() {
        if (KEditText.validateEditText(getView()))
            if (!edPhone.getText().toString().equals("")) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.RECEIVE_SMS), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onSignUp();
                        }
                    });
                } else {
                    onSignUp();
                }
            } else {
                onSignUp();
            }

    }

    /**
     * Validates again because it is also reached from the permission callback and from the dialog
     * listeners, not only from signup.
     */
    private void onSignUp() {


        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Clears any banner from an earlier attempt before a new request.
        tvVerifyEmail.setVisibility(View.GONE);
        if (KEditText.validateEditText(getView())) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("method", "signup");
                jsonObject.put("service_key", "YOUR_SERVICE_KEY");
                jsonObject.put("deviceType", "android");
                jsonObject.put("deviceToken", deviceId);
                jsonObject.put("countryCode", Constants.COUNTRY_CODE);

                jsonObject.put("registrationType", "manually");
                jsonObject.put("firstName", edFName.getText().toString());
                jsonObject.put("lastName", edLName.getText().toString());
                // A user name is sent only when the identifier type is UNIQIEID, and it comes from
                // the argument string, not from a form field.
                if (userStringType.equalsIgnoreCase(WelcomeFragment.USERSTRING.UNIQIEID)) {
                    jsonObject.put("userName", userString);
                }

                jsonObject.put("emailID", edEmail.getText().toString());


                jsonObject.put("phone", edPhone.getText().toString());
                // As at sign-in, the password is trimmed and then sent as an MD5 hash.
                jsonObject.put("password", Utils.md5(edPwd.getText().toString().trim()));

                Bundle bundle = new Bundle();
                bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
                bundle.putString("request_type", "POST");
                bundle.putString("json_req_str", jsonObject.toString());
                // restartLoader replaces any earlier SIGNUP load. The progress dialog is shown
                // only when a loader manager exists.
                if (getLoaderManager() != null) {
                    getLoaderManager().restartLoader(R.id.SIGNUP, bundle, this);
                    prograss.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The progress dialog is stopped for every outcome before parsing, so a parse failure
        // still clears it.
        super.onLoadFinished(id, rdata, msg);
        prograss.stop();
        Gson gson = new Gson();
        try {
            if (rdata.getResponseCode() == 200) {
                switch (id) {
                    case R.id.SIGNUP:
                        FullUserWrapper userWrapper = gson.fromJson(rdata.getServerResponse(), FullUserWrapper.class);
                        if (userWrapper.errorCode == 0) {
                            NounsApp.setUser(userWrapper);
                            // A non-empty phone leads to OTP verification through iMessenger,
                            // passing the phone and the user id as text. If iMessenger is null,
                            // the user is stored but no screen change happens here.
                            if (!userWrapper.getUserData().getPhone().equalsIgnoreCase("")) {
                                Bundle arg = new Bundle();
                                arg.putString("phone", NounsApp.getUser().getUserData().getPhone());
                                arg.putString("userId", NounsApp.getUser().getUserData().getId()+"");

                                if(iMessenger != null){
                                    iMessenger.onMessege(R.id.REPLACE_FRAG,R.id.OTP,"",null,arg);
                                }
                            } else {

                                Intent intent;
                                // Guest users always go to the dashboard. For example, a non-guest
                                // whose city is "" goes to UpdateProfieActivity.
                                if (!NounsApp.isGuestUser() && (NounsApp.getUser().getUserData().getEmail().equals("")
                                        || NounsApp.getUser().getUserData().getUName().equals("")
                                        || NounsApp.getUser().getUserData().getCity().equals("") ))
                                    intent = new Intent(getActivity(), UpdateProfieActivity.class);
                                else
                                    intent = new Intent(getActivity(), DashBoardActivity.class);

                                startActivity(intent);
                            }
                            // Registration is tracked on both success branches: OTP and direct
                            // navigation.
                            Tracker.trackRegistration(getActivity(), "Native");
                        } else {
                            // error code 5: the account already exists
                            if (userWrapper.errorCode == 5) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog);
                                alertDialogBuilder.setTitle("Already registered!");
                                alertDialogBuilder.setCancelable(false);
                                // Builds a label from the regType bits, in check order. With two
                                // bits set the result is "A & B". The second format argument turns
                                // that into "A  or  B", keeping the spaces around the replaced
                                // "&". With no bits set, both arguments are "".
                                String reg = "";
                                if (AppConstants.checkType(userWrapper.regType, AppConstants.GOOGLE_SIGNUP))
                                    reg = "Google Plus";
                                if (AppConstants.checkType(userWrapper.regType, AppConstants.FACEBOOK_SIGNUP))
                                    reg = reg.equals("") ? "Facebook" : reg + " & Facebook";
                                if (AppConstants.checkType(userWrapper.regType, AppConstants.TWITTER_SIGNUP))
                                    reg = reg.equals("") ? "Twitter" : reg + " & Twitter";

                                alertDialogBuilder.setMessage(getString(R.string.already_registered, reg, reg.replace("&", " or ")));

                                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel finishes the whole host activity, not just this
                                        // dialog.
                                        getActivity().finish();
                                    }
                                });
                                alertDialogBuilder.setPositiveButton("Create Password", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Opens AuthActivity on its FORGET_PASSWORD fragment,
                                        // prefilled with the email field's current text.
                                        Intent intent = new Intent(getActivity(), AuthActivity.class);
                                        intent.putExtra("title", "Create Password");
                                        intent.putExtra("user_string", edEmail.getText().toString());
                                        intent.putExtra("fragtorep", R.id.FORGET_PASSWORD);

                                        startActivity(intent);
                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            } else
                                Toast.makeText(getActivity(), userWrapper.errstr, Toast.LENGTH_LONG).show();
                        }
                    default:
                        break;

                }
            } else {
                // A non-200 reply shows the exception's message, or nothing if there is none.
                if (rdata.getException() != null) {
                    Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs after every outcome, including caught exceptions, so the next restartLoader for
        // this id starts from no loader.
        if (getLoaderManager() != null)
            getLoaderManager().destroyLoader(id);

    }

    /**
     * Same masking rule as sign-in: true shows plain text, false masks it. The icon's selected
     * state follows status, and the cursor moves to the end of the text.
     */
    @Override
    public void showPassword(EditText etPassword, boolean status) {
        if(!status){
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            showPass.setSelected(false);
        } else {
            etPassword.setTransformationMethod(null);
            showPass.setSelected(true);
        }

        etPassword.setSelection(etPassword.getText().length());
    }

    @Override
    public void onClick(View view) {
        // The sign-up button and the eye icon are handled here. Any other view goes to
        // BaseFragment and then to the host, which must be a BaseActivity for the cast.
        switch (view.getId()){
            case R.id.iv_show:
                showPassword= !showPassword;
                showPassword(edPwd, showPassword);
                break;
            case R.id.btn_signup:
                signup();
                break;
            default:
                super.onClick(view);
                ((BaseActivity)getActivity()).onClick(view);
        }
    }

}
