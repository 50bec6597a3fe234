/*
 * Lists the users the profile owner follows. getListData posts a getConnectedUsers request of type
 * "followee" for one page, and Follow.onLoadFinished fills the list from the reply.
 */
package com.elvolia.fragments.user;

import android.os.Bundle;

import com.evmelix.kutils.NetworkLoader;
import com.elvolia.NounsApp;
import com.elvolia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Followings extends Follow {

    /**
     * The bundle may hold "userID" plus the display keys that Follow reads; the pager passes its
     * own arguments unchanged.
     */
    public static Followings getInstance(Bundle bundle) {
        Followings followings = new Followings();

            followings.setArguments(bundle);

        return followings;
    }

    @Override
    public void getListData() {
        JSONObject json=new JSONObject();
        try {
            json.put("method","getConnectedUsers");
            json.put("service_key", NounsApp.getUser().getUserData().getToken());
            json.put("deviceToken", NounsApp.getApp().getDeviceId());
            json.put("userID", NounsApp.getUser().getUserData().getId());
            // Without a "userID" argument the signed-in user's own followings are listed.
            json.put("otherUserID",getArguments().getString("userID",NounsApp.getUser().getUserData().getId()));
            json.put("searchValue",searchTerm);
            json.put("limit",getLimit());

            json.put("registrationType",NounsApp.getUser().getUserData().getRegType());
            json.put("offset",getOffset());
            // "followee" is the only field that differs from the Followers request.
            json.put("type","followee");

            Bundle extra=new Bundle();
            extra.putString(NetworkLoader.URL_PARAM,"https://www.app.example/api10");
            extra.putString("request_type","POST");
            extra.putString("json_req_str",json.toString());
            if(getLoaderManager()!=null) {
                // Shares the SHOW_FOLLOWERS id with Followers, so both replies go through the same
                // branch of Follow.onLoadFinished.
                getLoaderManager().restartLoader(R.id.SHOW_FOLLOWERS, extra, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
