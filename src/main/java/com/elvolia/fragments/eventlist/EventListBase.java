/*
 * Provides the shared base for the event-list tabs. It owns one item list and an EventListAdapter
 * bound to it, and it tracks the current search text. Subclasses supply getData, which view setup,
 * pull-to-refresh and incoming search messages all call with the stored search string. The
 * joinItem and joinPrevState fields let a subclass flip a join button before its request and put
 * it back if the request fails.
 */
package com.elvolia.fragments.eventlist;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.EventListAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.oldmodels.events.EventListItem;

import java.util.ArrayList;

public abstract class EventListBase extends RecyclerFragment
        implements BaseAdapter.OnListItemClick<EventListItem, BaseAdapter.ItemHolder>, View.OnClickListener, IMessenger {
    /**
     * Created in the constructor and handed to the adapter, so subclasses change this list in
     * place and then notify the adapter.
     */
    protected ArrayList<EventListItem> listItems;
    protected EventListAdapter adapter;
    protected String searchString = "";
    protected static final int EDIT_EVENT_REQUEST = 1002;
    /**
     * The event whose join button was flipped before the request, and its state before; a failed
     * join puts it back.
     */
    protected EventListItem joinItem;
    protected String joinPrevState;

    public EventListBase() {
        super();
        listItems = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curated_list_mine, container, false);
        findAllViews(view);
        return view;
    }

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        adapter = new EventListAdapter(getActivity(), listItems, R.layout.event_list_item, getRecyclerView());
        adapter.setOnListItemClick(this);
        getRecyclerView().setAdapter(adapter);
        // Each time the view is built, a load is issued with the current search string, starting
        // with an empty one.
        getData(searchString);
    }

    abstract protected void getData(String search);

    /**
     * Does nothing when no join is pending. It clears joinItem after restoring, so a second call
     * has no effect.
     */
    protected void restoreJoinState() {
        if (joinItem != null) {
            joinItem.isJoined = joinPrevState;
            joinItem = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getData(searchString);
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, EventListItem data) {
        switch (view.getId()) {
        }
    }

    @Override
    public boolean onMessege(int what, int value, String text, Bundle bundle, Object extra) {
        // The message's what and value are ignored. Only the text matters, and it becomes the
        // search used for this and later loads.
        searchString = text;
        getData(searchString);
        return false;
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {

            }


        }
    }
}
