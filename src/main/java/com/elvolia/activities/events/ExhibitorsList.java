/*
 * Shows the exhibitors of one event in a vertical list, fetched from a remote endpoint and
 * narrowed by a search box. onCreate reads the event ID and title from the launching intent and
 * builds the views. It then requests the full list with an empty search, and every later edit of
 * the search field sends a new request with the typed text. Requests go as a JSON POST through the
 * base activity's loader, and onLoadFinished parses the reply into the list the adapter draws
 * from. Tapping a row opens the vendor profile screen for that exhibitor.
 */
package com.elvolia.activities.events;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ExhitibitorListAdapter;
import com.elvolia.oldmodels.events.ExhibitorsItem;
import com.elvolia.oldmodels.events.ExhibitorsModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorsList extends OptionsBaseActivity
        implements BaseAdapter.OnListItemClick<Object, BaseAdapter.ItemHolder> {
    RecyclerView rclExhibitorsList;
    /**
     * Backing list owned by the activity and handed to the adapter once; it is cleared and
     * refilled in place so the adapter keeps seeing the same list object.
     */
    ArrayList<ExhibitorsItem> exhibitorsItemArrayList = new ArrayList<>();
    ExhitibitorListAdapter exhibitorAdapter;
    String eventId, eventName;
    EditText editSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Without extras eventId stays null and the toolbar keeps its default title.
        if (getIntent().getExtras() != null) {
            eventId = getIntent().getStringExtra("eventID");
            String title = getIntent().getStringExtra("eventName");
            getSupportActionBar().setTitle(title);
        }
        findAllViews();
        // findAllViews must run first: getVendors reads progressBar, and the reply is written into
        // the adapter it creates.
        getVendors("");
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        rclExhibitorsList = (RecyclerView) findViewById(R.id.rcl_exhibitors);
        rclExhibitorsList.setLayoutManager(new LinearLayoutManager(rclExhibitorsList.getContext(), LinearLayoutManager.VERTICAL, false));
        exhibitorAdapter = new ExhitibitorListAdapter(this, exhibitorsItemArrayList, R.layout.exhibitor_list_item);
        exhibitorAdapter.setOnListItemClick(this);
        rclExhibitorsList.setAdapter(exhibitorAdapter);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        editSearch = (EditText) findViewById(R.id.edtSearch);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text triggers a request with the current text; when the
                // field is emptied the searchValue is empty, which asks for the whole list.
                String search = s.toString();
                getVendors(search);
                if (search.equalsIgnoreCase("")) {
                    getVendors("");
                }
            }
        });
    }

    /**
     * Builds the request body from the current user's token and ID, the device ID, the event and
     * the search text, then hands it with the URL and POST type to the loader under the fixed
     * VENDOR_LIST ID, which onLoadFinished checks to recognise the reply.
     */
    private void getVendors(String search) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getExhibitors");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("eventID", eventId);
            object.put("searchValue", search);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.eventsapi.example/event10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getSupportLoaderManager() != null) {
                getSupportLoaderManager(progressBar).restartLoader(R.id.VENDOR_LIST, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Replies for other loader IDs or with a code other than 200 leave the current list
        // untouched.
        if (id == R.id.VENDOR_LIST && rdata.getResponseCode() == 200) {
            // Clearing before the refill makes a new search result replace the previous one
            // instead of being appended to it.
            exhibitorsItemArrayList.clear();
            Gson gson = new Gson();
            ExhibitorsModel allVendor = gson.fromJson(rdata.getServerResponse(), ExhibitorsModel.class);
            exhibitorAdapter.setLoaded();
            exhibitorsItemArrayList.addAll(allVendor.vendorData);
            exhibitorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The clicked item arrives as Object and is cast to ExhibitorsItem so it can be passed to the
     * vendor profile screen as the vendor extra.
     */
    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Object x) {
        Intent vndr = new Intent(this, VendorProfileActivity.class);
        vndr.putExtra("vendor", (ExhibitorsItem) x);
        startActivity(vndr);
    }
}
