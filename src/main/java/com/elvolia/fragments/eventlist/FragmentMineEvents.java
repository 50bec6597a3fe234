/*
 * Shows the current user's own events as a paged, searchable list whose rows open the details
 * screen. getData posts a JSON request of type "mine" with offset page * 10 through a restarted
 * loader, and onLoadFinished replaces the list on page 0 or appends to it on later pages. The page
 * and totalpage fields link the load-more listener, the response handler and the reset paths
 * (refresh, new search key, return from details). Only event-card taps are handled here beyond the
 * base class.
 */
package com.elvolia.fragments.eventlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.events.EventListDetailsActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.EventListWrapper;
import com.elvolia.oldmodels.events.EventListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMineEvents extends EventListBase {

    public static FragmentMineEvents getInstance(Bundle bundle) {
        FragmentMineEvents f = new FragmentMineEvents();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Zero-based page index; page 0 makes onLoadFinished clear the list before adding results.
     */
    protected int page = 0;
    protected int totalpage;

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        adapter.setOnLoadMoreListeners(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No further page is requested until a response has set totalpage above the
                // current page.
                if (page < totalpage) {
                    page++;
                    getData(searchString);
                }
            }
        });
    }

    @Override
    protected void getData(String s) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.sample-host.example/event10");
        bundle.putString("request_type", "POST");
        final JSONObject js = new JSONObject();
        try {
            js.put("method", "getEventList");
            js.put("service_key", NounsApp.getUser().getUserData().getToken());
            js.put("deviceToken", NounsApp.getApp().getDeviceId());
            js.put("userID", NounsApp.getUser().getUserData().getId());
            js.put("searchValue", s);
            js.put("type", "mine");
            // Page 3 sends offset 30.
            js.put("offset", page * 10);

            bundle.putString("json_req_str", js.toString());
            // restartLoader replaces any running loader with this id, so the latest list request
            // wins.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_ALL_MINE_EVENT, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getListData() {
    }


    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder vh, int cuurentPosition, EventListItem data) {
        super.onListItemClick(view, vh, cuurentPosition, data);
        // Other views only reach the base handler called above.
        if (view.getId() == R.id.event_card) {
            Intent in = new Intent(getActivity(), EventListDetailsActivity.class);
            in.putExtra("eventID", data.eventID);
            in.putExtra("status", data.isJoined);
            in.putExtra("userID", data.userID);
            in.putExtra("to", data.to);
            startActivityForResult(in, EDIT_EVENT_REQUEST);
        }
    }


    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Non-200 replies leave the list untouched.
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            if (id == R.id.GET_ALL_MINE_EVENT) {
                EventListWrapper eventListModel = gson.fromJson(rdata.getServerResponse(), EventListWrapper.class);
                if (eventListModel.success == 1) {
                    // Later pages are appended after the existing rows.
                    if (page == 0)
                        listItems.clear();
                    // With 42 total records, 42 / 10 is 4, so load-more can fetch pages 1 to 4.
                    totalpage = eventListModel.totalRecords / 10;
                    for (EventListItem eventListItem : eventListModel.result) {
                        // Items are tagged with the loader id that produced them.
                        eventListItem.eventType = id;
                    }
                    listItems.addAll(eventListModel.result);
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-success reply clears every row, even for a later page.
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Paging restarts at 0 before the base refresh runs.
        page = 0;
        super.onRefresh();
    }

    @Override
    public boolean onMessege(int type, int code, String key, Bundle data, Object obj) {
        // Storing the key here makes load-more and later reloads reuse the same search.
        searchString = key;
        page = 0;
        return super.onMessege(type, code, key, data, obj);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from details with any result code refetches page 0.
        if (requestCode == EDIT_EVENT_REQUEST) {
            page = 0;
            getData(searchString);
        }
    }
}
