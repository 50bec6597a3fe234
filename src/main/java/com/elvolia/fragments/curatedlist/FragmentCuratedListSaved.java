/*
 * Shows the saved curated lists. getListData posts the getSavedCuratedList method with a user id,
 * the search term and the stored coordinates, and the Volley listeners either replace the
 * inherited list with the reply or show the error. The inherited uid picks whose saved lists are
 * requested when it is non-zero; otherwise the signed-in user's id is sent. Tapping a card opens
 * CuratedListActivity tagged "saved".
 */
package com.elvolia.fragments.curatedlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCuratedListSaved extends CuratedListBaseFragment {

    /**
     * setArguments attaches the bundle so it comes back when the system recreates the fragment.
     */
    public static FragmentCuratedListSaved getInstance(Bundle bundle) {
        FragmentCuratedListSaved fragmentCuratedListSaved = new FragmentCuratedListSaved();
        fragmentCuratedListSaved.setArguments(bundle);
        return fragmentCuratedListSaved;
    }

    @Override
    public void onListItemClick(View v, BaseAdapter.ItemHolder holder, int position, final CuratedListItem listItem) {
        super.onListItemClick(v, holder, position, listItem);
        // Only R.id.list_card opens the detail screen; any other clicked view gets only the base
        // class handling.
        switch (v.getId()) {
            case R.id.list_card:
                Intent in = new Intent(getActivity(), CuratedListActivity.class);
                // The item travels as an extra, so CuratedListItem must be Parcelable or
                // Serializable for putExtra to take it.
                in.putExtra("data", listItem);
                in.putExtra("from", "saved");
                startActivity(in);
                break;
        }
    }

    @Override
    public void getListData() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            // getUser() and getUserData() are dereferenced with no guest check, so both must be
            // non-null when this runs.
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getSavedCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            // A uid of 0 means none was given. For example, uid 57 sends userID 57, while uid 0
            // sends the signed-in user's own id.
            if (uid != 0)
                jsonObject.put("userID", uid);
            else
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // Unlike the popular list, no limit, offset or city is sent here.
            jsonObject.put("searchValue", searchTerm);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));


            NetworkRequest<CuratedListWrapper> req = new NetworkRequest<>("https://www.app.example/api10",
                    null,
                    jsonObject,
                    new Response.Listener<CuratedListWrapper>() {
                        @Override
                        public void onResponse(CuratedListWrapper curatedListModel) {
                            // finishRefresh runs before the branch, so it is reached on both
                            // outcomes.
                            finishRefresh();
                            // An errorCode of 0 clears the list and refills it from listData, so
                            // each reply replaces the previous one; setLoaded comes before the
                            // redraw.
                            if (curatedListModel.errorCode == 0) {
                                getListItems().clear();
                                getListItems().addAll(curatedListModel.listData);
                                getAdapter().setLoaded();
                                getAdapter().notifyDataSetChanged();
                            } else {
                                // A non-zero errorCode leaves an empty list and shows the no-data
                                // state.
                                getListItems().clear();
                                getAdapter().notifyDataSetChanged();
                                setNoData();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    finishRefresh();
                    // The message itself is shown only for the first page (offset 0) when it is
                    // non-null; otherwise setError gets "Error".
                    if (getOffset() == 0 && error.getMessage() != null)
                        setError(error.getMessage());
                    else
                        setError("Error");
                    try {
                        if (error.getMessage() != null && !error.getMessage().equals("")) {
                            Gson gson = new Gson();
                            // The error text is parsed as a JSON Response. Text that is not such
                            // JSON throws and is swallowed by the catch below, so only setError
                            // has run.
                            com.elvolia.models.responcewraper.Response response = gson.fromJson(error.getMessage(),
                                    com.elvolia.models.responcewraper.Response.class);
                            // When success is not 1, errstr from the body is toasted and shown;
                            // otherwise the raw message is used.
                            if (response.success != 1) {
                                Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_SHORT).show();
                                setNoData(response.errstr, true);
                            } else {
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                setNoData(error.getMessage(), true);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, CuratedListWrapper.class);
            // On a refresh, drop the cached response so fresh data is fetched
            if (Utils.isOnLine(getActivity()) && refresh)
                Network.getInstance(getActivity()).getRequestQueue().getCache().remove(req.getCacheKey());
            // Volley will not store this response, so each call goes to the network; the cache
            // removal just above clears only an entry stored earlier.
            req.setShouldCache(false);
            Network.getInstance(getActivity()).addToRequestQueue(req);
        } catch (JSONException e) {
            // A JSONException from put skips queueing the request, and finishRefresh is not
            // called.
            e.printStackTrace();
        }
    }
}
