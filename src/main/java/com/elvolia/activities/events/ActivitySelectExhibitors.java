/*
 * Lets the user pick exhibitors from a paged, searchable server list and returns the chosen ones
 * to the calling activity. onCreate reads the ids the caller already selected, wires the views and
 * sends the first request. getVendors posts a JSON body through the loader framework, and
 * onLoadFinished merges each page into the vendors list the adapter shows. Typing, pull-to-refresh
 * and scrolling to the end all lead to getVendors, and the offset field decides whether a response
 * replaces the list or is appended to it. Tapping a row toggles the vendor's checked flag, and the
 * save item turns the checked vendors into JSON id and name arrays for the result.
 */
package com.elvolia.activities.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.adapter.AddExhibitorCListAdapter;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.widget.EmptyRecyclerView;
import com.elvolia.widget.MyCustomLayoutManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click listener, so row taps arrive in onListItemClick.
 */
public class ActivitySelectExhibitors extends BaseActivity implements BaseAdapter.OnListItemClick<Vendor, BaseAdapter.ItemHolder> {

    TextView loading;
    private AppCompatEditText editTextsearch;
    private EmptyRecyclerView rvVendorList;
    private MyCustomLayoutManager llm;
    private AddExhibitorCListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout, swipeRefreshLayoutEmptyView;
    SmoothProgressBar progressBar;
    String filterType = "";
    String searchString = "";
    /**
     * A page counter, not a record index: getVendors sends offset * 10, and 0 means the next
     * response replaces the list instead of being appended.
     */
    int offset = 0;
    /**
     * The page count last reported by the server, which limits how far load-more can advance
     * offset.
     */
    int totalPages = 0;
    /**
     * The list handed to the adapter; it is changed in place and the adapter is then notified, and
     * save reads the checked flags from it.
     */
    private ArrayList<Vendor> vendors = new ArrayList<>();
    int id = 0;
    String exclude = "";
    /**
     * Ids the caller marked as already selected, from the vendorIDs extra; they are compared by
     * their string form, so their element type does not matter.
     */
    ArrayList arrayList = new ArrayList();

