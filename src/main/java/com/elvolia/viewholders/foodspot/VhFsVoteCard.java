/*
 * Shows a vendor's upvote and downvote counts, two donut gauges, and the vote buttons for the
 * current user. setData() decides which buttons are clickable from the vendor owner id and the
 * user's existing vote. An upvote is posted through the activity's loader manager under
 * SUBMIT_REASON_CODE and confirmed in onLoadFinished. A downvote instead opens ReportVendorDialog,
 * and its completion arrives as an ON_DOWNVOTE message. Both paths finish by asking the activity
 * to reload the vendor.
 */
package com.elvolia.viewholders.foodspot;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.fragments.dialogs.ReportVendorDialog;
import com.elvolia.models.vendor.MiniVendor;
import com.elvolia.widget.DonutProgress;

import org.json.JSONException;
import org.json.JSONObject;

public class VhFsVoteCard extends FsViewHolder<MiniVendor> implements View.OnClickListener {
    private LinearLayout upVote;
    private LinearLayout downVote;
    private ImageView tvDownVote;
    private TextView downVoteCount;
    private TextView upvoteCount;
    private ImageView tvUpVote;
    private DonutProgress dpDownvote;
    private DonutProgress dpUpvote;

    public VhFsVoteCard(VendorProfileActivity activity, String vid, View v) {
        super(activity, vid, v);
    }

    @Override
    public void findAllViews() {
        upVote = (LinearLayout) v.findViewById(R.id.upvote);
        downVote = (LinearLayout) v.findViewById(R.id.downvote);
        tvDownVote = (ImageView) v.findViewById(R.id.tv_downvote);
        downVoteCount = (TextView) v.findViewById(R.id.downvote_count);
        upvoteCount = (TextView) v.findViewById(R.id.tv_upvote_count);
        tvUpVote = (ImageView) v.findViewById(R.id.tv_upvote);
        dpDownvote = (DonutProgress) v.findViewById(R.id.dpDownvote);
        dpUpvote = (DonutProgress) v.findViewById(R.id.dpUpvote);

    }

    @Override
    public void setData() {
        // The owner is recognised by comparing the user id with the string form of uID; owners get
        // no vote listeners at all.
        if (!NounsApp.getUser().getUserData().getId().equals("" + data.getuID())) {
            if (data.getMyVote() != null && !data.getMyVote().equals("")) {
                // With an existing upvote only downvoting stays clickable; any other non-empty
                // vote value is treated as a downvote, so only upvoting stays clickable.
                if (data.getMyVote().equalsIgnoreCase("upVote")) {
                    upVote.setOnClickListener(null);
                    downVote.setOnClickListener(this);
                    tvUpVote.setSelected(true);
                    tvDownVote.setSelected(false);
                } else {
                    upVote.setOnClickListener(this);
                    downVote.setOnClickListener(null);
                    tvUpVote.setSelected(false);
                    tvDownVote.setSelected(true);
                }
            } else {
                // With no recorded vote both buttons accept clicks.
                upVote.setOnClickListener(this);
                downVote.setOnClickListener(this);
            }
            if (NounsApp.getUser().getUserData().getId().equals(data.getuID())) {
                upVote.setOnClickListener(null);
                downVote.setOnClickListener(null);
            }
        } else {
            upVote.setOnClickListener(null);
            downVote.setOnClickListener(null);
        }
        downVoteCount.setText("" + data.getDvCount());
        upvoteCount.setText("" + data.getUvCount());
        // The gauges share a scale of at least 10, so small counts don't fill them; e.g. 3 up and
        // 2 down gives max 10 (30% and 20%), while 30 up and 10 down gives max 40 (75% and 25%).
        int max = Math.max(data.getDvCount() + data.getUvCount(), 10);
        dpUpvote.setMax(max);
        dpUpvote.setProgress(data.getUvCount());
        dpDownvote.setMax(max);
        dpDownvote.setProgress(data.getDvCount());
    }

    /**
     * Returns true only for ON_DOWNVOTE, so other message ids are reported as unhandled.
     */
    public boolean onMessege(int id, int level, String msg, Bundle bundle, Object obj) {
        boolean handled = false;
        switch (id) {
            case R.id.ON_DOWNVOTE:
                downVote.setOnClickListener(null);
                downVoteCount.setTextColor(getActivity().getResources().getColor(R.color.lightGray));
                // After a downvote, upvote clicks go to the activity's listener rather than to
                // this card.
                upVote.setOnClickListener(getActivity());
                upvoteCount.setTextColor(getActivity().getResources().getColor(R.color.darkGreay));
                getActivity().getVendorData();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * A successful vote request, sent by sendUpvote, flips the buttons: upvote disabled, downvote
     * enabled. The vendor is then reloaded for fresh counts.
     */
    public void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        switch (id) {
            case R.id.SUBMIT_REASON_CODE:
                if (rdata.getResponseCode() == 200) {
                    upvoteCount.setTextColor(getActivity().getResources().getColor(R.color.lightGray));
                    downVote.setOnClickListener(this);
                    downVoteCount.setTextColor(getActivity().getResources().getColor(R.color.darkGreay));
                    upVote.setOnClickListener(null);
                    getActivity().getVendorData();
                }
                break;
        }

    }

    /**
     * Builds a POST body for the vote API with the user's token, device id, user id, vote type and
     * vendor id, and hands it to a loader.
     */
    public void sendUpvote() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.vendorapp.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "upVoteDownVoteVendor");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("voteType", "upVote");
            jsonObject.put("linkId", "" + data.getId());

            bundle.putString("json_req_str", jsonObject.toString());
            if (getActivity().getSupportLoaderManager() != null) {
                // restartLoader replaces any earlier loader with this id, so each click starts a
                // new request; the activity is passed as the loader callbacks.
                getActivity().getSupportLoaderManager().restartLoader(R.id.SUBMIT_REASON_CODE, bundle, getActivity());
            }
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the buttons keep their current
            // state.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upvote:
                // Guests get a sign-in snackbar whose action id is ACTION_GO_TO_WELCOME, and no
                // vote is sent.
                if (NounsApp.isGuestUser()) {
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else if (!NounsApp.getUser().getUserData().getId().equals(data.getId())) {
                    sendUpvote();
                }
                break;
            case R.id.downvote:
                if (NounsApp.isGuestUser()) {
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else if (!NounsApp.getUser().getUserData().getId().equals(data.getId())) {
                    // A downvote is not sent from here; the dialog receives the vendor id and vote
                    // type "downVote" and takes over from this point.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ReportVendorDialog dialogFrag = ReportVendorDialog.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("vendor_id", data.getId());
                    bundle.putString("myVote", "downVote");
                    dialogFrag.setArguments(bundle);
                    dialogFrag.show(ft, "dialog");
                }
                break;
        }
    }
}
