/*
 * Mine tab of the curated lists: it fetches one user's lists with a Volley request instead of the
 * base class's loader and opens a list's detail screen when its card is tapped. getListData builds
 * the JSON body from the signed-in user's credentials, the search term, the paging values and the
 * stored coordinates. When refreshing online it drops any cached copy, then queues the request.
 * The response either replaces the whole item list or shows the no-data state, and a failure sets
 * an error and may show the server's error text.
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

public class FragmentCuratedListMine extends CuratedListBaseFragment {


    /**
     * The pager passes one arguments bundle to every tab, so a "userID" in it picks whose lists
     * this tab shows.
     */
    public static FragmentCuratedListMine getInstance(Bundle bundle) {
        FragmentCuratedListMine fragment = new FragmentCuratedListMine();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
    }

    @Override
    public void getListData() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getUserCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            // uid 0 means no profile owner was passed, so the signed-in user's own lists are
            // fetched.
            if (uid != 0)
                jsonObject.put("userID", uid);
            else
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // searchTerm is set through onMessege; limit and offset come from the superclass's
            // paging.
            jsonObject.put("searchValue", searchTerm);
            jsonObject.put("limit", getLimit());
            jsonObject.put("offset", getOffset());
            // The coordinates are whatever was last stored under "lat" and "lng", sent as strings,
            // or empty strings if none were stored.
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));


            NetworkRequest<CuratedListWrapper> gsonRequest = new NetworkRequest<>("https://www.app.example/api10", null, jsonObject, new Response.Listener<CuratedListWrapper>() {
                @Override
                public void onResponse(CuratedListWrapper curatedListModel) {
                    // The refresh indicator is ended on both the success and the error path.
                    finishRefresh();
                    // errorCode 0 replaces every item with listData; any other code empties the
                    // list and shows no data.
                    if (curatedListModel.errorCode == 0) {
                        getListItems().clear();
                        getListItems().addAll(curatedListModel.listData);
                        getAdapter().setLoaded();
                        getAdapter().notifyDataSetChanged();
                    } else {
                        getListItems().clear();
                        getAdapter().notifyDataSetChanged();
                        setNoData();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    finishRefresh();
                    // Only a first-page load (offset 0) with a message shows that message; a later
                    // page, or a missing message, shows "Error".
                    if (getOffset() == 0 && volleyError.getMessage() != null)
                        setError(volleyError.getMessage());
                    else
                        setError("Error");

                    try {
                        // The error message may hold a JSON body: a success field other than 1
                        // shows its errstr, otherwise the raw message is shown. Text that isn't a
                        // JSON object makes Gson throw, and the empty catch ignores it.
                        if (volleyError.getMessage() != null && !volleyError.getMessage().equals("")) {
                            Gson gson = new Gson();
                            com.elvolia.models.responcewraper.Response errData = gson.fromJson(volleyError.getMessage(), com.elvolia.models.responcewraper.Response.class);
                            if (errData.success != 1) {
                                Toast.makeText(getActivity(), errData.errstr, Toast.LENGTH_SHORT).show();
                                setNoData(errData.errstr, true);
                            } else {
                                Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                                setNoData(volleyError.getMessage(), true);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, CuratedListWrapper.class);
            // drop the cached response so a refresh fetches fresh data
            if (Utils.isOnLine(getActivity()) && refresh) {
                // While offline, the cached entry is left in place.
                Network.getInstance(getActivity()).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
            }
            Network.getInstance(getActivity()).addToRequestQueue(gsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onListItemClick(View v, BaseAdapter.ItemHolder holder, int position, CuratedListItem data) {
        // The base class handles creator, send and save taps first; only a tap on the card body is
        // handled here, opening CuratedListActivity with the item and "from" set to "mine".
        super.onListItemClick(v, holder, position, data);
        switch (v.getId()) {
            case R.id.list_card:

                Intent in = new Intent(getActivity(), CuratedListActivity.class);
                in.putExtra("data", data);
                in.putExtra("from", "mine");
                startActivity(in);
                break;
        }
    }
}
