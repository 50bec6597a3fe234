/*
 * Runs a vendor profile screen that loads one vendor's details from the server and spreads them
 * over a collapsing header, an image slider, recommendation chips and five card view holders that
 * share the vendor id. onCreate settles the id from the intent before the cards are built, then
 * findAllViews wires the views and starts the first fetch. Every loader result comes back through
 * onLoadFinished, which either updates the shared vendorData and calls fillData, rolls back an
 * optimistic shortlist change, or forwards the result to the cards. Messages from the cards arrive
 * in onMessege, and phone calls go through the CALL_PHONE permission flow.
 */
package com.elvolia.activities.foodspot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.userstory.ActivityNewStory;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ChipsRecAdapter;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.MarkDuplicateDialogue;
import com.elvolia.fragments.dialogs.MyfollowersFragment;
import com.elvolia.fragments.dialogs.RecommendationDialog;
import com.elvolia.interfaces.IVendorProfile;
import com.elvolia.models.CCDItem;
import com.elvolia.models.ImageItem;
import com.elvolia.models.NotificationActionData;
import com.elvolia.models.NotificationData;
import com.elvolia.models.Recommendation;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.VendorProfileWrapper;
import com.elvolia.models.vendor.MiniVendor;
import com.elvolia.models.vendor.TinyVendor;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.VhChipRec;
import com.elvolia.viewholders.foodspot.VhFsImages;
import com.elvolia.viewholders.foodspot.VhFsInfo;
import com.elvolia.viewholders.foodspot.VhFsRemarkView;
import com.elvolia.viewholders.foodspot.VhFsServicesCard;
import com.elvolia.viewholders.foodspot.VhFsVoteCard;
import com.elvolia.widget.MultiSwipeRefreshLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorProfileActivity extends OptionsBaseActivity implements BaseSliderView.OnSliderClickListener, View.OnClickListener, IVendorProfile<ArrayList<Recommendation>>, DialogInterface.OnDismissListener {
    /**
     * Request code for the CALL_PHONE permission; onRequestPermissionsResult matches it to pass a
     * granted call on to the info card.
     */
    public static final int CALL_TO_VENDOR = 102;
    /**
     * Null until a parcelable vendor arrives or a GET_VENDOR load succeeds, and each successful
     * load replaces it. fillData, onClick and getData dereference it without a check.
     */
    public MiniVendor vendorData;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar mToolbar;
    private TextView tvSortListCount, tvCheckinCount, tvMessage;
    private AppBarLayout appbar;
    private RelativeLayout nameBar;
    private TextView vendorName, vendorLocationTitleBar;
    private View recSpace;
    private LinearLayout subnamebar;
    private View nameSpace;
    /**
     * Largest horizontal slide of the sub name bar, read from the _40dp dimension in findAllViews
     * and used by the offset listener.
     */
    private float maxShiftX;
    /**
     * One list backs both chip rows, and its last element is the placeholder chip with id -1.
     */
    private ArrayList<Recommendation> recommendations = new ArrayList<>();
    private ChipsRecAdapter recAdapter;
    /**
     * Starts empty and is resolved in onCreate; every card holder and every request built here
     * gets this value.
     */
    private String vid = "";
    private VhFsInfo vendorInfo;
    private VhFsRemarkView remarkViewHolder;
    private VhFsServicesCard servicesViewHolder;
    private VhFsImages fsImagesViewHolder;
    private VhFsVoteCard vhFsVoteCard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each source overrides the previous one, so the parcelable vendor wins over the
        // notification payload, which wins over the plain "vendorID" extra.
        if (getIntent() != null) {
            Intent intent = getIntent();
            vid = intent.getStringExtra("vendorID");
            if (intent.getStringExtra("data") != null) {
                Gson gson = new Gson();
                NotificationData data = gson.fromJson(getIntent().getStringExtra("data"), NotificationData.class);
                vid = data.getId();
                NotificationActionData upvote = gson.fromJson(getIntent().getStringExtra("upvote"), NotificationActionData.class);


            }
            // A parcelable vendor also gives cached data, so fillData can run before the network
            // reply arrives.
            TinyVendor v = intent.getParcelableExtra("vendor");
            if (v != null) {
                vendorData = new MiniVendor(v);
                vid = v.getId();
            }
        }


        // The id must be final before this point, because each card holder below takes it at
        // construction.
        setContentView(R.layout.activity_vendor_profile);

        vendorInfo = new VhFsInfo(this, vid, findViewById(R.id.foodspot_info));

        remarkViewHolder = new VhFsRemarkView(VendorProfileActivity.this, vid, findViewById(R.id.foodspot_remark));

        servicesViewHolder = new VhFsServicesCard(this, vid, findViewById(R.id.foodspot_services));

        vhFsVoteCard = new VhFsVoteCard(this, vid, findViewById(R.id.foodspot_vote));

        // Without cached vendor data the images card starts with a count of 0.
        fsImagesViewHolder = new VhFsImages(this, vid, findViewById(R.id.fsImageCard), vendorData == null ? 0 : vendorData.getImgCount());


        findAllViews();


    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {

        // Only ADDIMAGE gets a NetworkLoader here; every other id is left to the superclass.
        if (id == R.id.ADDIMAGE) {
            return new NetworkLoader(VendorProfileActivity.this, params, args);

        } else return super.onCreateLoader(id, args);


    }

    private LinearLayout rlRecommendations, lRecommendations2;
    private View imageSpace;
    private RecyclerView rvRecom, top_repan2;
    private SliderLayout slImages;
    /**
     * Counts only slides that were actually added, since createSlider skips empty URLs;
     * auto-cycling depends on it being above 1.
     */
    private int slideCount;

    private MultiSwipeRefreshLayout refreshLayout;

    @Override
    protected void findAllViews() {

        tvSortListCount = (TextView) findViewById(R.id.tvSortListCount);
        tvCheckinCount = (TextView) findViewById(R.id.tv_checkins_count);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        refreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        slImages = (SliderLayout) findViewById(R.id.slider);


        rlRecommendations = (LinearLayout) findViewById(R.id.rlRecommendations);
        lRecommendations2 = (LinearLayout) findViewById(R.id.rlRecommendations2);

        appbar = (AppBarLayout) findViewById(R.id.app_bar_layout);
        nameBar = (RelativeLayout) findViewById(R.id.namebar);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        vendorName = (TextView) findViewById(R.id.tvName);
        vendorLocationTitleBar = (TextView) findViewById(R.id.tvLocation);


        refreshLayout.setSwipeableChildren(R.id.scrollView);


       vendorName = (TextView) findViewById(R.id.tvName);
        /*Recommendations*/
        rvRecom = (RecyclerView) findViewById(R.id.top_repan);
        top_repan2 = (RecyclerView) findViewById(R.id.top_repan2);
        rvRecom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvRecom.setNestedScrollingEnabled(false);
        top_repan2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        top_repan2.setNestedScrollingEnabled(false);

        // Seeds the list with the placeholder chip, so the row shows a "recommend a dish" entry
        // before any data loads.
        Recommendation recommendation = new Recommendation();
        recommendation.setId(-1L);
        recommendation.setName(getString(R.string.recdish));

        recommendations.add(recommendation);
        // Both recycler views share one adapter, so a single notifyDataSetChanged in fillData
        // refreshes both rows.
        recAdapter = new ChipsRecAdapter(this, recommendations, R.layout.itm_rec);
        rvRecom.setAdapter(recAdapter);
        top_repan2.setAdapter(recAdapter);
        recAdapter.setOnListItemClick(new BaseAdapter.OnListItemClick<Recommendation, VhChipRec>() {
            @Override
            public void onListItemClick(View v, VhChipRec holder, int pos, Recommendation da) {

                // id -1 marks the "recommend a dish" chip
                if (da.getId() == -1L) {
                    // Guests get a sign-in snackbar instead of the recommendation dialog.
                    if (NounsApp.isGuestUser()) {
                        getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", 0).show();
                    } else {
                        showRecDialog();
                    }
                } else {
                    // Any real chip opens CCDActivity as a "cuisine" item built from the chip's
                    // name and id.
                    Intent intent = new Intent(VendorProfileActivity.this, CCDActivity.class);
                    CCDItem ccdItem = new CCDItem();
                    ccdItem.setName(da.getName());
                    ccdItem.setId(da.getId());
                    intent.putExtra("type", "cuisine");
                    intent.putExtra("data", ccdItem);
                    startActivity(intent);
                }

            }
        });


        progressBar = (SmoothProgressBar) findViewById(R.id.smContentView);

        // The toolbar title is blanked because the name is shown in the custom name bar, which the
        // offset listener moves.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        collapsingToolbarLayout.setTitle("");

        imageSpace = findViewById(R.id.imageSpage);
        nameSpace = findViewById(R.id.nameSpace);
        maxShiftX = getResources().getDimension(R.dimen._40dp);
        recSpace = findViewById(R.id.recSpace);
        subnamebar = (LinearLayout) findViewById(R.id.subnamebar);


        // Posting defers the first fetch and the spinner until the refresh layout is attached. The
        // reply ends the spinner in onLoadFinished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

                getVendorData();
            }
        });
        // A pull refetches the vendor and asks each card to reload its own data. Only the images
        // card is null-checked.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshLayout.setRefreshing(true);
                getVendorData();

                vendorInfo.refreshData();
                remarkViewHolder.refreshData();
                if (fsImagesViewHolder != null) {
                    fsImagesViewHolder.refreshData();
                }
                servicesViewHolder.refreshData();
                vhFsVoteCard.refreshData();
            }
        });


        // Fills from cached intent data right away; the GET_VENDOR reply fills the screen again
        // later.
        if (vendorData != null) {
            fillData();
        }


    }


    /**
     * Runs from fillData, so the count and message views only get click listeners once vendorData
     * is set. This lets onClick use it without a null check.
     */
    private void setListners() {
        final float ratio = maxShiftX / nameSpace.getTop();
        // Left X of the sub name bar, added to the slide computed in the offset listener.
        final float startX = getResources().getDimension(R.dimen._20dp);


        tvSortListCount.setOnClickListener(this);
        tvCheckinCount.setOnClickListener(this);

        tvMessage.setOnClickListener(this);


        // verticalOffset is 0 with the header fully expanded and grows more negative as it
        // collapses.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float profileSpaceHeigt = imageSpace.getBottom() - imageSpace.getTop();
                float profileSpaceTop = imageSpace.getTop();

                // The slider scrolls with the header but stops a third of its height above its
                // slot. Example: image top 0, height 300: offset -60 gives Y -60, and offset -200
                // is clamped to -100.
                slImages.setY(Math.max(-profileSpaceHeigt / 3, verticalOffset + profileSpaceTop));

                float nameSpaceTop = nameSpace.getTop() + nameSpace.getHeight() / 2;
                float scrollRange = nameSpaceTop - profileSpaceTop - nameSpace.getHeight() / 2;

                // The name bar tracks its placeholder space and then stays pinned at Y 0 once that
                // space scrolls past the top.
                nameBar.setY(Math.max(0, nameSpace.getTop() + verticalOffset));


                if (Math.max(0, nameSpace.getTop() + verticalOffset) > 0) {
                    // scrollRange equals nameSpace.getTop() minus the image space top. Example: nameSpace
                    // top 400, height 100, image top 0, maxShiftX 40, startX 20. Offset 0 gives
                    // 40*(-50)/400+20 = 15, and offset -300 gives 40*250/400+20 = 45. So the bar
                    // slides right by up to about maxShiftX as the header collapses.
                    subnamebar.setX(maxShiftX * (scrollRange - nameSpaceTop - verticalOffset) / scrollRange + startX);
                    // The name is refreshed on every offset change; once the bar is pinned it is
                    // set trimmed.
                    if (vendorData != null)
                        vendorName.setText(vendorData.getName());

                }else {
                    if (vendorData != null)
                        vendorName.setText(vendorData.getName().trim());
                }

                // Both chip rows follow recSpace and stop just under the pinned bar. Example:
                // nameSpace height 100, recSpace height 40, recSpace top 500: offset -300 gives
                // 200 and 140; offset -450 clamps to 140 and 100.
                rlRecommendations.setY(Math.max(nameSpace.getHeight() + recSpace.getHeight(), recSpace.getTop() + verticalOffset));
                lRecommendations2.setY(Math.max(nameSpace.getHeight(), recSpace.getTop() + verticalOffset));

                Log.d("ggtTop", "TP " + verticalOffset + " NT " + nameSpace.getTop() + " NH " + nameSpace.getHeight() + "NB" + nameSpace.getBottom());

            }
        });


    }

    /**
     * Builds the getVendorDetails request from the signed-in user's token, ids and registration
     * type, the vid and the stored lat/lng (empty when unset). restartLoader with GET_VENDOR
     * replaces any request still running under that id, and the reply is handled in
     * onLoadFinished.
     */
    public void getVendorData() {
        try {
            JSONObject checkUser = new JSONObject();
            checkUser.put("method", "getVendorDetails");
            checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
            checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
            checkUser.put("userID", NounsApp.getUser().getUserData().getId());
            checkUser.put("vendorID", vid);
            checkUser.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            checkUser.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            checkUser.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.foodspot-api.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", checkUser.toString());
            if (getSupportLoaderManager() != null)
                getSupportLoaderManager(progressBar).restartLoader(R.id.GET_VENDOR, bundle, VendorProfileActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Stopping here pairs with onResume, which restarts cycling only when there is more than
        // one slide.
        slImages.stopAutoCycle();

        super.onStop();
    }

    /**
     * Null or empty URLs add no slide and leave slideCount unchanged. Their position numbers are
     * still used up by the caller.
     */
    private void createSlider(String url, int pos) {
        if (url == null || url.equals("")) {
            return;
        }
        DefaultSliderView textSliderView = new DefaultSliderView(this);
        textSliderView.image(url)
                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                .setOnSliderClickListener(this);
        // The slide's bundle carries its position in the image order. Example: an empty main image
        // and two gallery images give positions 1 and 2 and a slideCount of 2.
        textSliderView.bundle(new Bundle()).getBundle()
                .putInt("position", pos);
        slImages.addSlider(textSliderView);
        slideCount++;

    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
    }


    /**
     * Needs vendorData set. It is called after cached intent data, after each successful
     * GET_VENDOR and on a REFERESH message, so it must be able to run more than once.
     */
    public void fillData() {


        // A null recommendation list leaves the current chips as they are. Otherwise the server
        // list replaces them, with the placeholder chip appended last again.
        if (vendorData.getRecommendations() != null) {
            recommendations.clear();
            recommendations.addAll(vendorData.getRecommendations());

            Recommendation recommendation = new Recommendation();
            recommendation.setId(-1L);
            recommendation.setName(getString(R.string.recdish));

            recommendations.add(recommendation);
            recAdapter.notifyDataSetChanged();

        }


        vendorName.setText(vendorData.getName());
        vendorLocationTitleBar.setText(vendorData.getArea());


        tvSortListCount.setSelected(vendorData.isShortlist());
        tvSortListCount.setText(vendorData.getShortlistCount() + " Shortlists");
        tvCheckinCount.setSelected(vendorData.isCheckInStatus());
        tvCheckinCount.setText(vendorData.getCheckInCount() + " Check-in");


        // Clears old slides and resets the counter, so a repeated fill rebuilds the slider instead
        // of adding to it.
        slImages.removeAllSliders();
        slideCount = 0;
        int pos = 0;

        // The main image takes position 0, and gallery images follow in order.
        createSlider(vendorData.getImage(false), pos++);

        for (ImageItem item : vendorData.getVendorImage()) {
            createSlider(item.getImage(false), pos++);
        }

        slImages.setPresetTransformer(SliderLayout.Transformer.Default);
        slImages.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slImages.setCustomAnimation(new DescriptionAnimation());
        slImages.setDuration(5000);

        // With one slide or none there is nothing to cycle through.
        if (slideCount <= 1)
            slImages.stopAutoCycle();

         // Click listeners and header motion are attached only here, after data exists.
         setListners();

        if (fsImagesViewHolder != null) {
            fsImagesViewHolder.setData(vendorData.getVendorImage());
        }

        vhFsVoteCard.setData(vendorData);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is set transparent so the collapsing header shows through.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        if (slideCount > 1)
            slImages.startAutoCycle();
    }

    @Override
    public void onClick(View v) {
        // All three actions are blocked for guests with a sign-in snackbar.
        switch (v.getId()) {
            case R.id.tvSortListCount:
                if (NounsApp.isGuestUser()) {
                    getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // Shortlisting is optimistic: the request follows the current state, and the
                    // flag and selection flip at once. onLoadFinished reverts them when the server
                    // reports an error.
                    if (!vendorData.isShortlist()) {
                        addToSrtList(NounsApp.getUser().getUserData().getList0(), vendorData.getId() + "");
                    } else {
                        OnDeleteVendorFromCuratedList(NounsApp.getUser().getUserData().getList0(), vendorData.getId() + "");
                    }
                    vendorData.setShortlist(!vendorData.isShortlist());
                    tvSortListCount.setSelected(vendorData.isShortlist());

                    v.setSelected(vendorData.isShortlist());
                    v.invalidate();
                }

                break;
            case R.id.tv_checkins_count:
                if (NounsApp.isGuestUser()) {
                    getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // The check-in view is marked selected locally once the new-story screen
                    // opens; no server reply is awaited here.
                    Intent intent = new Intent(VendorProfileActivity.this, ActivityNewStory.class);
                    intent.putExtra("checkInVendor", vendorData);
                    startActivity(intent);
                    tvCheckinCount.setSelected(true);
                }

                break;
            case R.id.tvMessage:
                if (NounsApp.isGuestUser()) {
                    getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // Removing any fragment tagged "dialog" in the same transaction keeps at most
                    // one such dialog showing.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // Create and show the dialog.
                    DialogFragment dialogFrag = MyfollowersFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", vendorData.getId() + "");
                    bundle.putString("type", "vendor");
                    dialogFrag.setArguments(bundle);
                    dialogFrag.show(ft, "dialog");
                }

                break;


        }
    }

    /**
     * Sends AddVendorToCuratedList for the given list. vendorIDs is a bracketed string such as
     * "[42]".
     */
    private void addToSrtList(String listId, String vendorId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIDs", "[" + vendorId + "]");
            jsonObject.put("listID", listId);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.foodspot-api.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());

            // Extra keys sent with the request. onLoadFinished reads switch_to_id back through
            // rdata.getBundle() to open the list-switch dialog.
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);

            if (getSupportLoaderManager() != null)
                getSupportLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends deleteVendorFromCuratedList. Its reply lands in the DELETE_CUR_LIST_VENDOR branch of
     * onLoadFinished.
     */
    private void OnDeleteVendorFromCuratedList(String curatedListId, String vendor_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "deleteVendorFromCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", curatedListId);
            jsonObject.put("vendorID", vendor_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bundle is built after the try, so a request is sent even when a put throws.
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.foodspot-api.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());

        if (getSupportLoaderManager() != null)
            getSupportLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, this);

    }

    /**
     * Opens the dish recommendation dialog for the current vendor, using the same "dialog" tag
     * replacement as the message dialog.
     */
    private void showRecDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        RecommendationDialog recommendationDialog = RecommendationDialog.newInstance(vendorData.getId());
        recommendationDialog.show(ft, "dialog");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refetch happens only on RESULT_OK for UPDATE_VENDOR_REQUEST. Every result, whatever its code,
        // also goes to the images card.
        if(resultCode == Activity.RESULT_OK && requestCode == VhFsInfo.UPDATE_VENDOR_REQUEST){
            getVendorData();
        }
        // Builds a side-by-side comparison: this vendor from vid and vendorData, the picked one
        // from the returned extras. vid must parse as a number.
        if (resultCode == Activity.RESULT_OK && requestCode == VhFsInfo.MARK_DUPLICATE_REQUEST) {
            Bundle args = new Bundle();
            args.putLong("vendorId1", Long.parseLong(vid));
            // Keeps only digits and commas and takes the first id. Example: "[17, 23]" becomes
            // "17,23", which gives 17.
            args.putLong("vendorId2", Long.parseLong(data.getStringExtra("vendorIDs").replaceAll("[^0-9,]", "").split(",")[0]));
            args.putString("name1", vendorData.getName());
            args.putString("address1", vendorData.getArea());
            args.putString("img1", vendorData.getImage(false));
            TinyVendor picked = data.getParcelableExtra("vendor");
            args.putString("name2", picked.getName());
            args.putString("address2", picked.getArea());
            args.putString("img2", picked.getImage(false));
            MarkDuplicateDialogue dialog = MarkDuplicateDialogue.newInstance();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "dialog");
        }

        if (fsImagesViewHolder != null) {
            fsImagesViewHolder.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onLoadFinished(int type, final ServerResponse rdata, Message msg) {
        // The spinner stops for every load type, not only GET_VENDOR.
        refreshLayout.setRefreshing(false);

        super.onLoadFinished(type, rdata, msg);
        // Any exception inside the switch, including a failed parse, shows its message and closes
        // the screen.
        try {
            final Gson gson = new Gson();
            switch (type) {
                case R.id.ADD_TO_CUR_LIST:
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // A non-zero errorCode undoes the optimistic shortlist. The switch-list
                    // snackbar is shown whatever the result.
                    if (response.errorCode != 0) {
                        vendorData.setShortlist(false);
                        tvSortListCount.setSelected(vendorData.isShortlist());
                    }
                    Snackbar mySnackbar = Snackbar.make(findViewById(R.id.coordinator),
                            R.string.switch_list, Snackbar.LENGTH_LONG);

                    mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The switch action un-shortlists locally and opens the list dialog
                            // with the list id sent in the original request.
                            vendorData.setShortlist(false);
                            tvSortListCount.setSelected(vendorData.isShortlist());

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                            Bundle bundle = new Bundle();

                            DialogFragment dialogFrag = AddToCList.newInstance();
                            bundle.putString("id", vid);
                            bundle.putString("switch_to_id", rdata.getBundle().getString("switch_to_id"));
                            dialogFrag.setArguments(bundle);
                            dialogFrag.show(ft, "dialog");

                        }
                    });
                    mySnackbar.show();
                    break;
                case R.id.DELETE_CUR_LIST_VENDOR:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // Only errorCode 1 restores the shortlisted state; the server's errstr is
                    // shown in every case.
                    if (response.errorCode == 1) {
                        vendorData.setShortlist(true);
                        tvSortListCount.setSelected(vendorData.isShortlist());
                    }

                    Toast.makeText(this, response.errstr, Toast.LENGTH_LONG).show();
                    break;


                case R.id.GET_VENDOR:
                    // A non-200 status or a non-zero errorCode closes the screen. On success the
                    // new vendor replaces vendorData and the screen is refilled.
                    if (rdata.getResponseCode() == 200) {

                        VendorProfileWrapper profileWrapper = gson.fromJson(rdata.getServerResponse(), VendorProfileWrapper.class);
                        if (profileWrapper.errorCode == 0) {
                            vendorData = profileWrapper.vendorData;
                            fillData();

                        } else {
                            finish();
                        }

                    } else {
                        finish();
                    }


                    break;
                default:
                    // Any other loader id is passed on to the remark, images and vote cards.
                    remarkViewHolder.onLoadFinished(type, rdata, msg);
                    if (fsImagesViewHolder != null) {
                        fsImagesViewHolder.onLoadFinished(type, rdata, msg);
                    }
                    vhFsVoteCard.onLoadFinished(type, rdata, msg);
                    break;
            }


        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            finish();
        }


    }

    @Override
    public boolean onMessege(int messageId, int num, String messege, Bundle bundle, Object objData) {
        // Message 55 carries a phone number in messege. Without CALL_PHONE it asks for the
        // permission, first showing a rationale if the system advises one; with the permission it
        // dials at once.
        switch (messageId) {
            case 55:
                // The trimmed number is kept on the info card, which dials it once permitted.
                vendorInfo.phoneToCall = "" + messege.trim();
                if (ContextCompat.checkSelfPermission(VendorProfileActivity.this, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(VendorProfileActivity.this,
                            android.Manifest.permission.CALL_PHONE)) {
                        Utils.showMessageOKCancel(VendorProfileActivity.this,
                                Utils.getRationale(getResources(), android.Manifest.permission.CALL_PHONE),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(VendorProfileActivity.this, new String[]{android.Manifest.permission.CALL_PHONE},
                                                CALL_TO_VENDOR);
                                    }
                                });
                    } else {
                        ActivityCompat.requestPermissions(VendorProfileActivity.this,
                                new String[]{android.Manifest.permission.CALL_PHONE},
                                CALL_TO_VENDOR);
                    }
                } else {
                    Intent tollFreeIntent = new Intent(Intent.ACTION_CALL);
                    tollFreeIntent.setData(Uri.parse("tel:" + messege.trim()));
                    startActivity(tollFreeIntent);

                }
                // A dialog passed in objData is closed whichever way the call went.
                if (objData instanceof DialogInterface) {
                    ((DialogInterface) objData).dismiss();
                }
                break;
            case R.id.ON_RATE_REFRESH:
                remarkViewHolder.onMessege(messageId, num, messege, bundle, objData);
                break;


            case R.id.REFERESH:
                // Redraws from the current vendorData without a new fetch.
                fillData();

                break;
            default:
                vhFsVoteCard.onMessege(messageId, num, messege, bundle, objData);

        }
        // Every message, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onMessege(messageId, num, messege, bundle, objData);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // Stops at the first denied permission. If no rationale may be shown, it opens the app's
        // settings page; otherwise a rationale dialog offers to ask again with the same
        // permissions and code.
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            String per = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, per);

                if (!showRationale) {
                    Utils.startInstalledAppDetailsActivity(this);
                } else {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(VendorProfileActivity.this, permissions, requestCode);
                        }
                    };
                    Utils.showMessageOKCancel(this, Utils.getRationale(getResources(), per), onClickListener);
                }


                break;

            }
        }

        // An empty permissions array leaves granted true, so the request is still forwarded. Only
        // CALL_TO_VENDOR is handled, by passing it to the info card that holds the number.
        if (granted)
            switch (requestCode) {

                case CALL_TO_VENDOR:
                    vendorInfo.onRequestPermissionsResult(requestCode, permissions, grantResults, granted);
                    break;

            }

    }

    @Override
    public ArrayList<Recommendation> getData() {
        // Returns the vendor's own list, without the placeholder chip, and needs vendorData to be
        // set.
        return vendorData.getRecommendations();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // Shows a short toast whenever a dialog reports its dismissal here.
        Toast.makeText(this, "Dialog finished", Toast.LENGTH_SHORT).show();

    }
}
