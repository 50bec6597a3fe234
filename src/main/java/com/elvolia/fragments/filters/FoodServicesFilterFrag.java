/*
 * Lists service tags loaded page by page from the server and lets the user tick any of them as
 * badge filters for the host activity. The selected badges live in the bages list of id/name JSON
 * objects: it is seeded from the "filterType" argument, grows or shrinks on item clicks, and is
 * used after each page loads to mark matching tags as selected. Every change to the selection
 * sends the full list through onBadges. The search box filters the adapter locally as the user
 * types and stores the text, which getListData sends as the server search value.
 */
package com.elvolia.fragments.filters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.FoodServiceAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.OnfilterDataChange;
import com.elvolia.models.ServiceTag;
import com.elvolia.models.responcewraper.ServicetagWrapper;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.JsonUtil;
import com.elvolia.viewholders.FoodServiceViewHolder;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodServicesFilterFrag extends RecyclerFragment<ServiceTag, FoodServiceAdapter> implements View.OnClickListener, ActivityFilterFoodSpot.OnResetFilter, BaseAdapter.OnListItemClick<ServiceTag, FoodServiceViewHolder> {
    OnfilterDataChange dataChange;
    boolean fromHome;
    /**
     * Holds the selected badges as {"id", "name"} objects; ids are compared to ServiceTag ids as
     * strings.
     */
    ArrayList<JSONObject> bages = new ArrayList<>();
    private ViewGroup view;
    /**
     * Sent as "searchValue" in the request body; kept as "" when the box is empty rather than
     * null.
     */
    private String search = "";
    private EditText editTextsearch;
    private JSONObject filterType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset: {
                reset();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        dataChange = (OnfilterDataChange) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused, so setCats does not append the argument badges to bages a second
        // time.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.frag_category_filter, container, false);
            findAllViews(view);
        }
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getActivity());
        // False when there are no arguments or the "fromHome" key is absent.
        fromHome = getArguments() != null && getArguments().getBoolean("fromHome", false);

        progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
        setAdapter(new FoodServiceAdapter(getActivity(), getListItems(), R.layout.category_food_spot, getRecyclerView()));
        getAdapter().setOnLoadMoreListeners(this);
        editTextsearch = (EditText) v.findViewById(R.id.edtSearch);
        ItemOffsetDecoration decoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
        getRecyclerView().addItemDecoration(decoration);
        getRecyclerView().setLayoutManager(layoutManager);
        getAdapter().setOnListItemClick(this);
        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter's current items on each keystroke without a server request.
                FoodServicesFilterFrag.this.getAdapter().getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0)
                    search = editable.toString();
                else
                    search = "";
                getSErvices();
            }
        });
        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false in both branches leaves the editor action unconsumed, so default
                // handling still runs after the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return false;
                }
                return false;
            }
        });

        getSErvices();


        // Appends to bages instead of replacing it; selected items are marked when a page finishes
        // loading, not here.
        setCats();
    }

    private void getSErvices() {
    }

    @Override
    public void getListData() {
        // Builds a POST whose JSON body carries the user's credentials, the search text and the
        // paging window from getOffset and getLimit.
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject object = new JSONObject();
        try {
            object.put("method", "getVendorBadges");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            object.put("searchValue", search);
            object.put("offset", getOffset());
            object.put("limit", getLimit());
            bundle.putString("json_req_str", object.toString());
            // restartLoader replaces any running request under GET_SERVICE_TAGS, so only the
            // newest page or search reaches onLoadFinished.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_SERVICE_TAGS, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setCats() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing or unparsable "filterType" throws JSONException, caught below, leaving
                // bages as it was.
                filterType = new JSONObject(bundle.getString("filterType", ""));
                JSONArray mArray = JsonUtil.getJArray(filterType, "badges");
                if (mArray != null) {
                    for (int k = 0; k < mArray.length(); k++) {
                        JSONObject object = mArray.getJSONObject(k);
                        bages.add(object);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        // For each saved badge, only the first list item with a matching id is deselected; badges
        // whose item is not on a loaded page are skipped. getString returns a numeric id as text,
        // so an id stored as 7 matches a tag id of 7 through "7".
        if (bages != null) {
            for (JSONObject object : bages) {
                for (ServiceTag catogery : getListItems()) {
                    try {
                        if (object.getString("id").equals("" + catogery.getId())) {
                            catogery.setSelected(false);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        getAdapter().notifyDataSetChanged();
        // Cleared after deselecting, since the loop above needs the old entries to find which
        // items to unmark.
        bages.clear();
        if (dataChange != null) {
            // Reports an empty array so the host drops the badge filter.
            dataChange.onBadges(new JSONArray(bages));
        }
    }

    @Override
    protected void onLoadFinished(int loaderId, ServerResponse rdata, Message msg) {
        // Any status other than 200 skips parsing and destroys the loader for that id.
        super.onLoadFinished(loaderId, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (loaderId) {
                case R.id.GET_SERVICE_TAGS:
                case R.id.GET_CATOGERY: {
                    // Marked loaded before the errorCode check, so a failed page still lets the
                    // adapter request more.
                    getAdapter().setLoaded();
                    ServicetagWrapper wrapper = gson.fromJson(rdata.getServerResponse(), ServicetagWrapper.class);
                    if (wrapper.errorCode == 0) {
                        // Offset 0 means a first page or a new search, so earlier results are
                        // dropped; any other offset appends the next page.
                        if (getOffset() == 0)
                            getListItems().clear();
                        getListItems().addAll(wrapper.result);
                        setTotalRecords(wrapper.totalRecords);
                        setSuccess();
                        // Re-applies the saved selection to freshly loaded items; ids are compared
                        // case-insensitively as strings, and each badge marks at most one item.
                        if (bages != null) {

                            for (JSONObject object : bages) {
                                for (ServiceTag servicetags : getListItems()) {
                                    if (JsonUtil.getString(object, "id").equalsIgnoreCase(String.valueOf(servicetags.getId()))) {
                                        servicetags.setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                        getAdapter().notifyDataSetChanged();


                    }
                    break;

                }
                case R.id.UPDATE_VENDOR_CATEGORIES: {
                    // Only prints the response and shows a toast; this case does not read or
                    // change the list.
                    System.out.println("Update CategoriesWrapper Response :" + rdata.getServerResponse());
                    Toast.makeText(getActivity(), getResources().getString(R.string.successfully_updated), Toast.LENGTH_SHORT).show();
                }

            }


        } else {
            if (getLoaderManager() != null)
                getLoaderManager().destroyLoader(loaderId);
        }
    }

    private void removeJsonObject(String id) {
        // Removes only the first entry whose id text equals the given id, then stops; an unknown
        // id leaves bages unchanged.
        for (int k = 0; k < bages.size(); k++) {
            try {
                if (bages.get(k).getString("id").equals(id)) {
                    bages.remove(k);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onListItemClick(View view, FoodServiceViewHolder holder, int position, ServiceTag data) {
        // notifyItemChanged only schedules a rebind, which runs after this method flips the
        // selection at its end, so the row redraws in its new state.
        getAdapter().notifyItemChanged(position);
        try {

            // The check reads the state before the flip: a selected item is being unticked, so its
            // badge is removed; otherwise a new {id, name} entry is added.
            if (data.isSelected()) {

                removeJsonObject("" + data.getId());
            } else {

                JSONObject object = new JSONObject();
                object.put("id", data.getId());
                object.put("name", data.getName());
                bages.add(object);

            }
            if (dataChange != null) {
                // Sends a fresh array built from bages so the host receives the whole current
                // selection.
                dataChange.onBadges(new JSONArray(bages));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the selection still flips even if building the badge object
        // threw.
        data.setSelected(!data.isSelected());
    }
}
