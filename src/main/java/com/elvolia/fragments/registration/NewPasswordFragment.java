/*
 * Takes a new password and sends it as a resetPassword JSON POST through the loader, together with
 * the "service_key" and "userID" from the fragment arguments, so the caller must supply both. The
 * request starts from the proceed button or the keyboard's Done action. On a reply with success 1,
 * the parsed user is stored app-wide and the dashboard opens in place of this activity. An icon
 * toggles the field between masked and plain text.
 */
package com.elvolia.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.util.Prograss;
import com.elvolia.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPasswordFragment extends BaseFragment implements View.OnClickListener {
    private EditText ed_NewPwd;
    private Button proceed;
    private Prograss prograss;
    /**
     * Current visibility state; false means masked, and it is flipped on each icon tap.
     */
    private boolean showPassword;
    private ImageView iv_show;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_password, container, false);
        findAllViews(rootView);
        ((BaseActivity) getActivity()).setAskbeforeFinish(false , R.string.exit_content) ;
        prograss = new Prograss(getActivity());
        return rootView;
    }

    @Override
    protected void findAllViews(View v) {
        ed_NewPwd = (EditText) v.findViewById(R.id.edit_new_passoword);
        proceed = (Button) v.findViewById(R.id.btn_proceed);
        iv_show = (ImageView) v.findViewById(R.id.iv_show);
        proceed.setOnClickListener(this);
        iv_show.setOnClickListener(this);

        ed_NewPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setNewPassword();

                }
                return false;
            }
        });
    }

    private void setNewPassword() {
        // Nothing is sent, and no progress is shown, unless every KEditText in the view passes
        // validation.
        boolean validate = KEditText.validateEditText(getView());
        if (validate) {
            try {


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("method", "resetPassword");
                jsonObject.put("service_key",  getArguments().getString("service_key"));
                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                jsonObject.put("userID", getArguments().getString("userID"));
                // What is sent is the value Utils.md5 returns for the trimmed text, not the text
                // itself.
                jsonObject.put("newPassword", Utils.md5(ed_NewPwd.getText().toString().trim()));
                Bundle bundle = new Bundle();
                bundle.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
                bundle.putString("request_type", "POST");
                bundle.putString("json_req_str", jsonObject.toString());
                if (getLoaderManager() != null) {
                    // The reply arrives in onLoadFinished; the progress indicator is shown only
                    // when a loader was actually started.
                    getLoaderManager().restartLoader(R.id.RESET_PASSWORD, bundle, this);
                    prograss.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void showPassword(EditText etPassword, boolean show) {
        // A null transformation method shows the text unmasked.
        if (!show) {
            //If show is false then hide the password
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            //Else make it visible for user
            etPassword.setTransformationMethod(null);
        }
        // Marks the icon selected so its state follows the current visibility.
        iv_show.setSelected(show);
        //To put the cursor at end of the text
        etPassword.setSelection(etPassword.getText().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show:
                showPassword = !showPassword;
                showPassword(ed_NewPwd, showPassword);
                // falls through to the base click handling
            default:
                super.onClick(view);
                break;
            // Placed after default, yet matched directly by its id, so a proceed tap never reaches
            // super.onClick.
            case R.id.btn_proceed:
                setNewPassword();
                break;
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // Stopped before the base handling so the indicator closes on every outcome.
        prograss.stop();
        super.onLoadFinished(id, rdata, msg);
        try {
            if (rdata.getResponseCode() == 200) {
                Gson gson = new Gson();
                // The raw response string is stored as the app's user, and its success and errstr
                // fields decide the outcome.
                NounsApp.setUser(rdata.getServerResponse());
                if (NounsApp.getUser().success == 1) {
                    Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), NounsApp.getUser().errstr, Toast.LENGTH_LONG).show();
                    // Finishing removes this activity, so Back from the dashboard does not return
                    // to the reset screen.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), NounsApp.getUser().errstr, Toast.LENGTH_LONG).show();
                }
            } else if (rdata.getException() != null) {
                Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
