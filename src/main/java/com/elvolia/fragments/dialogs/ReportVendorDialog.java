/*
 * Builds POST requests for the reporting dialog: one loads the list of report reason codes, the
 * other submits a vendor vote together with a chosen or typed reason. Each request is packed as a
 * JSON string in a Bundle and started through the loader manager under its own loader id, with
 * this fragment as the callbacks. A swipe-to-refresh calls getData again. A list click goes
 * through onListItemClick to reportPost, which also reads the vote type and vendor id from the
 * fragment arguments.
 */
package com.elvolia.fragments.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evmelix.kutils.NetworkLoader;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.oldmodels.reportmodel.ReportResultItem;
import com.elvolia.viewholders.VhReport1;
import com.elvolia.viewholders.VhReport2;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportVendorDialog extends ReportBaseDialoug {
    public static ReportVendorDialog newInstance() {
        ReportVendorDialog fragment = new ReportVendorDialog();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               //Refreshing your list
                getData();
                // The spinner is hidden right after the load is started, not when the response
                // comes back.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }




    @Override
    protected void getData() {

        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
        b.putString("request_type", "POST");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("method", "getReasonCodes");
            jsonBody.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonBody.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonBody.put("userID", NounsApp.getUser().getUserData().getId());

            b.putString("json_req_str", jsonBody.toString());
            // With no loader manager the request is built but never started.
            if (getLoaderManager() != null) {

                getLoaderManager().restartLoader(R.id.GET_REASON_CODE, b, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }



    /**
     * Use this factory when reporting: reportPost reads "myVote" and "vendor_id" from the
     * arguments, and newInstance attaches none.
     */
    public static ReportVendorDialog getInstance(Bundle bundle) {
        ReportVendorDialog fragment = new ReportVendorDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void getListData() {



    }


    public void reportPost(String id, String reason) {
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
        b.putString("request_type", "POST");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("method", "upVoteDownVoteVendor");
            jsonBody.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonBody.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonBody.put("userID", NounsApp.getUser().getUserData().getId());


            // A known reason code sends only its id. With a null id, codeId is sent empty along
            // with the reason text, and the literal "Add" becomes an empty reason: id null with
            // reason "Add" gives codeId "" and reason "". reason must not be null on this path,
            // since equals is called on it.
            if (id!=null) {
                jsonBody.put("codeId",id);
            }else {
                jsonBody.put("codeId","");
                jsonBody.put("reason",reason.equals("Add")?"":reason);

            }
            jsonBody.put("voteType",getArguments().get("myVote"));

            jsonBody.put("linkId",getArguments().get("vendor_id"));




            b.putString("json_req_str", jsonBody.toString());
            if (getLoaderManager() != null) {

                getLoaderManager().restartLoader(R.id.SUBMIT_REASON_CODE, b, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, ReportResultItem x) {

        // VhReport1 rows send the item's own text. Any other holder is cast to VhReport2 and sends
        // whatever the user typed in its otherReasonText field, so only these two holder types may
        // reach this method.
        if(holder instanceof VhReport1) {
            reportPost(x.id, x.text);

        } else {
            String report= ((VhReport2) holder).otherReasonText.getText().toString();
            reportPost(x.id, report);
        }
    }



    /**
     * Only delegates; adds no behaviour of its own.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
