/*
 * Base for report dialogs: shows reason codes fetched by the subclass's getData, with an extra
 * "Add" row at the end. findAllViews wires the adapter to listItems and calls getData at once.
 * Subclasses send GET_REASON_CODE and SUBMIT_REASON_CODE requests, and this class handles both
 * replies. After a submit reply it sends ON_DOWNVOTE to the activity if that implements
 * IMessenger, then shows errstr and closes.
 */
package com.elvolia.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.report.ReportBasedialogAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.reportmodel.ReportResultItem;
import com.elvolia.oldmodels.reportmodel.Reportmodel;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public abstract class ReportBaseDialoug extends RecyclerFragment implements BaseAdapter.OnListItemClick<ReportResultItem, BaseAdapter.ItemHolder> {


    /**
     * Set only from the activity in onAttach; a parent fragment is never checked.
     */
    private IMessenger iMessengerParent;

    public ReportBaseDialoug() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IMessenger) {
            iMessengerParent = (IMessenger) activity;
        }
    }

    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_report_post_dialoug, container, false);

        findAllViews(v);


        return v;
    }

    TextView tvReportFoodspot;

    ReportBasedialogAdapter reportBasedialogAdapter;

    /**
     * Protected so subclasses can reach the rows; the adapter holds this same list, so it is
     * changed in place and never reassigned.
     */
    protected ArrayList<ReportResultItem> listItems = new ArrayList<>();


    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        tvReportFoodspot = (TextView) v.findViewById(R.id.text);
        // Assigns the inherited swipe layout here, during onCreateView, so subclasses can attach a
        // refresh listener in onViewCreated, which runs later.
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_list);
        reportBasedialogAdapter = new ReportBasedialogAdapter(getActivity(), listItems, R.layout.report_dialog_list_item, getRecyclerView());
        reportBasedialogAdapter.setOnListItemClick(this);

        getRecyclerView().setAdapter(reportBasedialogAdapter);

        // Skip clicks go to onClick, which subclasses override to handle tv_skip.
        v.findViewById(R.id.tv_skip).setOnClickListener(this);

        // Loading starts as soon as the views exist, before onViewCreated runs.
        getData();
    }



    protected abstract void getData();
    @Override
    public void onClick(View view) {
        // No ids are handled here; every click falls through to the superclass.
        switch (view.getId()) {


        }
        super.onClick(view);
    }


    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if(rdata != null && rdata.getResponseCode() == 200){

            Gson gson = new Gson();

            switch (id){

                case R.id.GET_REASON_CODE:
                    Reportmodel reportmodel  = gson.fromJson(rdata.getServerResponse(),Reportmodel.class);

                    if(reportmodel.success == 1)
                    {


                        // Rows are replaced only when success is 1: three server reasons give four
                        // rows, the last being the "Add" entry with only its text set.
                        listItems.clear();
                        listItems.addAll(reportmodel.result);
                        ReportResultItem add = new ReportResultItem();
                        add.text = "Add";
                        listItems.add(add);

                        reportBasedialogAdapter.notifyDataSetChanged();
                    }

                    // setLoaded runs whatever the success value, so the adapter leaves its loading
                    // state even when the rows stay unchanged.
                    reportBasedialogAdapter.setLoaded();
                    break;
                case R.id.SUBMIT_REASON_CODE:
                    Response response = gson.fromJson(rdata.getServerResponse(),Response.class);
                    // The parent is notified and the dialog closes whatever the submit reply's
                    // success value.
                    if(iMessengerParent != null)
                    {

                        iMessengerParent.onMessege(R.id.ON_DOWNVOTE,0,"",null,null);
                    }

                    Toast.makeText(getActivity(),response.errstr,Toast.LENGTH_SHORT).show();
                    dismiss();

                    break;
            }

        }
    }



}
