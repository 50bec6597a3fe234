/*
 * Changes the user's password. The old-password field may be prefilled from the "oldPwd" argument,
 * and an eye icon toggles the new-password field between masked and plain text. Done sends a
 * changePassword request with both passwords hashed, together with the stored user's token and id.
 * On success the user goes to the dashboard if the phone is verified or an email exists, otherwise
 * to OTPVerification if a phone exists, and otherwise the server's message is shown.
 */
package com.elvolia.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elvolia.fragments.BaseFragment;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Prograss;
import com.elvolia.util.Utils;
import com.elvolia.widget.KEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class ResetPasswordFragment extends  BaseFragment implements View.OnClickListener {
    /**
     * KEditText here comes from the app's own widget package, not from the validator library that
     * OTPVerification uses.
     */
    KEditText oldPassword, newPassword;
    TextView forgetPassword;
    Button doneButton;
    ImageView ivShow;
    /**
     * Current visibility state of the new password; each eye click flips it.
     */
    private boolean showPassword;
    private Prograss prograss;

    public ResetPasswordFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_change_password, container, false);
        findAllViews(rootView);

        ((BaseActivity) getActivity()).setAskbeforeFinish(false, R.string.exit_content);
        prograss = new Prograss(getActivity());
        return rootView;
    }

    @Override
    protected void findAllViews(View v) {
        oldPassword = (KEditText) v.findViewById(R.id.edt_old_pssword);
        newPassword = (KEditText) v.findViewById(R.id.edt_new_password);
        // Prefills the old password when the caller supplies "oldPwd"; an absent key leaves the
        // field empty.
        if(getArguments()!=null){
            oldPassword.setText(getArguments().getString("oldPwd",""));
        }
        doneButton = (Button) v.findViewById(R.id.done_button);
        forgetPassword = (TextView) v.findViewById(R.id.tv_forget_password);
        ivShow = (ImageView) v.findViewById(R.id.iv_show);
        forgetPassword.setOnClickListener(this);
        ivShow.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void showPassword(EditText etPassword, boolean show) {
        if (!show) {
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            etPassword.setTransformationMethod(null);
        }
        ivShow.setSelected(show);
        etPassword.setSelection(etPassword.getText().length());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_show:
                // Only the new-password field is toggled; the old-password field stays as it is.
                showPassword = !showPassword;
                showPassword(newPassword, showPassword);

            default:
                super.onClick(view);
                break;
            case R.id.done_button:
                changePassword();
                break;

        }
    }

    /**
     * The progress indicator is shown before the body is built, and onLoadFinished stops it.
     */
    private void changePassword() {
        if(prograss!=null) {
            prograss.show();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "changePassword");
            // The session token and user id come from the user stored in the app, so a user must
            // be stored before this runs.
            jsonObject.put("service_key",NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken",NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // Both passwords are trimmed and then passed through Utils.md5, so leading or trailing
            // spaces never reach the server.
            jsonObject.put("oldPwd", Utils.md5(oldPassword.getText().toString().trim()));
            jsonObject.put("newPwd", Utils.md5(newPassword.getText().toString().trim()));

            Bundle args = new Bundle();
            args.putString(NetworkLoader.URL_PARAM, "https://www.app.example/settings10");
            args.putString("request_type", "POST");
            args.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.CHANGE_PASSWORD, args, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The progress indicator is stopped before the base class handles the result.
        prograss.stop();
        super.onLoadFinished(id,rdata,msg);
        try {
            if (rdata.getResponseCode() == 200) {

                switch (id){
                    case R.id.CHANGE_PASSWORD:
                        prograss.stop();
                        Gson gson = new Gson();
                        com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                        if (response.errorCode == 0) {
                            // Successful users go straight to the dashboard when the status has
                            // the USER_PHONE_VERIFIED flag or an email is on file.
                            if (AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(), AppConstants.USER_PHONE_VERIFIED) || !TextUtils.isEmpty(NounsApp.getUser().getUserData().getEmail())) {
                                Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else if (!TextUtils.isEmpty(NounsApp.getUser().getUserData().getPhone())) {
                                // Passes the "phone" and "userId" keys that OTPVerification reads.
                                // No "fromWhere" is set, so that screen shows its skip options.
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", NounsApp.getUser().getUserData().getPhone());
                                bundle.putString("userId", ""+NounsApp.getUser().getUserData().getId());
                                ((BaseActivity) getActivity()).replaceFragment(new OTPVerification(), R.id.fragment_place, bundle, true);
                            } else {
                                Toast.makeText(getActivity(),response.errstr, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } else {
                prograss.stop();
                // For a non-200 status, the loader's exception message is shown.
                Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {
            Toast.makeText(getActivity(), exc.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
