/*
 * Shows popular areas in a three-column grid, under a heading built from the saved city, as the
 * screen that leads into the city and area lists. getData posts a "getCityData" request of type
 * popular with the saved zip code and an offset of page × 10 under the ALLCITIES loader.
 * onLoadFinished replaces the grid contents with the reply. Tapping an area saves it and finishes
 * the activity with RESULT_OK, and tapping the last item opens AllCityArea. The change-city text
 * swaps in AllCities. Unlike the other search lists, the paging state lives in this class's own
 * page and totalpage fields.
 */
package com.elvolia.fragments.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.location.SearchLocationActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.LocalityAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.models.Locality;
import com.elvolia.models.responcewraper.LocalityWrapper;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.viewholders.LocalityViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularArea extends BaseFragment implements BaseAdapter.OnListItemClick<Locality, LocalityViewHolder> {

    RecyclerView recyclerView;
    TextView heading, changeCity;
    LocalityAdapter adapter;
    /**
     * Zero-based page index, sent as offset page × 10. For example, page 1 sends offset 10.
     */
    private int page = 0;
    protected ArrayList<Locality> listItems = new ArrayList<>();

    /**
     * Upper bound for load-more. Nothing in this class changes it, so with 1 the page can advance
     * at most once, from 0 to 1.
     */
    private int totalpage = 1;


    public static PopularArea newInstance(Bundle args) {
        PopularArea fragment = new PopularArea();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_popular_areas, container, false);
        findAllViews(v);
        // The first request starts as soon as the view is built, before onResume.
        getData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only while this screen is resumed. AllCities and AllCityArea set it back to false.
        SearchLocationActivity.baseFrag = true;
    }

    @Override
    protected void findAllViews(View v) {

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Three columns with a fixed offset between cells from the decoration below.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3);
        lm.setSmoothScrollbarEnabled(true);
        lm.getReverseLayout();
        recyclerView.setLayoutManager(lm);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new LocalityAdapter(getActivity(), listItems, R.layout.popular_citiy_item, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnListItemClick(this);

        adapter.setLastasmore(true);
        adapter.setOnLoadMoreListeners(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Each load-more call that passes this bound moves to the next page and fetches it
                // with the new offset.
                if (page < totalpage) {
                    ++page;
                    getData();
                }


            }
        });

        changeCity = (TextView) v.findViewById(R.id.changeCity);
        heading = (TextView) v.findViewById(R.id.heading);
        changeCity.setOnClickListener(this);
        // The heading uses the saved "city" preference, or an empty name when none is saved.
        heading.setText(getString(R.string.popular_areas, NounsApp.getApp().getPreferences().getString("city", "")));
    }

    @Override
    public void onClick(View view) {
        // No view id is checked because changeCity is the only view that registers this fragment
        // as its click listener, so every click swaps in AllCities with no arguments.
        super.onClick(view);
        ((BaseActivity) getActivity()).replaceFragment(new AllCities(), R.id.fragment_holder, null, false);
    }

    private void getData() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getCityData");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            if (!NounsApp.getUser().getUserData().getToken().equals("YOUR_SERVICE_KEY")) {
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            }
            jsonObject.put("type", "popular");
            // The zip code is the one saved by the last pick in any of the search lists, with a
            // fixed default when none is saved.
            jsonObject.put("code", NounsApp.getApp().getPreferences().getString("zipCode", "400001"));
            // Only an offset is sent, with no limit, unlike the RecyclerFragment lists.
            jsonObject.put("offset", page * 10);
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
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        Gson gson = new Gson();
        switch (id) {
            case R.id.ALLCITIES:
                LocalityWrapper localityWrapper = gson.fromJson(rdata.getServerResponse(), LocalityWrapper.class);
                if (localityWrapper != null) {
                    if (localityWrapper.errorCode == 0) {
                        if (localityWrapper.getData() != null) {
                            // Every reply with data replaces the whole list. For example, a page-1
                            // reply shows only the items fetched from offset 10.
                            listItems.clear();
                            listItems.addAll(localityWrapper.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A reply that parses to null closes the activity without setting a result. A
                    // non-zero errorCode leaves the grid as it is.
                    getActivity().finish();
                }

                break;

        }
    }

    @Override
    public void onListItemClick(View view, LocalityViewHolder holder, int position, Locality data) {
        // the last item opens the full area list of the city
        if (position == listItems.size() - 1) {
            Bundle bundle = new Bundle();
            // The last item's name and id become the city and id for AllCityArea, which fetches
            // areas for that id.
            bundle.putString("city", data.getName());
            bundle.putString("id", data.getId());
            ((BaseActivity) getActivity()).replaceFragment(new AllCityArea(), R.id.fragment_holder, bundle, false);
        } else {
            // Only area, coordinates and zip code are written here; the city preference keeps its
            // value.
            NounsApp.getApp().getEditor().putString("area", data.getName()).commit();
            NounsApp.getApp().getEditor().putString("lat", data.getLat()).commit();
            NounsApp.getApp().getEditor().putString("lng", data.getLng()).commit();
            NounsApp.getApp().getEditor().putString("zipCode", data.getZipCode()).commit();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }
}
