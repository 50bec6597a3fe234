/*
 * Lists cities page by page in a recycler so the user can pick one for the location search. The
 * list, offset, limit and total come from RecyclerFragment. getListData posts a "getCityData"
 * request of type city with the current offset and limit under the ALLCITIES loader.
 * onLoadFinished then adds the parsed localities to the shared list and refreshes the adapter.
 * Picking a city that has areas opens AllCityArea with its name and id. Picking one with no areas
 * saves it to preferences and finishes the activity with RESULT_OK.
 */
package com.elvolia.fragments.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.location.SearchLocationActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.LocalityAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.models.Locality;
import com.elvolia.models.responcewraper.LocalityWrapper;
import com.elvolia.viewholders.LocalityViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCities extends RecyclerFragment<Locality, LocalityAdapter> implements BaseAdapter.OnListItemClick<Locality, LocalityViewHolder> {

    public static AllCities newInstance(Bundle args) {
        AllCities fragment = new AllCities();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_cities, container, false);
        findAllViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is false while this list is resumed and true while PopularArea is.
        SearchLocationActivity.baseFrag = false;
    }

    @Override
    public void getListData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getCityData");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            // userID is added only when the stored token is not "YOUR_SERVICE_KEY", the same value
            // WelcomeFragment sends as service_key.
            if (!NounsApp.getUser().getUserData().getToken().equals("YOUR_SERVICE_KEY")) {
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            }
            jsonObject.put("type", "city");
            jsonObject.put("code", "IN");
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://backend.example/settings10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                // All three search lists use the ALLCITIES id, so each restart replaces the
                // previous request of that id.
                getLoaderManager().restartLoader(R.id.ALLCITIES, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        // The adapter wraps getListItems(), so the list that onLoadFinished fills is the one shown
        // on screen. The fragment itself handles both item clicks and load-more.
        setAdapter(new LocalityAdapter(getActivity(), getListItems(), R.layout.citiy_item, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        getAdapter().setOnLoadMoreListeners(this);

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        Gson gson = new Gson();
        switch (id) {
            case R.id.ALLCITIES:
                LocalityWrapper localityWrapper = gson.fromJson(rdata.getServerResponse(), LocalityWrapper.class);
                if (localityWrapper != null && localityWrapper.errorCode == 0) {
                    // Offset 0 marks the first page, so a reload replaces the list. Later pages
                    // append. For example, offset 0 clears and then adds, while offset 10 adds
                    // after the existing items.
                    if (getOffset() == 0) {
                        getListItems().clear();
                    }
                    if (localityWrapper.getData() != null) {
                        // The total is updated only when the reply carries data.
                        // notifyDataSetChanged still runs, so a cleared first page redraws empty.
                        setTotalRecords(localityWrapper.totalRecords);
                        getListItems().addAll(localityWrapper.getData());
                    }
                    getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onListItemClick(View view, LocalityViewHolder holder, int position, Locality data) {
        // A city with areas leads to its area list. The city name is saved now because AllCityArea
        // writes only area, lat, lng and zipCode when an area is picked.
        if (data.getAreaCount() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("city", data.getName());
            bundle.putString("id", data.getId());

            ((BaseActivity) getActivity()).replaceFragment(new AllCityArea(), R.id.fragment_holder, bundle, false);
            NounsApp.getApp().getEditor().putString("city", data.getName()).commit();
        } else {
            // With no areas, the city name is stored as both city and area, together with its
            // coordinates and zip code, and the activity returns RESULT_OK.
            NounsApp.getApp().getEditor().putString("city", data.getName()).commit();
            NounsApp.getApp().getEditor().putString("area", data.getName()).commit();
            NounsApp.getApp().getEditor().putString("lat", data.getLat()).commit();
            NounsApp.getApp().getEditor().putString("lng", data.getLng()).commit();
            NounsApp.getApp().getEditor().putString("zipCode", data.getZipCode()).commit();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
