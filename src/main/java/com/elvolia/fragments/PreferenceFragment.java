/*
 * A notification settings screen with a push switch and an email switch. On creation it posts
 * getSettingData, and a successful reply sets both switches while their listeners are detached,
 * then attaches this fragment as their listener. After that, each toggle posts settingManager with
 * the setting type and a 1 or 0 flag. The toggled switch is kept in changedSwitch so that
 * onLoadFinished can mark it selected or not from the server's success flag and toast its message.
 */
package com.elvolia.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.SettingModel;
import com.elvolia.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_notifications, container, false);
        findAllViews(v);
        getSettingData();
        return v;
    }

    Switch swPush, swEmail;
    /**
     * Holds the last toggled switch for the CHANGE_SETTINGS reply. A second toggle before the
     * reply overwrites it, and restartLoader replaces the earlier request, so only the latest
     * toggle is answered.
     */
    CompoundButton changedSwitch;

    @Override
    protected void findAllViews(View v) {
        swPush = (Switch) v.findViewById(R.id.switch_push);
        swEmail = (Switch) v.findViewById(R.id.switch_email);
    }

    private void getSettingData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getSettingData");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/settings10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                // progressBar comes from the base fragment and is handed to the loader manager
                // together with the request.
                getLoaderManager(progressBar).restartLoader(R.id.GET_SETTING_DATA, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onSettingChanged(boolean isChecked, String type) {
        // The activity-wide progress indicator is shown only if the activity created one.
        // onLoadFinished stops it when the reply arrives.
        if (((BaseActivity) getActivity()).prograss != null)
            ((BaseActivity) getActivity()).prograss.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "settingManager");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("type", type);
            // The switch state goes over as a number: checked is 1 and unchecked is 0.
            jsonObject.put("flag", isChecked ? 1 : 0);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/settings10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.CHANGE_SETTINGS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // When offline, only a toast appears, and the switch keeps its new state with no request
        // sent.
        if (Utils.isNetworkAvailable(getActivity())) {
            changedSwitch = compoundButton;
            switch (compoundButton.getId()) {
                case R.id.switch_push:
                    onSettingChanged(b, "push");
                    break;
                case R.id.switch_email:
                    onSettingChanged(b, "email");
                    break;
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        ((BaseActivity) getActivity()).prograss.stop();
        if (rdata.getResponseCode() == 200) {
            switch (id) {
                case R.id.CHANGE_SETTINGS:
                    Gson gson = new Gson();
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (response.success == 1) {
                        // The selected state records whether the server accepted the change. The
                        // checked state stays as the user left it either way.
                        changedSwitch.setSelected(true);
                    } else changedSwitch.setSelected(false);
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.GET_SETTING_DATA:
                    Gson msettinggson = new Gson();
                    try {
                        SettingModel settingModel = msettinggson.fromJson(rdata.getServerResponse(), SettingModel.class);
                        // Only a success of 1 changes the switches, and until then no listener is
                        // attached, so toggles send nothing.
                        if (settingModel.success == 1) {
                            // Detach listeners so restoring the saved state does not send a change request
                            swPush.setOnCheckedChangeListener(null);
                            // Any value other than "1" leaves the switch unchecked. A missing
                            // field throws, and the empty catch below leaves both switches as they
                            // were.
                            swPush.setChecked(settingModel.settingData.pushNotification.equals("1") ? true : false);
                            swPush.setOnCheckedChangeListener(this);

                            swEmail.setOnCheckedChangeListener(null);
                            swEmail.setChecked(settingModel.settingData.emailNotification.equals("1") ? true : false);
                            swEmail.setOnCheckedChangeListener(this);
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        } else {
            // A failed request shows its exception message, and one with no exception shows
            // nothing.
            if (rdata.getException() != null) {
                Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
