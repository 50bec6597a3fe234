/*
 * Lets the user check vendors in a searchable, paged list loaded from the server and returns the
 * checked ones to the caller. onCreate reads the extras, binds views and wires refresh, search and
 * load-more. Each of these sets page and calls getVendors, which posts a JSON request through the
 * loader under R.id.VENDOR_LIST. onLoadFinished parses the reply into vendors, the list the
 * adapter was built with, clearing it on page 1 and appending otherwise. Taps toggle a vendor's
 * checked flag, and the save item sends the checked ids back as a JSON array string.
 */
package com.elvolia.activities.foodspot;

import android.app.Activity;
import android.app.Service;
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
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.AddVendorCListAdapter;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.widget.EmptyRecyclerView;
import com.elvolia.widget.MyCustomLayoutManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiSelectVendorActivity extends OptionsBaseActivity implements View.OnClickListener, BaseAdapter.OnListItemClick<Vendor, BaseAdapter.ItemHolder> {


    private AppCompatEditText editTextsearch;
    private EmptyRecyclerView rvVendorList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayoutEmptyView;
    private AddVendorCListAdapter adapter;
    private MyCustomLayoutManager llm;
    private TextView loading;
    private SmoothProgressBar progressBar;
    /**
     * filterType is sent only when non-empty and must then be JSON object text. exclude is a
     * vendor id dropped from results, and searchString is the last text typed.
     */
    private String filterType = "", exclude = "", searchString = "";
    /**
     * page is 1-based. Refresh and every search edit set it back to 1, so the next reply replaces
     * the list instead of extending it.
     */
    private int page = 1;
    /**
     * totalPages comes from each successful reply and is 0 until the first one arrives.
     */
    private int totalPages = 0;
    private int id = 0;
    protected ArrayList<Vendor> vendors = new ArrayList<>();
    /**
     * Starts empty and stays so when there are no extras. With extras but no vendorIDs key,
     * getParcelableArrayList replaces it with null.
     */
    private ArrayList arrayList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vendor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id", 0);
            exclude = bundle.getString("exclude", "");
            // An id of 1 only retitles the screen; other values keep the default title.
            if (id == 1) {
                getSupportActionBar().setTitle("Choose Duplicate");
            }
        }
        if (bundle != null) {
            arrayList = bundle.getParcelableArrayList("vendorIDs");
        }
        // Views must be found before init wires them, and the first request loads page 1 with an
        // empty search.
        findAllViews();
        init();
        getVendors(searchString);

    }

    void init() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;

                getVendors(searchString);
                // The pull spinners are cleared at once; the request's own progress is tied to
                // progressBar in getVendors.
                mSwipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayoutEmptyView.setRefreshing(false);
            }
        });
        swipeRefreshLayoutEmptyView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;

                getVendors(searchString);
                swipeRefreshLayoutEmptyView.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        llm = new MyCustomLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvVendorList.setLayoutManager(llm);
        adapter = new AddVendorCListAdapter(this, vendors, R.layout.add_vendor_inflator, rvVendorList, arrayList);
        adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page while totalPages >= page. With totalPages 3 and page 3
                // this still requests page 4, and with totalPages 0 before the first reply nothing
                // is requested.
                if (totalPages >= page) {
                    page = page + 1;
                    // The loading label is hidden again only when a 200 reply for this loader
                    // arrives.
                    loading.setVisibility(View.VISIBLE);
                    getVendors(searchString);
                }
            }
        });
        rvVendorList.setAdapter(adapter);
        // When the list has no items, the empty view with its own pull-to-refresh is shown
        // instead.
        rvVendorList.setEmptyView(swipeRefreshLayoutEmptyView);
        adapter.setOnListItemClick(this);
    }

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

                // Every edit, including clearing the box, reloads page 1 for the new text.
                // restartLoader with the same id supersedes the earlier request.
                searchString = editable.toString();
                page = 1;
                getVendors(searchString);


            }
        });
        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since the text watcher has already
                // started the search. Returning false leaves the key's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            case R.id.save:
                JSONArray jsonArray = new JSONArray();
                Intent result = new Intent();
                for (int i = 0; i < vendors.size(); i++) {
                    try {
                        if (vendors.get(i).isChecked()) {
                            // Passing the current length as the index appends, so ids keep list
                            // order. The first vendor checked also comes back whole, as "vendor".
                            jsonArray.put(jsonArray.length(), vendors.get(i).getId());
                            if (!result.hasExtra("vendor"))
                                result.putExtra("vendor", vendors.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With nothing checked, a toast is shown and the screen stays open; either way the
                // save item is reported as handled.
                if (jsonArray != null && jsonArray.length() > 0) {
                    // The caller gets vendorIDs as JSON array text, not as a list extra, along
                    // with the vendor extra set above.
                    result.putExtra("vendorIDs", jsonArray.toString());
                    setResult(Activity.RESULT_OK, result);
                    finish();
                } else {
                    Toast.makeText(this, "Please Select a Vendor to continue", Toast.LENGTH_LONG).show();
                }
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }


    private void getVendors(String searchString) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Location comes from stored preferences, each value empty when never saved;
            // credentials and ids come from the logged-in user's data.
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            jsonObject.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
            jsonObject.put("method", "getAllVendor");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            if (!filterType.equals("")) {
                jsonObject.put("filterType", new JSONObject(filterType));
            }
            // The current page and search text select the slice of results the server returns.
            jsonObject.put("page", page);
            jsonObject.put("searchValue", searchString);

            Bundle params = new Bundle();
            params.putString(NetworkLoader.URL_PARAM, "https://www.foodapp.example/api10");
            params.putString("json_req_str", jsonObject.toString());
            params.putString("request_type", "POST");
            if (getSupportLoaderManager() != null)
                getSupportLoaderManager(progressBar).restartLoader(R.id.VENDOR_LIST, params, this);


        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the list is left as it is.
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        Gson gson = new Gson();
        // Null or non-200 replies are ignored: the list is unchanged and a shown loading label
        // stays visible.
        if (rdata != null && rdata.getResponseCode() == 200) {
            switch (id) {

                case R.id.VENDOR_LIST:
                    loading.setVisibility(View.GONE);
                    VendorsWrapper allVendor = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                    // setLoaded is called for every 200 reply of this loader, whatever errorCode
                    // it carries.
                    adapter.setLoaded();
                    if (allVendor.errorCode == 0) {
                        // errorCode 0 is a page of results: page 1 empties the list first, and
                        // later pages append.
                        if (page == 1)
                            vendors.clear();
                        totalPages = allVendor.getTotalPage();
                        ArrayList<Vendor> temp = allVendor.getVendorData();
                        if (id != 0) {
                            for (int i = 0; i < temp.size(); i++) {
                                // Removes vendors whose id equals the exclude extra before they
                                // are added to the list.
                                if (temp.get(i).getId().equals(exclude)) {
                                    temp.remove(i);
                                }
                            }
                        }
                        vendors.addAll(temp);
                        adapter.notifyDataSetChanged();
                    } else if (allVendor.errorCode == 1) {
                        // errorCode 1 empties the list whatever page was asked for.
                        vendors.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (allVendor.errorCode == 2) {
                        // errorCode 2 only refreshes the view when nothing is loaded. On page 2
                        // after a full page 1, the existing items are kept.
                        if (vendors.size() == 0) {
                            if (page == 1)
                                vendors.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }

        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder itemholder, int position, Vendor dataItem) {
        // Checked state lives on the Vendor objects that the save item reads, and a page-1 reload
        // replaces them with newly parsed objects.
        dataItem.setChecked(!dataItem.isChecked());
        adapter.notifyItemChanged(position);
    }

}
