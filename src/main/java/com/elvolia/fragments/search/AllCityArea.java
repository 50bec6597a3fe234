/*
 * Lists the areas of one city page by page for the location search. The city name and id come from
 * the bundle that AllCities or PopularArea pass when they open this fragment. The name fills the
 * heading, and the id is sent as cityID in a "getCityData" request of type area under the
 * ALLCITIES loader. onLoadFinished fills the shared list from RecyclerFragment. Choosing an area
 * saves it to preferences and ends the activity with RESULT_OK.
 */
package com.elvolia.fragments.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.location.SearchLocationActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.LocalityAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.models.Locality;
import com.elvolia.models.responcewraper.LocalityWrapper;
import com.elvolia.viewholders.LocalityViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCityArea extends RecyclerFragment<Locality, LocalityAdapter> implements BaseAdapter.OnListItemClick<Locality, LocalityViewHolder> {

    TextView heading;

    public static AllCityArea newInstance(Bundle args) {
        AllCityArea fragment = new AllCityArea();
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
        // Same flag as in AllCities: false for the list screens, true only for PopularArea.
        SearchLocationActivity.baseFrag = false;
    }

    @Override
    public void getListData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getCityData");
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            if (!NounsApp.getUser().getUserData().getToken().equals("YOUR_SERVICE_KEY")) {
                // userID goes out only when the token differs from "YOUR_SERVICE_KEY", as in the
                // other search lists.
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            }
            jsonObject.put("type", "area");
            // A bundle without "id" sends an empty cityID.
            jsonObject.put("cityID", getArguments().getString("id", ""));
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://backend.example/settings10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.ALLCITIES, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        heading = (TextView) v.findViewById(R.id.heading);
        // findAllViews reads getArguments(), so the fragment must have its arguments set before
        // its view is created.
        heading.setText("List of all areas in " + getArguments().getString("city", ""));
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
                    // The list is cleared only for the first page. Like AllCities, earlier
                    // pages are kept once the offset is above 0.
                    if (getOffset() == 0) {
                        getListItems().clear();
                    }
                    // The reply's totalRecords is stored before the items are appended and the
                    // adapter redraws.
                    setTotalRecords(localityWrapper.totalRecords);
                    getListItems().addAll(localityWrapper.getData());
                    getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onListItemClick(View view, LocalityViewHolder holder, int position, Locality data) {
        // City is not written here. It keeps the stored value, which AllCities sets before opening
        // this list. The area's name, coordinates and zip code replace the previous selection.
        NounsApp.getApp().getEditor().putString("area", data.getName()).commit();
        NounsApp.getApp().getEditor().putString("lat", data.getLat()).commit();
        NounsApp.getApp().getEditor().putString("lng", data.getLng()).commit();
        NounsApp.getApp().getEditor().putString("zipCode", data.getZipCode()).commit();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
