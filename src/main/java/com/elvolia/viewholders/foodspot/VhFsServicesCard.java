/*
 * Loads the services a vendor offers and lists them in a vertical RecyclerView inside this card.
 * refreshData sends the request for vid, passes the result to the inherited setData(value), and
 * then shows the card only if the stored list has at least one entry. A failed request hides the
 * card. setData() builds a fresh adapter from the data field on each call.
 */
package com.elvolia.viewholders.foodspot;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.FsServicesAdapter;
import com.elvolia.models.Services;
import com.elvolia.models.responcewraper.ServicesWrapper;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;

import java.util.ArrayList;

public class VhFsServicesCard extends FsViewHolder<ArrayList<Services>> {
    RecyclerView rvServices;
    FsServicesAdapter fsServicesAdapter;

    public VhFsServicesCard(VendorProfileActivity activity, String vid, View v) {
        super(activity, vid, v);
    }

    @Override
    public void findAllViews() {
        rvServices = (RecyclerView) v.findViewById(R.id.rvServices);
        // Nested scrolling is off so the list moves with the surrounding profile scroll instead of
        // scrolling on its own.
        rvServices.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvServices.setNestedScrollingEnabled(false);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        NetworkRequest<ServicesWrapper> getServices =
                new NetworkRequest<ServicesWrapper>("https://www.vendorapp.example/vendor10/" + vid + "?method=getVendorServices",

                        null, new Response.Listener<ServicesWrapper>() {
                    @Override
                    public void onResponse(ServicesWrapper respo) {
                        setData(respo.getData());
                        // An empty or null list hides the whole card instead of showing an empty
                        // list.
                        if (VhFsServicesCard.this.data != null && VhFsServicesCard.this.data.size() > 0) {
                            v.setVisibility(View.VISIBLE);
                        } else {
                            v.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        v.setVisibility(View.GONE);
                    }
                }, ServicesWrapper.class);

        // Online, the stale cache entry is removed so the response comes from the server; offline,
        // a previously cached response may be used.
        if (Utils.isOnLine(getActivity())) {
            Network.getInstance(getActivity()).getRequestQueue().getCache().remove(getServices.getCacheKey());
        }
        getServices.setShouldCache(true);
        getServices.setServiceKey(NounsApp.getUser().getUserData().getToken());
        Network.getInstance(getActivity()).addToRequestQueue(getServices);
    }

    @Override
    public void setData() {
        // The adapter is recreated on each call and receives data as it stands, which may be null
        // or empty when the card is hidden.
        fsServicesAdapter = new FsServicesAdapter(getActivity(), data, R.layout.itm_services);
        rvServices.setAdapter(fsServicesAdapter);

    }
}