    @Override
    protected void findAllViews() {
        editTextsearch = (AppCompatEditText) findViewById(R.id.edtSearch);
        rvVendorList = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_list);
        swipeRefreshLayoutEmptyView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_emptyView);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        loading = (TextView) findViewById(R.id.loading);

        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts a new search from the first page, so the response clears the
                // old rows instead of appending to them.
                searchString = editable.toString();
                offset = 0;
                getVendors(searchString);
            }
        });


        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because the text watcher has already
                // sent the query; returning false keeps the default editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    /**
     * The order matters: views must be found before init wires them, and init must create the
     * adapter before the first response reaches onLoadFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_select_exhibitors);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Without extras, arrayList stays the empty list from the field, so nothing is
        // pre-checked.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            arrayList = b.getParcelableArrayList("vendorIDs");
        }
        findAllViews();
        init();
        getVendors(searchString);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.save_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    void init() {
        // Both refresh layouts restart from page zero, and each clears both spinners as soon as
        // the request is started, without waiting for the response.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                getVendors(searchString);
                mSwipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayoutEmptyView.setRefreshing(false);
            }
        });

        swipeRefreshLayoutEmptyView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                getVendors(searchString);
                swipeRefreshLayoutEmptyView.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        llm = new MyCustomLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvVendorList.setLayoutManager(llm);
        // The adapter gets the caller's selected ids and the same vendors list that onLoadFinished
        // fills.
        adapter = new AddExhibitorCListAdapter(this, vendors, R.layout.
                add_vendor_inflator, rvVendorList, arrayList);
        adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances until the page counter has passed the server's total: with totalPages
                // 3, offsets 1 to 4 are requested, sending 10 to 40, and then the guard stops.
                if (totalPages >= offset) {
                    offset++;
                    // The footer text shows only for load-more, and onLoadFinished hides it for
                    // every outcome of a list request.
                    loading.setVisibility(View.VISIBLE);
                    getVendors(searchString);
                }
            }
        });
        rvVendorList.setAdapter(adapter);
        // The second refresh layout is the list's empty view, which is why it has its own refresh
        // listener above.
        rvVendorList.setEmptyView(swipeRefreshLayoutEmptyView);
        adapter.setOnListItemClick(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save:

                // Only vendors already loaded into the list are considered, so a preselected id
                // whose page was never fetched is not returned.
                JSONArray jsonArray = new JSONArray();
                JSONArray jsonArrayNames = new JSONArray();
                for (int i = 0; i < vendors.size(); i++) {
                    try {
                        if (vendors.get(i).isChecked()) {
                            // Ids and names are appended at matching indexes, so position i in
                            // both arrays describes the same vendor.
                            jsonArray.put(jsonArray.length(), vendors.get(i).getId());
                            jsonArrayNames.put(jsonArrayNames.length(), vendors.get(i).getName());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A result is returned only when at least one vendor is selected; otherwise the
                // screen stays open and shows a prompt.
                if (jsonArray != null && jsonArray.length() > 0) {
                    Intent returnIntent = new Intent();
                    // Both extras are JSON array strings, not Java lists, so the caller must parse
                    // them.
                    returnIntent.putExtra("vendorIDs", jsonArray.toString());
                    returnIntent.putExtra("vendorNames", jsonArrayNames.toString());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast.makeText(this, "Please Select a Vendor to continue", Toast.LENGTH_LONG).show();

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds the body from the logged-in user's token and id and the device id, plus the current
     * page and query; the parameter shadows the searchString field.
     */
    private void getVendors(String searchString) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "getExhibitors");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("eventID", "");
            // The server offset counts records in steps of 10: page 2 sends 20.
            jsonObject.put("offset", offset * 10);
            jsonObject.put("searchValue", searchString);
            Bundle b = new Bundle();
            b.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/event10");
            b.putString("json_req_str", jsonObject.toString());
            b.putString("request_type", "POST");

            if (getSupportLoaderManager() != null) {
                // The result arrives in onLoadFinished under the VENDOR_LIST loader id, and
                // restarting puts this request in place of any earlier one with that id.
                getSupportLoaderManager(progressBar).restartLoader(R.id.VENDOR_LIST, b, this);
            }
        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged and no request is sent.
            e.printStackTrace();
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse response, Message message) {
        Gson gson = new Gson();
        // A null or non-200 list response only ends the loading state and steps the page back.
        if (response != null && (response.getResponseCode() == HttpsURLConnection.HTTP_OK)) {
            switch (id) {
                case R.id.VENDOR_LIST:

                    loading.setVisibility(View.GONE);
                    VendorsWrapper allVendor = gson.fromJson(response.getServerResponse(), VendorsWrapper.class);
                    // Called before the success check, so it runs for every parsed list response.
                    adapter.setLoaded();
                    if (allVendor.success == 1) {
                        // Offset 0 means a first load, a search or a refresh, so the old rows are
                        // dropped; later pages are appended.
                        if (offset == 0)
                            this.vendors.clear();
                        totalPages = allVendor.getTotalPage();
                        ArrayList<Vendor> vendors = allVendor.getVendorData();
                        // Here id is the loader-id parameter, which shadows the field of the same
                        // name.
                        if (id != 0) {
                            for (int i = 0; i < vendors.size(); i++) {
                                if (vendors.get(i).getId().equals(exclude))
                                    vendors.remove(i);
                            }
                        }

                        // Appended in place to the list the adapter holds.
                        this.vendors.addAll(vendors);
                        adapter.notifyDataSetChanged();
                        // Pre-check vendors that were already selected by the caller
                        for (Object selectedId : arrayList) {
                            // Only the page just received is matched, since earlier pages were
                            // matched when they arrived; ids are compared as strings ignoring
                            // case, and the search stops at the first match for each id.
                            for (Vendor vendor : vendors) {
                                if (String.valueOf(selectedId).equalsIgnoreCase(String.valueOf(vendor.getId()))) {
                                    vendor.setChecked(true);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (allVendor.errorCode == 1) {
                        }
                        // With nothing loaded yet, error code 2 still notifies the adapter so the
                        // empty view is shown; rows that are already loaded are left as they are.
                        if (allVendor.errorCode == 2) {
                            if (this.vendors.size() == 0) {
                                if (offset == 0)
                                    this.vendors.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        } else if (id == R.id.VENDOR_LIST) {
            loading.setVisibility(View.GONE);
            adapter.setLoaded();
            // Guarded at zero, so a failed first load cannot leave a negative page.
            if (offset > 0)
                offset--;
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int pos, Vendor item) {
        // The checked flag is kept on the Vendor model, which the save action reads, and
        // notifyItemChanged redraws only the tapped row.
        item.setChecked(!item.isChecked());
        adapter.notifyItemChanged(pos);
    }
}
