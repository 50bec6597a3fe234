/*
 * Lists the users who follow the profile owner. getListData posts a getConnectedUsers request of
 * type "follower" for one page, and Follow.onLoadFinished fills the list from the reply.
 */
package com.elvolia.fragments.user;

import android.os.Bundle;

import com.evmelix.kutils.NetworkLoader;
import com.elvolia.NounsApp;
import com.elvolia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Followers extends Follow {

    public Followers() {

    }

    /**
     * The bundle may hold "userID" plus the display keys that Follow reads; the pager passes its
     * own arguments unchanged.
     */
    public static Followers getInstance(Bundle bundle) {
        Followers followers = new Followers();

            followers.setArguments(bundle);

        return followers;
    }

    @Override
    public void getListData() {
        JSONObject json=new JSONObject();
        try {
            json.put("method","getConnectedUsers");
            json.put("service_key", NounsApp.getUser().getUserData().getToken());
            json.put("deviceToken", NounsApp.getApp().getDeviceId());
            // Without a "userID" argument the signed-in user's own followers are listed.
            json.put("otherUserID",getArguments().getString("userID",NounsApp.getUser().getUserData().getId()));
            json.put("userID", NounsApp.getUser().getUserData().getId());
            json.put("registrationType",NounsApp.getUser().getUserData().getRegType());
            json.put("limit",getLimit());
            // Limit and offset select the page, and searchTerm, set by Follow.onNewIntent, filters
            // it.
            json.put("offset",getOffset());
            json.put("searchValue",searchTerm);
            json.put("type","follower");

            Bundle extra=new Bundle();
            extra.putString(NetworkLoader.URL_PARAM,"https://www.app.example/api10");
            extra.putString("request_type","POST");
            extra.putString("json_req_str",json.toString());
            if(getLoaderManager()!=null) {
                // Both tabs use the SHOW_FOLLOWERS loader id, so Follow.onLoadFinished handles
                // both lists the same way.
                getLoaderManager().restartLoader(R.id.SHOW_FOLLOWERS, extra, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
