/*
 * Verifies a phone number with a one-time code, either typed in by the user or taken from an
 * incoming SMS. While the fragment is resumed, an SMS receiver extracts the code and submits it. A
 * handler reveals the resend link 10 seconds after the screen is built and again after each
 * resend. Verify and resend build JSON bodies and run them through the loader manager under
 * separate loader ids. onLoadFinished routes a successful verification either to the new-password
 * screen or to the dashboard. The arguments "fromWhere", "phone" and "userId" drive the behaviour,
 * and a "fromWhere" equal to ForgetPasswordFragment's class name hides every skip option.
 */
package com.elvolia.fragments.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.util.Constants;
import com.elvolia.util.Prograss;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class OTPVerification extends BaseFragment {

    /**
     * Action string of the system broadcast that announces an incoming SMS; onResume registers the
     * receiver for it.
     */
    private static final String ACTION_RECEVE_SMS = "android.provider.Telephony.SMS_RECEIVED";

    LinearLayout llato;
    Button btn_Verify;
    EditText edtOTP;
    TextView tv_Resend, tvDontReceive;
    private Prograss prograss;
    AlertDialog alertDialog;
    ProgressBar pbResend;

    /**
     * Joins the bodies of all PDUs in the broadcast to check for "NOUNS", but reads the code from
     * the first PDU alone. The code is everything after "OTP is". For example, in "Your OTP is
     * 1234" indexOf returns 5, so the substring starts at 11 and yields " 1234" with its leading
     * space. If the phrase is absent, indexOf gives -1 and the substring starts at offset 5.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(getActivity().getApplicationContext(),
                    "received", Toast.LENGTH_SHORT);
            String recvedMsg = "";
            if (intent.getAction().equals(ACTION_RECEVE_SMS)) {
                Bundle bun = intent.getExtras();
                if (bun != null) {
                    Object[] pdusObj = (Object[]) bun.get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdusObj.length];
                    for (int i = 0; i < pdusObj.length; i++) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        recvedMsg += messages[i].getMessageBody();
                        recvedMsg += "\n";

                    }
                    if (messages.length > -1 && recvedMsg.contains("NOUNS")) {
                        String message = messages[0].getMessageBody();
                        int index = message.indexOf("OTP is");
                        message = message.substring((index + 6), message.length());
                        onVerify(message);
                    }

                }
                // Any handled SMS broadcast cancels the pending resend timer, so the resend link
                // stays hidden after an SMS arrives.
                handler.removeCallbacks(runnable);
            }

        }
    };
    /**
     * Posted with a 10-second delay by findAllViews and by the resend click; when it runs it swaps
     * the waiting area for the resend link.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            resendEnable(true);
        }
    };
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment, and the runnable touches views there.
     */
    private Handler handler = new Handler();

    public OTPVerification() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.otp_verification, container, false);
        findAllViews(rootView);
        prograss = new Prograss(getActivity());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in every onResume and unregistered in onStop, so SMS are only
        // picked up while the fragment is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECEVE_SMS);
        getContext().registerReceiver(receiver, filter);
        ((BaseActivity) getActivity()).setAskbeforeFinish(false, R.string.exit_content);

    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any such exception is swallowed here.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception exc) {

        }
    }

    @Override
    protected void findAllViews(View v) {
        edtOTP = ((EditText) v.findViewById(R.id.edtOtp));
        tv_Resend = ((TextView) v.findViewById(R.id.tv_resend));
        btn_Verify = ((Button) v.findViewById(R.id.btn_verify));
        tvDontReceive = (TextView) v.findViewById(R.id.tvDontReceive);
        llato = (LinearLayout) v.findViewById(R.id.llato);
        pbResend = (ProgressBar) v.findViewById(R.id.pd_resend);
        // The screen starts in the waiting state: the llato area is visible and the resend link is
        // hidden until the 10-second runnable fires.
        llato.setVisibility(View.VISIBLE);
        resendEnable(false);

        // "fromWhere" holds a class name. The skip control is shown and wired to this fragment
        // unless the caller is the forgot-password flow, and a missing argument counts as not
        // forgot-password.
        if (!getArguments().getString("fromWhere", "").equals(ForgetPasswordFragment.class.getName())) {
            v.findViewById(R.id.skip).setVisibility(View.VISIBLE);
            v.findViewById(R.id.skip).setOnClickListener(this);
        } else {
            v.findViewById(R.id.skip).setVisibility(View.GONE);
        }

        tvDontReceive.setOnClickListener(this);
        tv_Resend.setOnClickListener(this);
        btn_Verify.setOnClickListener(this);
        // Starts the first 10-second countdown before the resend link appears; the resend click
        // restarts it.
        handler.postDelayed(runnable, 10000);
        edtOTP.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action submits the code exactly as the verify button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onVerify();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of Done still runs.
                return false;
            }
        });
        ((TextView) v.findViewById(R.id.number)).setText(getString(R.string.otp_ver_hint, getArguments().getString("phone")));
    }

    /**
     * Exactly one of the two views is visible after each call: true shows the resend link, false
     * shows the waiting area.
     */
    private void resendEnable(boolean enable) {
        if (enable) {
            tv_Resend.setVisibility(View.VISIBLE);
            llato.setVisibility(View.GONE);
        } else {
            llato.setVisibility(View.VISIBLE);
            tv_Resend.setVisibility(View.GONE);
        }
    }

    /**
     * Serves both the fragment's own views and the buttons of the change-phone dialog, because
     * changePhone registers this fragment as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editPhone:
            case R.id.btn_verify_email:
                // In the forgot-password flow, going back returns to the previous screen.
                // Otherwise the activity is finished and the dashboard opens with "editProfile"
                // set so the phone can be changed.
                if (getArguments().getString("fromWhere", "").equals(ForgetPasswordFragment.class.getName())) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                    intent.putExtra("editProfile", true);
                    startActivity(intent);
                }
                alertDialog.dismiss();
                break;
            case R.id.skip_verification:
            // Skipping is honoured only outside the forgot-password flow. It opens the dashboard,
            // finishes this activity and dismisses the dialog if it is showing.
            case R.id.skip:
                if (!getArguments().getString("fromWhere", "").equals(ForgetPasswordFragment.class.getName())) {
                    Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                break;
            case R.id.btn_verify:
                onVerify();
                break;
            case R.id.tvDontReceive:
                changePhone();
                break;
            // Sends the resend request, hides the link again and restarts the timer. The timer is
            // removed first so that only one callback is ever pending.
            case R.id.tv_resend:
                onResend();
                resendEnable(false);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 10000);
                break;
            // Ids not handled here go to the base fragment first and then to the hosting
            // activity's click handler.
            default:
                super.onClick(view);
                ((BaseActivity) getActivity()).onClick(view);
        }
    }

    /**
     * Builds the "didn't receive the code" dialog with edit-phone, verify-by-email and skip
     * choices, and hides skip in the forgot-password flow. The dialog is kept in alertDialog so
     * onClick can dismiss it.
     */
    private void changePhone() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.change_password, null);
        alertDialogBuilder.setView(v);
        Button btn_verify_email, editPhone;
        TextView skip_verification;
        btn_verify_email = (Button) v.findViewById(R.id.btn_verify_email);
        editPhone = (Button) v.findViewById(R.id.editPhone);
        skip_verification = (TextView) v.findViewById(R.id.skip_verification);
        if (getArguments().getString("fromWhere", "").equals(ForgetPasswordFragment.class.getName())) {
            skip_verification.setVisibility(View.GONE);
        } else {
            skip_verification.setVisibility(View.VISIBLE);
        }

        btn_verify_email.setOnClickListener(this);
        editPhone.setOnClickListener(this);
        skip_verification.setOnClickListener(this);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * KEditText validates the fields inside the fragment's view and collects error messages into
     * the list. Only the first message is shown, with any "null" text removed. Nothing is shown if
     * validation fails without a message.
     */
    private void onVerify() {
        ArrayList<String> list = new ArrayList<String>();
        if (KEditText.validateEditText(getView(), list)) {
            String verificationCode = edtOTP.getText().toString().trim();
            onVerify(verificationCode);
        } else if (list.size() > 0) {
            Toast.makeText(getActivity(), list.get(0).replace("null", ""), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the verifyOTP body from the "userId" argument, the app's device id and the code.
     * restartLoader replaces any earlier VERIFY_OTP loader, so repeated submissions each run. The
     * progress indicator is shown only when a loader manager exists, and onLoadFinished stops it.
     */
    private void onVerify(String verificationCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "verifyOTP");
            jsonObject.put("service_key", "YOUR_SERVICE_KEY");
            jsonObject.put("userID", getArguments().getString("userId"));
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("verificationCode", verificationCode);

            Bundle args = new Bundle();
            args.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
            args.putString("request_type", "POST");
            args.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.VERIFY_OTP, args, this);
                prograss.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request pattern as verification, but sends resendOTP with the phone, the fixed country
     * code and the user id, under the RESEND_OTP loader id.
     */
    private void onResend() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "resendOTP");
            jsonObject.put("service_key", "YOUR_SERVICE_KEY");
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("phone", getArguments().getString("phone"));
            jsonObject.put("countryCode", Constants.COUNTRY_CODE);
            jsonObject.put("userID", getArguments().getString("userId"));

            Bundle args = new Bundle();
            args.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
            args.putString("request_type", "POST");
            args.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.RESEND_OTP, args, this);
                prograss.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops the progress indicator first, then branches on the HTTP status and the loader id. Any
     * exception from parsing or from a missing field ends in the catch, which shows it as a short
     * toast.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        prograss.stop();
        try {
            if (rdata.getResponseCode() == 200) {
                Gson gson = new Gson();
                switch (id) {
                    case R.id.VERIFY_OTP:
                        FullUserWrapper userWrapper = gson.fromJson(rdata.getServerResponse(), FullUserWrapper.class);
                        // errorCode 0 means success; the parsed wrapper is stored as the app's
                        // current user before any navigation.
                        if (userWrapper.errorCode == 0) {
                            NounsApp.setUser(userWrapper);
                            // The new-password screen is chosen when the server names
                            // forgetPassword, or resendOTP while this screen is in the
                            // forgot-password flow. All other successes go to the dashboard.
                            if (userWrapper.methodName.equalsIgnoreCase("forgetPassword") || (userWrapper.methodName.equalsIgnoreCase("resendOTP") && getArguments()!=null && getArguments().getString("fromWhere", "").equals(ForgetPasswordFragment.class.getName()))) {
                                Bundle bundle = new Bundle();
                                // The user id and token are read back from the user stored just
                                // above; the token is passed on under the key "service_key".
                                bundle.putString("mediaType",NounsApp.getUser().mediaType);
                                bundle.putString("userID",""+NounsApp.getUser().getUserData().getId());
                                bundle.putString("service_key",""+NounsApp.getUser().getUserData().getToken());
                                // iMessenger asks the host to replace the current fragment with
                                // the NEW_PASSWORD screen, carrying the bundle.
                                iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.NEW_PASSWORD, "", null, bundle);
                            } else {
                                Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                                startActivity(intent);
                                Toast.makeText(getActivity(),userWrapper.errstr,Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            }
                        } else {
                            Toast.makeText(getActivity(), userWrapper.errstr, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.RESEND_OTP:
                        Response res = gson.fromJson(rdata.getServerResponse(), Response.class);
                        if(res.errorCode==0){

                        }
                        // The server's message is shown for a resend whether or not errorCode is
                        // 0.
                        Toast.makeText(getActivity(), res.errstr, Toast.LENGTH_LONG).show();
                        break;
                }
            } else {
                // For a non-200 status, a toast appears only when the response carries an
                // exception.
                if (rdata.getException() != null)
                    Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {
            Toast.makeText(getActivity(), exc.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
