/*
 * Shows the events the user is invited to, fetched in pages of ten selected by a zero-based page
 * counter, with load-more advancing the page. Tapping a card opens the details screen for a
 * result, and returning from it reloads from page 0. Tapping the join button flips the item's
 * isJoined value at once, then sends joinEvent or unJoinEvent. A successful reply reloads from
 * page 0, while a failed or non-200 reply restores the previous value through restoreJoinState.
 */
package com.elvolia.fragments.eventlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.events.EventListDetailsActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.EventListWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.events.EventListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInvitedEvent extends EventListBase {
    /**
     * page is the zero-based page index sent as offset page * 10. totalpage is derived from
     * totalRecords / 10 after each successful list load.
     */
    protected int page = 0;
    protected int totalpage;

    public static FragmentInvitedEvent getInstance(Bundle bundle) {
        FragmentInvitedEvent fragemnt = new FragmentInvitedEvent();
        fragemnt.setArguments(bundle);
        return fragemnt;
    }

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        adapter.setOnLoadMoreListeners(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with 25 records, totalpage is 2, so load-more fetches pages 1 and 2
                // (offsets 10 and 20) and then stops.
                if (page < totalpage) {
                    page++;
                    getData(searchString);
                }
            }
        });
    }

    @Override
    protected void getData(String search) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.api-host.example/event10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getEventList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("searchValue", search);
            jsonObject.put("type", "invited");
            // Offsets advance in steps of 10, matching the page size assumed by the totalpage
            // calculation.
            jsonObject.put("offset", page * 10);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_ALL_INVITED_EVENT, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, EventListItem data) {
        // The base class's handler only switches on the view id and takes no action.
        super.onListItemClick(view, holder, position, data);
        if ((view.getId() == R.id.event_card)) {
            Intent in = new Intent(getActivity(), EventListDetailsActivity.class);
            in.putExtra("eventID", data.eventID);
            // The join state is passed to the details screen as its raw string under "status".
            in.putExtra("status", data.isJoined);
            in.putExtra("userID", data.userID);
            in.putExtra("to", data.to);
            startActivityForResult(in, EDIT_EVENT_REQUEST);
        } else if (view.getId() == R.id.button_join) {
            // The item and its old state are saved before the flip so restoreJoinState can undo
            // it.
            joinItem = data;
            joinPrevState = data.isJoined;
            // "yes" in any letter case becomes "no". Any other value, including "no", becomes
            // "yes".
            if (data.isJoined.equalsIgnoreCase("yes")) {
                data.isJoined = "no";
            } else data.isJoined = "yes";
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.api-host.example/event10");
            bundle.putString("request_type", "POST");
            JSONObject jsonObject = new JSONObject();
            try {
                // The method is chosen from the new state: an item that is now "no" was joined
                // before the tap, so it is unjoined.
                if (data.isJoined.equalsIgnoreCase("no"))
                    jsonObject.put("method", "unJoinEvent");
                else
                    jsonObject.put("method", "joinEvent");

                jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                jsonObject.put("eventID", data.eventID);
                bundle.putString("json_req_str", jsonObject.toString());
                if (getLoaderManager() != null)
                    getLoaderManager().restartLoader(R.id.JOIN_EVENT, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            if (id == R.id.GET_ALL_INVITED_EVENT) {
                EventListWrapper eventListModel = gson.fromJson(rdata.getServerResponse(), EventListWrapper.class);
                // On success, page 0 replaces the list and later pages append. A non-success reply
                // empties the list whatever page was asked for.
                if (eventListModel.success == 1) {
                    if (page == 0) listItems.clear();
                    totalpage = eventListModel.totalRecords / 10;
                    for (EventListItem item : eventListModel.result)
                        item.eventType = id;
                    listItems.addAll(eventListModel.result);
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                } else {
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                }
            } else if (id == R.id.JOIN_EVENT) {
                Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                if (response.success == 1) {
                    // Clearing joinItem first stops a later restoreJoinState from undoing a join
                    // the server accepted.
                    joinItem = null;
                    adapter.notifyDataSetChanged();
                    page = 0;
                    // The list reloads from the first page so join states match the server.
                    getData(searchString);
                } else restoreJoinState();
                // The server's errstr is shown after both successful and failed join replies.
                Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.JOIN_EVENT) {
            // A non-200 join reply reverts the button. A non-200 list reply leaves the list
            // unchanged.
            restoreJoinState();
        }
    }

    @Override
    public void onRefresh() {
        // The page is reset before super.onRefresh, which calls getData, so the refresh fetches
        // the first page.
        page = 0;
        super.onRefresh();
    }

    @Override
    public boolean onMessege(int what, int value, String text, Bundle bundle, Object extra) {
        searchString = text;
        // Resetting the page here makes the base class's reload fetch the first page for the new
        // search.
        page = 0;
        return super.onMessege(what, value, text, bundle, extra);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the details screen reloads from page 0, whatever the result code.
        if (requestCode == EDIT_EVENT_REQUEST) {
            page = 0;
            getData(searchString);
        }
    }

    @Override
    public void getListData() {

    }
}
