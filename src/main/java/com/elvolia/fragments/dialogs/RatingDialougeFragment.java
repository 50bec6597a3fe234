/*
 * Lets the signed-in user rate a vendor. On creation it shows the user's name and avatar and posts
 * a rating-tips request. Its reply maps each star value to a question, a suggested title and a
 * list of reason tags. Moving the rating bar looks up the matching entry and refreshes the
 * question, the title and the tag strip, and tapping a tag toggles its selection. Submit posts the
 * rating, title, description, selected tag ids and question. Both requests run through the loader
 * manager and come back in onLoadFinished, keyed by loader id; a successful submit notifies a
 * parent and dismisses the dialog.
 */
package com.elvolia.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ReasonCodeAdapter;
import com.elvolia.fragments.curatedlist.CuratedListDetailItemFragment;
import com.elvolia.fragments.vendor.VendorListSearchFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.RatingData;
import com.elvolia.models.responcewraper.RatingWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.ratings.ReasonCodesItem;
import com.elvolia.util.Tracker;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "rating" float, "vendor_id" and "vendorName" from its arguments bundle and acts as the
 * click listener for the reason-tag adapter.
 */
public class RatingDialougeFragment extends BaseDialogFrag implements BaseAdapter.OnListItemClick<ReasonCodesItem, BaseAdapter.ItemHolder> {
    /**
     * Set once the user touches the title field; together with isTextChanged it decides whether a
     * star change may overwrite the title.
     */
    boolean isTitleTouched;
    /**
     * Becomes true only after the server accepts a submission; onDismiss uses it to pick which
     * refresh message to send.
     */
    boolean isRatingGiven;
    RatingBar ratingBar;
    EditText edtDescription, edtTitle;
    TextView tvSubmitRating, textQuestion, tvUsereName;
    ImageView crossIcon, ivProfile;
    RecyclerView rclTgs;
    IMessenger iMessengerParent;
    ReasonCodeAdapter reasonCodeAdapter;
    /**
     * Rating-tip entries from the last successful tips reply; stays empty until that reply
     * arrives, so star changes before then update nothing.
     */
    ArrayList<RatingData> resultItemArrayList = new ArrayList<>();
    ArrayList<String> reasonCodesId;
    /**
     * The same list object is handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    ArrayList<ReasonCodesItem> reasonCodes = new ArrayList<>();

    /**
     * Sets no arguments; callers must attach a bundle with the keys read by init and submitrating.
     */
    public static RatingDialougeFragment newInstance() {
        RatingDialougeFragment fragment = new RatingDialougeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement IMessenger the field stays null, and the messenger
        // callbacks below are skipped.
        if (activity instanceof IMessenger)
            iMessengerParent = (IMessenger) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.rate_review_popup, container, false);
        // init must run first because setData writes into views that init looks up.
        init(mView);
        setData();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mView;
    }

    /**
     * The reply is handled in onLoadFinished under GET_USER_RATINGS; restartLoader drops any
     * earlier load with that id.
     */
    private void getRatingTags() {
        Bundle param = new Bundle();
        param.putString(NetworkLoader.URL_PARAM, "https://www.vendor-service.example/api10");
        param.putString(
                "request_type", "POST");
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "getRatingTips");
            obj.put("service_key", NounsApp.getUser().getUserData().getToken());
            obj.put("deviceToken", NounsApp.getApp().getDeviceId());
            obj.put("userID", NounsApp.getUser().getUserData().getId());

            param.putString("json_req_str", obj.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(
                        R.id.GET_USER_RATINGS, param,
                        this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires for programmatic setText calls as well as typing, so filling in a suggested title also
     * sets isTextChanged.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isTextChanged = true;
        }
    };
    boolean isTextChanged;

    private void init(View view) {
        ratingBar = (RatingBar) view.findViewById(R.id.rating);
        edtTitle = (EditText) view.findViewById(R.id.edt_title);
        textQuestion = (TextView) view.findViewById(R.id.tv_msg);
        crossIcon = (ImageView) view.findViewById(R.id.iv_cross);
        ivProfile = (ImageView) view.findViewById(R.id.imageview);
        tvUsereName = (TextView) view.findViewById(R.id.tv_name);
        edtDescription = (EditText) view.findViewById(R.id.edt_description);
        tvSubmitRating = (TextView) view.findViewById(R.id.tv_submit);
        // Returning false lets the touch continue to the EditText's own handling, such as focus
        // and cursor placement.
        edtTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTitleTouched = true;
                return false;
            }
        });
        edtTitle.addTextChangedListener(textWatcher);
        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") triggers the watcher and sets isTextChanged, so both flags are reset
                // after it. The next star change then fills in the suggested title again.
                edtTitle.setText("");
                isTextChanged = false;
                isTitleTouched = false;
            }
        });
        tvSubmitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitrating();
            }
        });
        // fromUser is ignored, so programmatic setRating calls also refresh the question and tags.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                setRatingData(rating);
            }
        });

        // At this point the tip list is still empty, so this only positions the bar;
        // onLoadFinished applies the text for this value once the tips arrive.
        ratingBar.setRating(getArguments().getFloat("rating", 0));

        rclTgs = (RecyclerView) view.findViewById(R.id.rcl_tags);
        rclTgs.setLayoutManager(new LinearLayoutManager(rclTgs.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each reason tag is shown as a hashtag item in a horizontal strip.
        reasonCodeAdapter = new ReasonCodeAdapter(getActivity(), reasonCodes, R.layout.hashtag_list_item);
        reasonCodeAdapter.setOnListItemClick(this);
        rclTgs.setAdapter(reasonCodeAdapter);
    }

    /**
     * If no tip entry matches the rating, nothing changes and the previous question, title and
     * tags stay on screen.
     */
    private void setRatingData(float rating) {
        RatingData ratingdata = getResultItemObject(rating);
        if (ratingdata != null) {
            textQuestion.setText(ratingdata.rateQue);
            // Because programmatic text also sets isTextChanged, the title is kept only when the
            // user has touched the field and it has changed. For example, touching and typing and
            // then moving from 3 to 4 stars keeps the typed title.
            if (!isTextChanged || !isTitleTouched) {
                edtTitle.setText(ratingdata.title);
            }
            // Moves the cursor to the end of whatever title is now shown.
            edtTitle.setSelection(edtTitle.length());
            reasonCodes.clear();
            reasonCodes.addAll(ratingdata.reasonCodes);
            reasonCodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses each entry's string rating and compares it exactly, returning the first match. For
     * example, "4" gives 4.0f and matches a bar value of 4.0, while a bar value of 3.5 needs an
     * entry of "3.5".
     */
    private RatingData getResultItemObject(float rating) {
        RatingData data = null;
        for (RatingData item : resultItemArrayList) {
            if (Float.parseFloat(item.rating) == rating) {
                data = item;
                break;
            }
        }
        return data;
    }

    private void setData() {
        // Passes the first character of the user's name and a random float in [0, 360), newly
        // drawn each time the dialog is built.
        Utils.setImage(ivProfile, NounsApp.getUser().getUserData().getImage(),
                NounsApp.getUser().getUserData().getName().charAt(0), new Random().nextFloat() * 360);
        tvUsereName.setText(NounsApp.getUser().getUserData().getName());
        getRatingTags();
    }

    @Override
    void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Only HTTP 200 replies are handled; any other code leaves the dialog unchanged.
        if (rdata.getResponseCode() == 200) {
            final Gson mGson = new Gson();
            switch (id) {
                case R.id.GET_USER_RATINGS:
                    RatingWrapper ratingWrapper = mGson.fromJson(rdata.getServerResponse(), RatingWrapper.class);
                    if (ratingWrapper.success == 1) {
                        resultItemArrayList.clear();
                        resultItemArrayList.addAll(ratingWrapper.result);
                        // With no arguments the bar is reset to zero; otherwise the tip matching
                        // the requested rating is applied now that the list is filled.
                        if (getArguments() == null) {
                            ratingBar.setRating(0);
                        } else {
                            setRatingData(getArguments().getFloat("rating", 0));
                        }
                    }
                    break;
                case R.id.SUBMIT_RATING:
                    Response response = mGson.fromJson(rdata.getServerResponse(), Response.class);
                    // The server's errstr is shown whether or not the submission succeeded.
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_SHORT).show();
                    if (response.success == 1) {
                        isRatingGiven = true;
                        // When the activity is an OnDismissListener, the parent is told in
                        // onDismiss instead of here.
                        if (getActivity() instanceof DialogInterface.OnDismissListener) {
                            // onDismiss tells the parent in this case.
                        } else if (getParentFragment() instanceof VendorListSearchFragment) {
                            ((VendorListSearchFragment) getParentFragment()).onRating(getArguments().getString("vendor_id"));
                        } else if (getParentFragment() instanceof CuratedListDetailItemFragment) {
                            ((CuratedListDetailItemFragment) getParentFragment()).onRating(getArguments().getString("vendor_id"));
                        } else {
                            if (iMessengerParent != null)
                                iMessengerParent.onMessege(R.id.ON_RATE_REFRESH, 0, "", null, null);
                        }
                        // Dismisses only on success, so after a failure the form stays open with
                        // its input.
                        dismiss();
                    }
                    break;
            }
        }
    }

    private void submitrating() {
        Bundle param = new Bundle();
        param.putString(NetworkLoader.URL_PARAM, "https://www.vendor-service.example/api10");
        param.putString(
                "request_type", "POST");

        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "insertVendorRating");
            obj.put("service_key", NounsApp.getUser().getUserData().getToken());
            obj.put("deviceToken", NounsApp.getApp().getDeviceId());
            obj.put("userID", NounsApp.getUser().getUserData().getId());
            obj.put("vendorID", getArguments().getString("vendor_id"));
            // For example, 4 stars is sent as "4.0".
            obj.put("rating", String.valueOf(ratingBar.getRating()));
            obj.put("title", edtTitle.getText().toString());
            obj.put("description", edtDescription.getText().toString());
            // Sent as the list's string form, such as "[3, 7]", or "[]" when no tag is selected.
            obj.put("reasonCodes", getReasonCode().toString());
            obj.put("rateQue", textQuestion.getText().toString());
            param.putString(
                    "json_req_str", obj.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(
                        R.id.SUBMIT_RATING, param,
                        this);
            // Tracking runs as soon as the request is started, before any reply, so it is recorded
            // even if the server later rejects the rating.
            HashMap<String, String> data = new HashMap<>();
            data.put("title", edtTitle.getText().toString());
            data.put("description", edtDescription.getText().toString());
            // The cast to long drops the fraction, so 3.5 stars is tracked as 3.
            Tracker.trackVendorRated(getActivity(), getArguments().getString("vendorName"), getArguments().getString("vendor_id"), "Vendor", (long) ratingBar.getRating(), data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds reasonCodesId on each call from the tags whose selected flag is set, keeping their
     * order in the list.
     */
    private ArrayList<String> getReasonCode() {
        reasonCodesId = new ArrayList<>();
        for (ReasonCodesItem item : reasonCodes) {
            if (item.selected)
                reasonCodesId.add("" + item.rcId);
        }
        return reasonCodesId;
    }

    @Override
    public void onListItemClick(View anchor, BaseAdapter.ItemHolder holder, int position, ReasonCodesItem x) {
        // Flips the tapped tag's selected flag in place and redraws the whole strip; the flag is
        // read later by getReasonCode.
        if (holder instanceof ReasonCodeAdapter.CustomViewHolder) {
            x.selected = !x.selected;
            reasonCodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        // When the hosting activity implements OnDismissListener, parents are told here rather
        // than in onLoadFinished.
        if (activity instanceof DialogInterface.OnDismissListener) {
            // The parent-fragment branches call onRating whether or not a rating was accepted. The
            // messenger branch sends ON_RATE_REFRESH or ON_RATE_REFRESH_FAILED depending on
            // isRatingGiven.
            if (getParentFragment() instanceof VendorListSearchFragment) {
                ((VendorListSearchFragment) getParentFragment()).onRating(getArguments().getString("vendor_id"));
            } else if (getParentFragment() instanceof CuratedListDetailItemFragment) {
                ((CuratedListDetailItemFragment) getParentFragment()).onRating(getArguments().getString("vendor_id"));
            } else {
                if (iMessengerParent != null) {
                    if (isRatingGiven)
                        iMessengerParent.onMessege(R.id.ON_RATE_REFRESH, 0, "", null, null);
                    else
                        iMessengerParent.onMessege(R.id.ON_RATE_REFRESH_FAILED, 0, "", null, null);
                }
            }
        }
    }
}
