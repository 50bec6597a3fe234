/*
 * Report-post variant of the reason list: getData asks for reason codes of type reportPost, and
 * reportPost submits the chosen code or a free-text reason for the post id held in the arguments.
 * Tapping a row sends its id with either the row's own text or the text typed into that row. Skip
 * submits an empty code with an empty reason. The base class handles both replies and closes the
 * dialog after the submit.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class ReportPostDialog extends ReportBaseDialoug {




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // tvReportFoodspot was set in findAllViews during onCreateView, which runs before this, so
        // it is non-null here.
        tvReportFoodspot.setText("Report Post");



        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops right away rather than waiting for the reply.
                getData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public ReportPostDialog() {
        // Required empty public constructor
    }


    public static ReportPostDialog newInstance() {

        ReportPostDialog fragment = new ReportPostDialog();
        return fragment;
    }





    @Override
    protected void getData() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getReasonCodes");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("type","reportPost");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_REASON_CODE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * The bundle passed here is the only source of postId, which reportPost reads; newInstance
     * sets no arguments.
     */
    public static ReportPostDialog getInstance(Bundle args) {

        ReportPostDialog fragment = new ReportPostDialog();
        fragment.setArguments(args);
        return fragment;
    }


    public void reportPost(@Nullable String id,String reason) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.service.example/post10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "reportPost");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // With a code id only codeId is sent; without one codeId is empty and the free-text
            // reason is added, so Skip's reportPost(null, "") sends codeId "" and reason "".
            if(id!= null)
            jsonObject.put("codeId",id);
            else {
                jsonObject.put("codeId", "");
                jsonObject.put("reason",reason);
            }
            // get returns the raw stored value, so postId goes out with whatever type the caller
            // put in the bundle.
            jsonObject.put("postID",getArguments().get("postId"));
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.SUBMIT_REASON_CODE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_skip:

                reportPost(null,"");

                break;

            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, ReportResultItem x) {

        // VhReport1 rows are fixed reasons that send the item's own text; any other holder is cast
        // to VhReport2 and its typed text is sent, so every other row type, including the "Add"
        // row, has to be a VhReport2.
        if(holder instanceof VhReport1)
        {
            reportPost(x.id,x.text);

        }else
        {
            String otherReasonText  = ((VhReport2) holder).otherReasonText.getText().toString();
            reportPost(x.id,otherReasonText);
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void getListData() {

    }
}
