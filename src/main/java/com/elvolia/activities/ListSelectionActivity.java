/*
 * Lets the user pick one curated list and returns its id to the caller. A spinner chooses which of
 * four server methods supplies the lists, and the search box narrows them. Each change calls
 * getData, which posts a JSON request through a Volley queue and refills listItems, the list the
 * adapter shows, from the reply. Tapping a row returns its listID in a RESULT_OK intent and closes
 * the screen.
 */
package com.elvolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ListSelectionAdapter;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListSelectionActivity extends OptionsBaseActivity implements AdapterView.OnItemSelectedListener, BaseAdapter.OnListItemClick<CuratedListItem, BaseAdapter.ItemHolder> {

    Spinner spinner;
    RecyclerView rclList;
    EditText editTextsearch;
    ListSelectionAdapter listSelectionAdapter;
    /**
     * Shared with listSelectionAdapter by reference; each refresh clears and refills this list
     * rather than replacing it, so the adapter always sees the current contents.
     */
    protected ArrayList<CuratedListItem> listItems = new ArrayList<>();
    /**
     * Last text typed in the search box; spinner changes query with an empty string instead.
     */
    private String search = "";

    /**
     * Number of the most recent request; replies from older requests are ignored.
     */
    private int latestRequest = 0;

    /**
     * Index of the row tapped earlier, or -1 when none has been tapped.
     */
    int previousSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_selection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findAllViews();
        setData();
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        spinner = (Spinner) findViewById(R.id.spinner);
        rclList = (RecyclerView) findViewById(R.id.rcl_list);
        editTextsearch = (EditText) findViewById(R.id.edtSearch);
        rclList.setLayoutManager(new LinearLayoutManager(ListSelectionActivity.this, LinearLayoutManager.VERTICAL, false));
        listSelectionAdapter = new ListSelectionAdapter(ListSelectionActivity.this, listItems, R.layout.list_selection_list_item);
        listSelectionAdapter.setOnListItemClick(this);
        rclList.setAdapter(listSelectionAdapter);

        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke sends a new request. The spinner index picks the method in the
                // order of the categories in setData. Example: typing "ab" sends two requests, and
                // only the reply to the second fills the list.
                search = s.toString();
                if (spinner.getSelectedItemPosition() == 0) {
                    getData(search, "getPopularCuratedList");

                } else if (spinner.getSelectedItemPosition() == 1) {

                    getData(search, "getUserCuratedList");

                } else if (spinner.getSelectedItemPosition() == 2) {

                    getData(search, "getSharedCuratedList");
                } else if (spinner.getSelectedItemPosition() == 3) {

                    getData(search, "getSavedCuratedList");
                }
            }
        });
    }

    private void setData() {

        spinner.setOnItemSelectedListener(this);
        // This order fixes the index mapping used by afterTextChanged and onItemSelected: 0
        // Popular, 1 Mine, 2 Shared, 3 Saved.
        List<String> categories = new ArrayList<>();
        categories.add("Popular");
        categories.add("Mine");
        categories.add("Shared");
        categories.add("Saved");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setOnItemSelectedListener(this);
        // Once laid out with this adapter, the spinner reports its initial selection to
        // onItemSelected, which performs the first load of the Popular lists.
        spinner.setAdapter(dataAdapter);


    }

    protected void getData(String search, String methodType) {
        // Pre-increment makes the first request number 1, and the listener keeps this final copy
        // for comparison. Example: calls 1 and 2 overlap, so a reply to 1 arriving after 2 started
        // is dropped.
        final int requestNumber = ++latestRequest;
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
        bundle.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", methodType);
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("searchValue", search);
            // Location values come from preferences and are sent as empty strings when never
            // stored.
            jsonObject.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            NetworkRequest<CuratedListWrapper> gsonRequest = new NetworkRequest<CuratedListWrapper>("https://www.app-server.example/api10", null, jsonObject, new Response.Listener<CuratedListWrapper>() {
                @Override
                public void onResponse(CuratedListWrapper curatedListModel) {
                    // setLoaded runs before the staleness check, so the adapter's loading state
                    // also ends for a dropped reply.
                    listSelectionAdapter.setLoaded();
                    if (requestNumber != latestRequest) {
                        return;
                    }
                    // errorCode 0 replaces the rows with listData; any other code empties the
                    // list, so rows from a previous category never remain.
                    if (curatedListModel.errorCode == 0) {
                        listItems.clear();
                        listItems.addAll(curatedListModel.listData);
                        listSelectionAdapter.notifyDataSetChanged();
                    } else {
                        listItems.clear();
                        listSelectionAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors leave the current rows in place; a toast appears only when the error
                    // carries a non-empty message.
                    if (error.getMessage() != null && !error.getMessage().equals("")) {
                        Toast.makeText(ListSelectionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, CuratedListWrapper.class);

            // Drop the cached response when online so fresh data is fetched
            if (Utils.isOnLine(ListSelectionActivity.this))
                Network.getInstance(ListSelectionActivity.this).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
            // Offline the removal is skipped, so the queue may answer from a copy stored under the
            // same cache key; caching stays on so there is a copy for that case.
            gsonRequest.setShouldCache(true);
            Network.getInstance(ListSelectionActivity.this).addToRequestQueue(gsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Loader replies with code 200 and success 1 replace the rows; any other code or success
        // value empties the list.
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            CuratedListWrapper curatedListModel = gson.fromJson(rdata.getServerResponse(), CuratedListWrapper.class);
            if (curatedListModel.success == 1) {
                listItems.clear();
                listItems.addAll(curatedListModel.listData);
                listSelectionAdapter.setLoaded();
                listSelectionAdapter.notifyDataSetChanged();

            } else {
                listItems.clear();
                listSelectionAdapter.notifyDataSetChanged();

            }
        } else {

            listItems.clear();
            listSelectionAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Switching category resets the search box, and the request below is sent with no search
        // text.
        editTextsearch.setText("");
        if (position == 0) {

            getData("", "getPopularCuratedList");

        } else if (position == 1) {

            getData("", "getUserCuratedList");

        } else if (position == 2) {

            getData("", "getSharedCuratedList");
        } else if (position == 3) {

            getData("", "getSavedCuratedList");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int pos, CuratedListItem data) {
        // When a row was tapped before, that row's checked flag is cleared; otherwise the tapped
        // row's flag is toggled. The screen closes right after, so the result intent carries the
        // choice, not this flag.
        if (previousSelected != -1) {
            listItems.get(previousSelected).setChecked(false);
        } else {
            listItems.get(pos).setChecked(!listItems.get(pos).isChecked());
        }

        previousSelected = pos;
        listSelectionAdapter.notifyDataSetChanged();
        Intent i = new Intent();
        // listID is sent as a string, built by appending it to an empty string.
        i.putExtra("listID", data.getListID() + "");
        setResult(RESULT_OK, i);
        finish();

    }
}
