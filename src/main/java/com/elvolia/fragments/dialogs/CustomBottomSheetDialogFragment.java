/*
 * Shows a vendor's details in an expanded bottom sheet with three actions: send the vendor card to
 * followers, add the vendor to a curated list, or open a rating dialog to mark it visited. The
 * vendor must be supplied through setVendorData before the sheet is shown. It is saved as Gson
 * JSON on state save and read back in onCreateDialog when the fragment is recreated. The sheet
 * also serves as loader callbacks for a rating POST and closes itself when the server's
 * RatingResponse has error code 0.
 */
package com.elvolia.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.fragments.vendor.VendorListSearchFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.oldmodels.RatingResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener , IMessenger, LoaderManager.LoaderCallbacks<ServerResponse> {


    private ImageView foodSpotType , vendorImage , ivMark;
    private TextView vendorName , vendorLocation , tvSendVendorCard , tvAddTolist, tvMarkVisited;
    private float rating1Val, rating2Val,rating3Val, avergerating;
    private Vendor vendor;
    private View v;
    /**
     * Set in onCreateDialog and used in onStart; the dialog is created before onStart, so the
     * field is set by the time it is used.
     */
    private BottomSheetBehavior mBehavior;
    Dialog mDialogRating;
    private RatingBar.OnRatingBarChangeListener ratingBarListener = null;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The field is null after recreation, when setVendorData was not called on the new
        // instance, so the copy saved in onSaveInstanceState is restored; a vendor that is already
        // set takes priority.
        if (vendor == null && savedInstanceState != null) {
            vendor = new Gson().fromJson(savedInstanceState.getString("vendor"), Vendor.class);
        }

        v = View.inflate(getContext(), R.layout.bottom_sheet_vendor_more_info, null);
        dialog.setContentView(v);
        // findallViews must run before setData because setData writes into the views it looks up;
        // both read vendor, so it has to be set by this point.
        findallViews();
        setData();

        // The parent is the container that BottomSheetDialog wraps the content in, so this lookup
        // only works after setContentView above.
        mBehavior = BottomSheetBehavior.from((View) v.getParent());

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces full expansion every time the sheet starts.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void findallViews() {
        foodSpotType = (ImageView)v.findViewById(R.id.iv_food_spot);
        vendorImage = (ImageView)v.findViewById(R.id.iv_vendor_image);
        vendorName = (TextView)v.findViewById(R.id.vendor_name);
        vendorLocation = (TextView)v.findViewById(R.id.vendor_location);
        tvSendVendorCard= (TextView)v.findViewById(R.id.tv_send_vendor_card);
        tvAddTolist = (TextView)v.findViewById(R.id.tv_add_to_list);
        tvMarkVisited = (TextView)v.findViewById(R.id.tv_mark_visited);
        ivMark = (ImageView) v.findViewById(R.id.iv_mark);
        setClickListeners();

    }

    private void setClickListeners() {
        tvSendVendorCard.setOnClickListener(this);
        tvAddTolist.setOnClickListener(this);
        tvMarkVisited.setOnClickListener(this);
        // For visited vendors the mark-visited handler attached just above is removed and the icon
        // is tinted, so the rating dialog cannot be opened from here.
        if (vendor.isVisited()) {
            tvMarkVisited.setText("Already Visited");
            tvMarkVisited.setOnClickListener(null);
            ivMark.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else {
            tvMarkVisited.setText("Mark-visited");
            tvMarkVisited.setOnClickListener(this);
        }
    }

    private void setData() {

        vendorName.setText(vendor.getName());
        // Distance is shown only below 30; for example, area X with dist 4.5 renders "X 4.5Km
        // away", while 30 or more shows only the area.
        if ( vendor.getDist() < 30){
            vendorLocation.setText(vendor.getArea() + " " + vendor.getDist() +"Km away");
        } else {
            vendorLocation.setText(vendor.getArea());
        }
        // Images load only for non-empty URLs.
        if (vendor.getImage(true) != null
                && !vendor.getImage(true).equalsIgnoreCase("")) {
            NounsApp.imageLoader.displayImage(vendor.getImage(true),
                    vendorImage, NounsApp.options);

        }

        if (vendor.getTypeIcon() != null
                && !vendor.getTypeIcon().equalsIgnoreCase("")) {
            NounsApp.imageLoader.displayImage(vendor.getTypeIcon(),
                    foodSpotType, NounsApp.options);
        }
    }

    /**
     * Must be called before the sheet is shown, because nothing else sets the vendor on a fresh
     * instance.
     */
    public void setVendorData(Vendor vendor){
        this.vendor = vendor;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("vendor", new Gson().toJson(vendor));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_send_vendor_card){

            // Uses the activity's fragment manager, so the followers dialog stays up after this
            // sheet dismisses itself below.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            
            // Create and show the dialog.
            DialogFragment dialogFrag = MyfollowersFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("id",""+vendor.getId());
            bundle.putString("type","vendor");
            dialogFrag.setArguments(bundle);
            dialogFrag.show(ft, "dialog");
            dismiss();
        }else if (v.getId() == R.id.tv_add_to_list){
            showDialogCurated(R.id.ADDTOLIST, vendor.getId());
        }else if (v.getId() == R.id.tv_mark_visited){

            /*Mark as visited*/
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            RatingDialougeFragment dialogFrag = RatingDialougeFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("vendor_id",vendor.getId()+"");
            // The rating dialog also receives the vendor's current rating value.
            bundle.putFloat("rating",vendor.getRating().getRating());
            dialogFrag.setArguments(bundle);
            dialogFrag.show(ft, "dialog");
        }
    }

    //send API for ratings
    private void onCallingRatingAPI(long vendorId, double rating1, double rating2, double rating3, float avgRating, Vendor vendorData) {
            // Builds an addVendorRating POST with the three sub-ratings and the user's token,
            // device id and user id; the vendor id is read from vendorData. Restarting under
            // ADD_RATING starts a fresh request, and the reply arrives in onLoadFinished.
            try {
                JSONObject checkUser = new JSONObject();
                checkUser.put("method", "addVendorRating");
                checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
                checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
                checkUser.put("userID", NounsApp.getUser().getUserData().getId());
                checkUser.put("vendorID", vendorData.getId());
                checkUser.put("rating1", rating1);
                checkUser.put("rating2", rating2);
                checkUser.put("rating3", rating3);

                Bundle bundle = new Bundle();
                bundle.putString(NetworkLoader.URL_PARAM, "https://www.listapp.example/api10");
                bundle.putString("request_type", "POST");
                bundle.putString("json_req_str", checkUser.toString());
                if (getLoaderManager() != null) {
                    getLoaderManager().restartLoader(R.id.ADD_RATING, bundle, this);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    private void showDialogCurated(int dialogId, String vid) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Any dialog already shown under the "dialog" tag in the child manager is removed in the
        // same transaction, so only one stays open.
        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // show commits this transaction, so the removal and back-stack entry take effect only when
        // one of the branches below runs; for any other id nothing is committed.
        ft.addToBackStack(null);

        // Create and show the dialog.
        Bundle bundle = new Bundle();
        if (dialogId == R.id.ADDTOLIST) {
            DialogFragment dialogFrag = AddToCList.newInstance();
            bundle.putString("id", "" + vid);
            dialogFrag.setArguments(bundle);
            dialogFrag.show(ft, "dialog");
        } else if (dialogId == R.id.CREATECLIST) {
            DialogFragment dialogFrag = CreateCuratedList.newInstance();
            dialogFrag.show(ft, "dialog");
        }

    }

    @Override
    public boolean onMessege(int cmd, int level, String msg, Bundle bundle, Object obj) {
        // Every message is ignored and reported as unhandled.
        return false;
    }

    /**
     * get The calculated rating , 0 < rating < 5
     * @param rating this is actual rating
     * @param d the amount to add to the rating
     * @return the adjusted rating, or the unchanged one if it would leave the range
     */
    private double getCalcRating(double rating, double d) {
        // Adds d only when the current value lies short of the bound d moves toward: 4 plus 0.5
        // gives 4.5, 5 plus 0.5 stays 5, and 0 minus 1 stays 0. Only the starting value is
        // checked, so 4.5 plus 1 gives 5.5.
        if ((d > 0 && rating < 5) || (d < 0 && rating > 0)) {
            rating += d;
        }
        return rating;
    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        // Each loader is a NetworkLoader driven by the bundle given to restartLoader, which holds
        // the URL, request type and JSON body.
        return new NetworkLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<ServerResponse> loader, ServerResponse data) {

        // The body is read as a RatingResponse whatever the loader id, and non-200 responses are
        // ignored.
        if(data.getResponseCode() == 200){
            Gson gson = new Gson();
            RatingResponse ratingResponse = gson.fromJson(data.getServerResponse(), RatingResponse.class);
            if(ratingResponse.errorCode == 0){
                getDialog().dismiss();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ServerResponse> loader) {

    }

    /**
     * When success is 1 and the parent is a VendorListSearchFragment, passes this vendor's id on
     * to it; any other value or parent does nothing.
     */
    public void onRating(int success) {
        if (success == 1 && getParentFragment() instanceof VendorListSearchFragment) {
            ((VendorListSearchFragment) getParentFragment()).onRating(this.vendor.getId());
        }
    }
    }
