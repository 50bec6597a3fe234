/*
 * Adapter for contact rows that pairs the contact list with a map of Status values keyed by Long
 * id, and creates a RawContactViewHolder for each inflated row, passing it the base click
 * listener.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.Contact;
import com.elvolia.models.Status;
import com.elvolia.viewholders.RawContactViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRawContactsAdapter extends BaseAdapter<Contact, RawContactViewHolder> {


    /**
     * These public fields are plain adapter state; nounsIndex and showAllInvite start at 0 and
     * false by Java defaults.
     */
    public int nounsIndex;
    public boolean showAllInvite;
    public boolean showAllFollow = false;
    public HashMap<Long, Status> idMap;

    public MyRawContactsAdapter(Context context, ArrayList<Contact> data, HashMap<Long, Status> statusHashMap, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
        // Keeps the caller's map reference, so later changes to that map are visible through
        // idMap.
        this.idMap = statusHashMap;
    }

    @Override
    public RawContactViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent, false);
        return new RawContactViewHolder(itemView, this, onListItemClick);
    }
}
