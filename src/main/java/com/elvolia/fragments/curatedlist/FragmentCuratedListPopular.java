/*
 * Shows the popular curated lists. getListData posts a JSON body naming the getPopularCuratedList
 * method through Volley, and its listeners either refill the inherited list and adapter with the
 * reply or show the failure. The lifecycle hooks blank the host's title, call
 * hideSearchMenu(false) and, on a DashBoardActivity, select navigation position 2. Tapping a list
 * card opens CuratedListActivity with that item. Shared state such as searchTerm, refresh and the
 * paging values comes from CuratedListBaseFragment.
 */
package com.elvolia.fragments.curatedlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCuratedListPopular extends CuratedListBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back to this fragment
        // re-selects navigation entry 2 and clears the title again.
        if (getActivity() instanceof DashBoardActivity)
            ((DashBoardActivity) getActivity()).setNavPosition(2);
        if (getActivity() instanceof OnHideLocationPicker)
            ((OnHideLocationPicker) getActivity()).setTitle("", "");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast happens only when the host implements OnHideLocationPicker, and any other host
        // is left untouched.
        if (activity instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) activity).hideSearchMenu(false);
            ((OnHideLocationPicker) activity).setTitle("", "");
        }
    }

    /**
     * The framework keeps arguments set here and restores them when it recreates the fragment,
     * which a constructor parameter would not survive.
     */
    public static FragmentCuratedListPopular getInstance(Bundle bundle) {
        FragmentCuratedListPopular fragmentCuratedListPopular = new FragmentCuratedListPopular();
        fragmentCuratedListPopular.setArguments(bundle);
        return fragmentCuratedListPopular;
    }

    @Override
    public void onListItemClick(View v, BaseAdapter.ItemHolder holder, int position, final CuratedListItem listItem) {
        super.onListItemClick(v, holder, position, listItem);
        // Only clicks on the card view itself open the detail screen; clicks on any other view get
        // only the base handling above.
        switch (v.getId()) {
            case R.id.list_card:
                Intent in = new Intent(getActivity(), CuratedListActivity.class);
                // putExtra accepts the item only if CuratedListItem is Parcelable or Serializable,
                // and the "from" extra marks it as coming from the popular list.
                in.putExtra("data", listItem);
                in.putExtra("from", "popular");
                startActivity(in);
                break;
        }
    }

    @Override
    public void getListData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // getUserData() is read before the guest check, so a user object must exist even for
            // guests; for guests, only userID is left out.
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getPopularCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            if (!NounsApp.isGuestUser())
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // Unlike the saved and shared lists, this request also sends the base fragment's limit
            // and offset and the stored city.
            jsonObject.put("searchValue", searchTerm);
            jsonObject.put("limit", getLimit());
            jsonObject.put("offset", getOffset());
            // Each preference defaults to an empty string, so a device with no stored location
            // still sends all three keys, only empty.
            jsonObject.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            // CuratedListWrapper.class at the end gives the type that the success listener
            // receives as its parsed reply.
            NetworkRequest<CuratedListWrapper> req = new NetworkRequest<>("https://www.app.example/api10",
                    null,
                    jsonObject,
                    new Response.Listener<CuratedListWrapper>() {
                        @Override
                        public void onResponse(CuratedListWrapper curatedListModel) {
                            // finishRefresh is called before the branch, so it runs for both
                            // outcomes.
                            finishRefresh();
                            // An errorCode of 0 replaces the whole list with listData instead of
                            // appending to it, and the adapter is marked loaded before the redraw.
                            if (curatedListModel.errorCode == 0) {
                                getListItems().clear();
                                getListItems().addAll(curatedListModel.listData);
                                getAdapter().setLoaded();
                                getAdapter().notifyDataSetChanged();
                            } else {
                                // Any other code empties the list and switches to the inherited
                                // no-data display.
                                getListItems().clear();
                                getAdapter().notifyDataSetChanged();
                                setNoData();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    finishRefresh();
                    // The server message goes to setError only for the first page (offset 0);
                    // later pages, or a null message, get the plain text "Error".
                    if (getOffset() == 0 && error.getMessage() != null)
                        setError(error.getMessage());
                    else
                        setError("Error");
                    try {
                        if (error.getMessage() != null && !error.getMessage().equals("")) {
                            Gson gson = new Gson();
                            // The error message is read as a JSON Response body. A message that is
                            // not such JSON throws and lands in the empty catch, so only the
                            // setError call above takes effect.
                            com.elvolia.models.responcewraper.Response response = gson.fromJson(error.getMessage(),
                                    com.elvolia.models.responcewraper.Response.class);
                            // When success is not 1, the server's errstr is toasted and shown;
                            // when success is 1, the raw message is used instead. Both cases pass
                            // true to setNoData.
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
            // This request keeps Volley's default caching, which is why a refresh first removes
            // the entry stored under the same cache key.
            Network.getInstance(getActivity()).addToRequestQueue(req);
        } catch (JSONException e) {
            // If JSONObject.put throws, no request is queued and finishRefresh is not called.
            e.printStackTrace();
        }
    }
}
