/*
 * Shows a vendor's rating block: the average rating and its count, a per-star distribution drawn
 * as five progress bars, a list of remark summaries, and the current user's own rating bar.
 * refreshData fetches the remarks payload for vid over Volley and hands it to the inherited
 * setData(value), and setData() then rebuilds the adapter and bars from the data field. Moving the
 * user rating bar opens a rating dialog for signed-in users, and results come back through
 * onLoadFinished and onMessege. findAllViews has to run before setData(), because setData() writes
 * to the views it looks up.
 */
package com.elvolia.viewholders.foodspot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.userstory.PostActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.RemarkAdapter;
import com.elvolia.adapter.VhFsRemarkSummary;
import com.elvolia.fragments.dialogs.RatingDialougeFragment;
import com.elvolia.models.RemarkData;
import com.elvolia.models.RemarkSummery;
import com.elvolia.models.responcewraper.RemarksWrapper;
import com.elvolia.oldmodels.RatingResponse;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;

/**
 * Handles clicks on the remarks header itself and receives item clicks from the RemarkAdapter rows
 * it creates.
 */
public class VhFsRemarkView extends FsViewHolder<RemarkData> implements View.OnClickListener, BaseAdapter.OnListItemClick<RemarkSummery, VhFsRemarkSummary> {
    private RatingBar rbRating;
    private RatingBar ratingBar;
    private TextView tvRating;
    private TextView tvRemark;
    private RecyclerView rvRemarks;
    private ProgressBar pb1;
    private ProgressBar pb2;
    private ProgressBar pb3;
    private ProgressBar pb4;
    private ProgressBar pb5;
    private TextView tvDate;
    private RelativeLayout rlRem;
    private RemarkAdapter remarkAdapter;
    private TextView tvCount;
    /**
     * Reacts to any change of the user rating bar by opening RatingDialougeFragment, prefilled
     * with the vendor id and the chosen rating; setData() detaches it while restoring a saved
     * rating.
     */
    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Guests cannot rate, so their change is undone below and a sign-in snackbar is shown
            // instead.
            if (!NounsApp.isGuestUser()) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                RatingDialougeFragment dialogFrag = RatingDialougeFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("vendor_id", vid);
                bundle.putFloat("rating", rating);
                // The vendor name is optional in the dialog arguments and is added only once the
                // activity has loaded vendor data.
                if (getActivity().vendorData != null) {
                    bundle.putString("vendorName", getActivity().vendorData.getName());
                }
                dialogFrag.setArguments(bundle);
                dialogFrag.show(ft, "dialog");
            } else {
                // Puts the bar back to the rating held in data, undoing the guest's touch.
                ratingBar.setRating(data.getRating().getRating());
                getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", 0).show();
            }
        }
    };

    public VhFsRemarkView(VendorProfileActivity activity, String vid, View v) {
        super(activity, vid, v);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // GET request for the remark summary of this vendor; the success path only forwards the
        // payload, and errors are just printed.
        NetworkRequest<RemarksWrapper> getremarks =
                new NetworkRequest<RemarksWrapper>("https://www.vendorapp.example/fs10/" + vid + "?method=fsRatingRemark",

                        null, new Response.Listener<RemarksWrapper>() {
                    @Override
                    public void onResponse(RemarksWrapper respo) {
                        setData(respo.getData());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getLocalizedMessage());
                    }
                }, RemarksWrapper.class);


        // When online, the cached copy is dropped so the queue fetches fresh data; offline, a
        // cached response from an earlier call can still be served.
        if (Utils.isOnLine(getActivity())) {
            Network.getInstance(getActivity()).getRequestQueue().getCache().remove(getremarks.getCacheKey());
        }
        // Caching stays on so a response is kept for later offline use.
        getremarks.setShouldCache(true);
        getremarks.setServiceKey(NounsApp.getUser().getUserData().getToken());
        Network.getInstance(getActivity()).addToRequestQueue(getremarks);
    }

    @Override
    public void findAllViews() {
        pb5 = (ProgressBar) v.findViewById(R.id.pb_5);
        pb4 = (ProgressBar) v.findViewById(R.id.pb_4);
        pb3 = (ProgressBar) v.findViewById(R.id.pb_3);
        pb2 = (ProgressBar) v.findViewById(R.id.pb_2);
        pb1 = (ProgressBar) v.findViewById(R.id.pb_1);
        rlRem = (RelativeLayout) v.findViewById(R.id.rlRem);
        rbRating = (RatingBar) v.findViewById(R.id.rbRating);
        ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        tvCount = (TextView) v.findViewById(R.id.tvCount);
        tvRating = (TextView) v.findViewById(R.id.tvRating);
        tvRemark = (TextView) v.findViewById(R.id.tvRemarks);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        rvRemarks = (RecyclerView) v.findViewById(R.id.rvRemarks);
        rvRemarks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRemarks.setNestedScrollingEnabled(false);
        rlRem.setOnClickListener(this);
        ratingBar.setNumStars(5);
    }

    @Override
    public void setData() {
        if (data != null) {
            // A new adapter is built on each call, so every refresh replaces the whole remark
            // list.
            remarkAdapter = new RemarkAdapter(getActivity(), data.getSummary(), R.layout.itm_remarks);
            remarkAdapter.setOnListItemClick(this);
            rvRemarks.setAdapter(remarkAdapter);
            // Each bar shows that star group's share of the total as a whole percent, truncated by
            // the int cast; e.g. 3 five-star ratings out of 12 gives 300/12 = 25.
            pb5.setProgress((int) ((data.getRatingGroups()._5 * 100.0F) / (data.getRatingGroups().getTotal())));
            pb4.setProgress((int) ((data.getRatingGroups()._4 * 100.0F) / (data.getRatingGroups().getTotal())));
            pb3.setProgress((int) ((data.getRatingGroups()._3 * 100.0F) / (data.getRatingGroups().getTotal())));
            pb2.setProgress((int) ((data.getRatingGroups()._2 * 100.0F) / (data.getRatingGroups().getTotal())));
            pb1.setProgress((int) ((data.getRatingGroups()._1 * 100.0F) / (data.getRatingGroups().getTotal())));
            if (data.getRating() != null) {
                rbRating.setRating(data.getRating().getRating());
                // The "" + concatenation passes a String; setText(int) would treat the number as a
                // resource id.
                tvCount.setText("" + data.getRating().getCount());
                tvRating.setText("" + data.getRating().getRating());
            }

            tvRemark.setText("" + data.getRem());

            if (data.getUserRating() != null) {
                // Detaching first keeps this programmatic setRating from opening the rating
                // dialog.
                ratingBar.setOnRatingBarChangeListener(null);
                ratingBar.setRating(data.getUserRating().getRating());
                tvDate.setText("Rated on " + data.getUserRating().getTime() + " ");

            }

            // The listener is attached again whether or not a user rating existed, so only later
            // changes reach it.
            ratingBar.setOnRatingBarChangeListener(ratingListener);


        }
    }

    /**
     * Any message id returns true; only ON_RATE_REFRESH triggers a reload.
     */
    public boolean onMessege(int id, int level, String msg, Bundle bundle, Object obj) {
        switch (id) {
            case R.id.ON_RATE_REFRESH:
                refreshData();
                break;
        }
        return true;
    }

    /**
     * Handles the loader result for a submitted rating; any code other than 200 leaves the view
     * unchanged.
     */
    public void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        Gson gson = new Gson();
        switch (id) {
            case R.id.ADD_RATING:
                if (rdata.getResponseCode() == 200) {
                    RatingResponse ratingResponseResponse = gson.fromJson(rdata.getServerResponse(), RatingResponse.class);
                    this.data.setRating(ratingResponseResponse.getRatingData());
                    if (this.data.getRating() != null) {
                        ratingBar.setRating(this.data.getRating().getRating());
                    }
                    // Reloads the vendor in the activity so other parts of the profile pick up the
                    // new rating.
                    getActivity().getVendorData();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlRem:
                // Opens the vendor's post list, identified by from=vendor and the vendor id.
                Intent prof = new Intent(getActivity(), PostActivity.class);
                prof.putExtra("from", "vendor");
                prof.putExtra("id", vid);
                view.getContext().startActivity(prof);
                break;
        }
    }

    @Override
    public void onListItemClick(View view, VhFsRemarkSummary holder, int position, RemarkSummery data) {
        // A remark row opens PostActivity for the single post behind that summary.
        Intent prof = new Intent(getActivity(), PostActivity.class);
        prof.putExtra("postId", data.postId);
        view.getContext().startActivity(prof);
    }
}
