/*
 * Lists suggested users near the stored location and lets the user follow all users currently
 * shown. It reuses the base fragment's views, row clicks and follow logic, but replaces the list
 * request with getSuggestedUsers at 25 per page and handles that reply under its own loader id,
 * without the placeholder item. Its onLoadFinished calls the base version first, so follow, invite
 * and follow-all replies keep their base handling, and a follow-all success reloads through this
 * class's getListData.
 */
package com.elvolia.fragments.findfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.responcewraper.TinyUserWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestedPeopleFragment extends FriendsBaseFragment implements View.OnClickListener, IMessenger {


    /**
     * Creates the fragment with the given Bundle as its arguments; nothing in this class reads
     * them.
     */
    public static SuggestedPeopleFragment getInstance(Bundle param) {
        SuggestedPeopleFragment fragment = new SuggestedPeopleFragment();
        fragment.setArguments(param);
        return fragment;
    }

    @Override
    protected String getType() {
        return "";
    }

    @Override
    public void getListData() {
        // The limit is reset to 25 on every call, before the body is built, so a limit set
        // anywhere else does not reach this request.
        setLimit(25);
        Bundle param = new Bundle();
        param.putString(NetworkLoader.URL_PARAM, "https://www.social.example/users10");
        param.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getSuggestedUsers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // Coordinates are read as strings from the "lat" and "lng" preference keys and sent as
            // empty strings when they are absent.
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            jsonObject.put("searchValue", searchTerm);
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());
            param.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.GET_ALL_SUGGESTED_USERS, param, SuggestedPeopleFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int loaderID, ServerResponse rData, android.os.Message msg) {
        super.onLoadFinished(loaderID, rData, msg);
        Gson gson = new Gson();
        switch (loaderID) {
            case R.id.GET_ALL_SUGGESTED_USERS:
                try {
                    if (rData != null && rData.getResponseCode() == 200) {
                        TinyUserWrapper usersModel = gson.fromJson(rData.getServerResponse(), TinyUserWrapper.class);
                        if (usersModel.errorCode == 0) {
                            // No placeholder is kept here, so later pages are appended at the end.
                            // If the first page returns no users the size stays 0 and errstr
                            // becomes the no-data message.
                            if (getOffset() == 0)
                                getListItems().clear();
                            setTotalRecords(usersModel.totalRecords);
                            if (usersModel.userData.size() != 0)
                                getListItems().addAll(usersModel.userData);
                            getAdapter().setLoaded();
                            getAdapter().notifyDataSetChanged();
                            if (getOffset() == 0 && getListItems().size() == 0)
                                setNoData(usersModel.errstr, true);
                        } else {
                            // On an error code only a first-page request clears the list and shows
                            // errstr; a failed later page leaves the users already loaded in
                            // place.
                            if (getOffset() == 0) {
                                getListItems().clear();
                                getAdapter().notifyDataSetChanged();
                                setNoData(usersModel.errstr, true);
                            }
                        }


                    } else {
                        // Same fallback as the base class: the exception text, or else the
                        // response code, is shown only while the first page is empty.
                        if (getOffset() == 0 && getListItems().size() == 0 && rData.getException() != null)
                            setNoData(rData.getException().getLocalizedMessage(), true);
                        else if (getOffset() == 0 && getListItems().size() == 0)
                            setNoData("Error -> " + rData.getResponseCode(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getOffset() == 0 && getListItems().size() == 0)
                        setNoData(e.getLocalizedMessage(), true);
                    else
                        Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }


    @Override
    public void onFollowAll() {
        Bundle param = new Bundle();
        param.putString(NetworkLoader.URL_PARAM, "https://www.social.example/users10");
        param.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "followAllUsers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < getListItems().size(); i++) {
                jsonArray.put(getListItems().get(i).getId());
            }
            jsonObject.put("followIds", jsonArray);
            param.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.FOLLOW_ALL, param, SuggestedPeopleFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
