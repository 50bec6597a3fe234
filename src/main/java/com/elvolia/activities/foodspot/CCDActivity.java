/*
 * Screen that shows one cuisine, dish or category, chosen by the intent's "type" extra, with a
 * header image, description, related cuisines, related dishes and a row of vendors. onCreate hides
 * the optional sections, and findAllViews binds views, adapters and the collapsing-header
 * animation, then posts setData, which swipe-to-refresh also calls. setData fires three loader
 * requests to one endpoint that differ only in loader id and requestFor value, plus one Volley
 * request for vendors. Loader results come back through onLoadFinished, matched by loader id,
 * which refills the lists and reveals each section once it has data.
 */
package com.elvolia.activities.foodspot;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CuisineAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.listners.HorizontalVendorListItemClickListner;
import com.elvolia.models.CCDItem;
import com.elvolia.models.FoodSpotType;
import com.elvolia.models.responcewraper.CCDWrapper;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;
import com.elvolia.widget.MultiSwipeRefreshLayout;
import com.elvolia.widget.TwoWayLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry a "type" of cuisine, dish or categories and a parcelable
 * "data" of the matching model; its own cuisine and dish taps relaunch it the same way.
 */
public class CCDActivity extends OptionsBaseActivity {

    private static final String LOG = CCDActivity.class.getSimpleName();
    private AppBarLayout appbar;
    private MultiSwipeRefreshLayout refreshLayout;
    private View nameBar;
    private TextView title;
    private TextView subtitle;
    /**
     * Extra horizontal travel, in pixels, that the name bar gains as the app bar collapses; read
     * from resources in findAllViews.
     */
    private float maxShiftX;
    /**
     * Set only for the categories type; cuisine and dish use ccdItem instead.
     */
    private FoodSpotType categoriesModel;
    /**
     * Starts as the intent's item for cuisine or dish and is replaced by the first result of the
     * GET_CCDDATA response; for categories it stays null until that response arrives.
     */
    private CCDItem ccdItem;
    private AppCompatImageView ivHeader;
    private AppCompatTextView tvtopFoodSpot;
    private AppCompatTextView tvRelatedcuisine;
    private AppCompatTextView tvlDis;
    private AppCompatTextView tvlDes;
    private   AppCompatTextView tvDes;
    private View imageSpace;
    private View nameSpace;
    /**
     * Backing list for cuisineAdapter; the GET_CCDRELATEDDATA result clears and refills it before
     * the adapter is notified.
     */
    private ArrayList<CCDItem> cuisineModelArrayList = new ArrayList<>();
    /**
     * Not bound to an adapter; setRelatedDishData renders it as inflated tag views inside
     * twDishes.
     */
    private ArrayList<CCDItem> dishModelArrayList = new ArrayList<>();
    /**
     * Reassigned in findAllViews before the vendor adapter is built on it, then cleared and
     * refilled by each getVendors response.
     */
    private ArrayList<Vendor> nearByFoodSpots = new ArrayList<>();
    private RecyclerView rvFoodSpots;
    private RecyclerView rvCuisine;
    private VendorListAdapterPopular vendorAdapter;
    private HorizontalVendorListItemClickListner vendorListItemClickListner;
    private TwoWayLayout twDishes;
    private CuisineAdapter cuisineAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Tints the toolbar's navigation icon white.
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // findAllViews only posts the first load, so the hiding below always runs before setData
        // can reveal any section.
        findAllViews();
        tvtopFoodSpot.setVisibility(View.GONE);
        rvFoodSpots.setVisibility(View.GONE);
        tvlDes.setVisibility(View.GONE);
        tvDes.setVisibility(View.GONE);
        tvRelatedcuisine.setVisibility(View.GONE);
        tvlDis.setVisibility(View.GONE);

    }

    /**
     * Each branch sends the same key and id in three requests, so a dish with id 7 sends dishIDs
     * ["7"] under three loader ids. Cuisine and dish show the intent item at once through
     * setCCDData; categories shows the model's icon and waits for GET_CCDDATA. A type matching no
     * branch skips those requests, but vendors are fetched in every case.
     */
    private void setData() {
        if (getIntent().getStringExtra("type").equals("cuisine")) {
            ccdItem = getIntent().getParcelableExtra("data");
            setCCDData();
            getCCDData("cuisineIDs",ccdItem.getId()+"");
            getCCDRelatedCuiData("cuisineIDs",ccdItem.getId()+"");
            getCCDRelatedDishData("cuisineIDs",ccdItem.getId()+"");
            subtitle.setText("Cuisine");
        } else if (getIntent().getStringExtra("type").equals("dish")) {
            ccdItem = getIntent().getParcelableExtra("data");
            setCCDData();
            getCCDData("dishIDs",ccdItem.getId()+"");
            getCCDRelatedCuiData("dishIDs",ccdItem.getId()+"");
            getCCDRelatedDishData("dishIDs",ccdItem.getId()+"");
            subtitle.setText("Dish");
        } else if (getIntent().getStringExtra("type").equals("categories")) {
            categoriesModel = getIntent().getParcelableExtra("data");
            getSupportActionBar().setTitle(categoriesModel.getName());
            NounsApp.imageLoader.displayImage(categoriesModel.getIcon(), ivHeader, NounsApp.redOption);
            getCCDData("catIDs",categoriesModel.getId()+"");
            getCCDRelatedCuiData("catIDs",categoriesModel.getId()+"");
            getCCDRelatedDishData("catIDs",categoriesModel.getId()+"");
            subtitle.setText("Category");
        }
        getVendors();
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        refreshLayout = findViewById(R.id.swipeRefresh);
        refreshLayout.setSwipeableChildren(R.id.scrollView);
        nameBar = findViewById(R.id.nameBar);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.sub_title);
        imageSpace = findViewById(R.id.imageSpace);
        nameSpace = findViewById(R.id.nameSpace);
        ivHeader = findViewById(R.id.ivHeader);
        tvtopFoodSpot = findViewById(R.id.tvtopFoodSpot);
        tvRelatedcuisine = findViewById(R.id.tvRelatedcuisine);
        tvlDis = findViewById(R.id.tvlDis);
        twDishes = findViewById(R.id.twDishes);
        tvDes = findViewById(R.id.tvDes);
        tvlDes = findViewById(R.id.tvlDes);
        rvFoodSpots = (RecyclerView) findViewById(R.id.newrbyFoodSpots);
        appbar = (AppBarLayout) findViewById(R.id.app_bar_layout);
        rvFoodSpots.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so the page's vertical scrolling stays with the enclosing
        // scroll view rather than this list.
        rvFoodSpots.setNestedScrollingEnabled(false);
        nearByFoodSpots = new ArrayList<>();
        vendorAdapter = new VendorListAdapterPopular(this, nearByFoodSpots, R.layout.vendor_popular_list_item);
        // Created with this activity and a null second argument; onLoadFinished forwards every
        // loader result to it.
        vendorListItemClickListner= new HorizontalVendorListItemClickListner(this,null);
        vendorAdapter.setOnListItemClick(vendorListItemClickListner);
        rvFoodSpots.setAdapter(vendorAdapter);
        rvCuisine = (RecyclerView) findViewById(R.id.rvCuisine);
        rvCuisine.setNestedScrollingEnabled(false);
        rvCuisine.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cuisineAdapter = new CuisineAdapter(this, cuisineModelArrayList, R.layout.cuisine_hor_item);

        rvCuisine.setAdapter(cuisineAdapter);
        // Tapping a related cuisine starts a new instance of this screen with type cuisine,
        // stacked on the current one.
        cuisineAdapter.setOnListItemClick(new BaseAdapter.OnListItemClick<CCDItem, CuisineAdapter.CatItemHolder>() {
            @Override
            public void onListItemClick(View v, CuisineAdapter.CatItemHolder holder, int pos, CCDItem data) {
                Intent intent = new Intent(CCDActivity.this,CCDActivity.class);
                intent.putExtra("type","cuisine");
                intent.putExtra("data",data);
                startActivity(intent);
            }
        });
        // getDimension returns both values already converted to pixels.
        float startX = getResources().getDimension(R.dimen._20dp);
        maxShiftX = getResources().getDimension(R.dimen._40dp);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int topY) {
                float profileSpaceHeigt = imageSpace.getBottom() - imageSpace.getTop();
                float profileSpaceTop = imageSpace.getTop();
                // The header moves up with the offset but is clamped at minus a third of the image
                // space height; with height 300 it stops at -100 while the bar keeps collapsing.
                ivHeader.setY(Math.max(-profileSpaceHeigt / 3f, topY+ profileSpaceTop));
                // Centre line of the name space: its top minus half the name bar height.
                float nameSpaceTop = nameSpace.getTop() - nameBar.getHeight() / 2;
                float scrollRange = nameSpaceTop - profileSpaceTop - nameBar.getHeight()/2;
                //profile name vertical transition
                nameBar.setY(Math.max(0, nameBar.getTop() + topY));

                // While the name space is still below the top edge, the bar shifts right as topY
                // falls. With the example numbers and maxShiftX 40, startX 20: topY 0 gives
                // 40*(340-370)/340+20, about 16.5; topY -340 gives 40*310/340+20, about 56.5. The
                // title only changes while ccdItem is set, and only the collapsed branch trims it.
                if (Math.max(0, nameSpace.getTop() + topY) > 0) {
                    float shiftX =  maxShiftX *  (scrollRange - nameSpaceTop - topY) / scrollRange + startX;
                    nameBar.setX(shiftX);
                    if(ccdItem!=null) {
                        title.setText(ccdItem.getName());
                    }
                }else {
                    if(ccdItem!=null){
                        title.setText(ccdItem.getName().trim());
                    }

                }
                Log.d("ggtTop","TP " + topY + " NT " + nameSpace.getTop() + " NH " + nameSpace.getHeight()+ "NB" + nameSpace.getBottom());
            }
        });
        // Posting defers the first load until onCreate has returned, so the hiding there has
        // already run; the spinner is turned on before setData starts its requests.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                setData();
            }
        });

        // A pull-to-refresh repeats the whole load; restartLoader in the request methods replaces
        // the earlier loaders under the same ids.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                setData();
            }
        });

    }


    /**
     * Latitude, longitude and city come from preferences with empty-string defaults; page 0 with
     * an empty search value asks for the first unfiltered page.
     */
    private void getVendors() {
        try {
            JSONObject body = new JSONObject();
            body.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            body.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            body.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            body.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
            body.put("method", "getAllVendor");
            body.put("service_key", NounsApp.getUser().getUserData().getToken());
            body.put("deviceToken", NounsApp.getApp().getDeviceId());
            body.put("userID", NounsApp.getUser().getUserData().getId());
            body.put("page", 0);
            body.put("searchValue", "");
            NetworkRequest<VendorsWrapper> nr = new NetworkRequest<VendorsWrapper>("https://www.foodspot.example/api10", null, body, new Response.Listener<VendorsWrapper>() {
                @Override
                public void onResponse(VendorsWrapper allVendor) {
                    try {
                        // errorCode 0 means success; any other code empties the list. Exceptions
                        // while reading the wrapper are only logged, so the UI keeps its last
                        // state.
                        if (allVendor.errorCode == 0) {
                            nearByFoodSpots.clear();
                            nearByFoodSpots.addAll(allVendor.getVendorData());
                            // The vendor section is only revealed here; it starts hidden in
                            // onCreate and keeps its current visibility when the list comes back
                            // empty.
                            if(nearByFoodSpots.size()>0){
                                tvtopFoodSpot.setVisibility(View.VISIBLE);
                                rvFoodSpots.setVisibility(View.VISIBLE);
                            }
                            vendorAdapter.notifyDataSetChanged();

                        } else if (allVendor.errorCode != 0) {
                            nearByFoodSpots.clear();
                            vendorAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.d(LOG, e.getLocalizedMessage());
                    }
                    Log.d(LOG, "Success with " + nearByFoodSpots.size());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }, VendorsWrapper.class);
            // When online, the cached entry for this request is fully expired so Volley goes to
            // the network; offline, the cached copy saved through setShouldCache can still be
            // served.
            if (Utils.isOnLine(this)) {
                Network.getInstance(this).getRequestQueue().getCache().invalidate(nr.getCacheKey(), true);
            }
            nr.setShouldCache(true);
            Network.getInstance(this).addToRequestQueue(nr);
        } catch (JSONException je) {
            je.printStackTrace();
        }

    }


    /**
     * Sends no requestFor field, unlike the two related requests, which send 2 and 4. The loader
     * id is how onLoadFinished recognises the response, and this activity is the loader callback.
     */
    private void getCCDData(String key, String id) {
        JSONObject body = new JSONObject();
        try {
            body.put("method", "getCCDList");
            body.put("service_key", NounsApp.getUser().getUserData().getToken());
            body.put("deviceToken", NounsApp.getApp().getDeviceId());
            body.put("userID", NounsApp.getUser().getUserData().getId());
            JSONArray ids = new JSONArray();
            ids.put(id);
            // The id is sent as a one-element array under the key setData chose.
            body.put(key, ids);
            Bundle req = new Bundle();
            req.putString(NetworkLoader.URL_PARAM, "https://www.foodspot.example/ccd10");
            req.putString("request_type", "POST");
            req.putString("json_req_str", body.toString());

            if (getSupportLoaderManager() != null) {
                getSupportLoaderManager().restartLoader(R.id.GET_CCDDATA, req, this);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
    /**
     * Same body as getCCDData plus requestFor 2; its result fills cuisineModelArrayList.
     */
    private void getCCDRelatedCuiData(String key, String id) {
        JSONObject body = new JSONObject();
        try {
            body.put("method", "getCCDList");
            body.put("service_key", NounsApp.getUser().getUserData().getToken());
            body.put("deviceToken", NounsApp.getApp().getDeviceId());
            body.put("userID", NounsApp.getUser().getUserData().getId());
            body.put("requestFor", 2);
            JSONArray ids = new JSONArray();
            ids.put(id);
            body.put(key, ids);
            Bundle req = new Bundle();
            req.putString(NetworkLoader.URL_PARAM, "https://www.foodspot.example/ccd10");
            req.putString("request_type", "POST");
            req.putString("json_req_str", body.toString());
            if (getSupportLoaderManager() != null) {
                getSupportLoaderManager().restartLoader(R.id.GET_CCDRELATEDDATA, req, this);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Same body plus requestFor 4; its result becomes the dish tags.
     */
    private void getCCDRelatedDishData(String key, String id) {
        JSONObject body = new JSONObject();
        try {
            body.put("method", "getCCDList");
            body.put("service_key", NounsApp.getUser().getUserData().getToken());
            body.put("deviceToken", NounsApp.getApp().getDeviceId());
            body.put("userID", NounsApp.getUser().getUserData().getId());
            body.put("requestFor", 4);
            JSONArray ids = new JSONArray();
            ids.put(id);
            body.put(key, ids);
            Bundle req = new Bundle();
            req.putString(NetworkLoader.URL_PARAM, "https://www.foodspot.example/ccd10");
            req.putString("request_type", "POST");
            req.putString("json_req_str", body.toString());
            if (getSupportLoaderManager() != null) {
                getSupportLoaderManager().restartLoader(R.id.GET_CCDRELATED_DISH_DATA, req, this);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Requires ccdItem to be set. The description pair is hidden again when empty, so a refreshed
     * item without a description clears the old one. The top-foodspots heading gets the item name
     * here, but its visibility is left to getVendors.
     */
    private void setCCDData() {
        NounsApp.imageLoader.displayImage(ccdItem.getImage(false), ivHeader, NounsApp.redOption);
        if(!Utils.isEmpty(ccdItem.getDescription())) {
            tvlDes.setVisibility(View.VISIBLE);
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(ccdItem.getDescription());
        }else {
            tvlDes.setVisibility(View.GONE);
            tvDes.setVisibility(View.GONE);
        }
        tvtopFoodSpot.setText(getString(R.string.top_foodspots_for,ccdItem.getName()));
    }
    private void setRelatedCuiDAta() {
        // Shows the related-cuisine header and list only when results exist, then notifies the
        // adapter after the list was refilled in onLoadFinished.
        if(cuisineModelArrayList.size()>0) {
            tvRelatedcuisine.setVisibility(View.VISIBLE);
              rvCuisine.setVisibility(View.VISIBLE);
        }else {
            tvRelatedcuisine.setVisibility(View.GONE);
            rvCuisine.setVisibility(View.GONE);
        }
        cuisineAdapter.notifyDataSetChanged();
    }
    /**
     * Rebuilds the dish tags from dishModelArrayList; an empty list hides the heading and removes
     * any old tags.
     */
    private void setRelatedDishData() {
        if(dishModelArrayList.size()>0) {
            tvlDis.setVisibility(View.VISIBLE);
            // Cleared first so a refresh or repeated response does not append a second set of
            // tags.
            twDishes.removeAllViews();
            for (CCDItem itm : dishModelArrayList) {
                View v =getLayoutInflater().inflate(R.layout.itm_rec,null);
                // The item is stored as the view's tag so the click handler reads it from the
                // tapped view, not from the loop variable.
                v.setTag(itm);
                TextView name= (TextView) v.findViewById(R.id.name);
                name.setText("+"+itm.getName());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getTag() instanceof CCDItem) {
                            CCDItem itm = (CCDItem)view.getTag();
                            Intent intent = new Intent(CCDActivity.this,CCDActivity.class);
                            intent.putExtra("type","dish");
                            intent.putExtra("data",itm);
                            startActivity(intent);

                        }
                    }
                });
                // Each tag wraps its content, with a spacing margin from the _10dp dimension set
                // through the layout params.
                TwoWayLayout.LayoutParams param = new TwoWayLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setTagMargin(getResources().getDimension(R.dimen._10dp));
                twDishes.addView(v,param);
            }
        }else {
            tvlDis.setVisibility(View.GONE);
            twDishes.removeAllViews();
        }
    }

    @Override
    protected void onLoadFinished(int loaderId, ServerResponse rdata, Message msgs) {
        super.onLoadFinished(loaderId, rdata, msgs);
        // The spinner stops on whichever of the loader results arrives first.
        refreshLayout.setRefreshing(false);
        vendorListItemClickListner.onLoadFinished(loaderId,rdata,msgs);
        Gson gson = new Gson();
        switch (loaderId) {
            case R.id.GET_CCDDATA:
                // A non-200 response shows a toast only when an exception is attached; otherwise
                // it is ignored.
                if (rdata.getResponseCode() == 200) {
                    CCDWrapper ccdw = gson.fromJson(rdata.getServerResponse(), CCDWrapper.class);
                    if (ccdw.errorCode == 0) {
                        // Only the first item of the result list replaces ccdItem, and setCCDData
                        // redraws the header and description with it.
                        ccdItem = ccdw.getResult().get(0);
                        setCCDData();
                    }
                } else if (rdata.getException() != null) {
                    Toast.makeText(this, rdata.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.GET_CCDRELATEDDATA:
                if (rdata.getResponseCode() == 200) {
                    CCDWrapper ccdw = gson.fromJson(rdata.getServerResponse(), CCDWrapper.class);
                    if (ccdw.errorCode == 0) {
                        // Cleared before addAll so a refresh replaces rather than appends the
                        // related cuisines.
                        cuisineModelArrayList.clear();
                        cuisineModelArrayList.addAll(ccdw.getResult());
                        setRelatedCuiDAta();
                    }
                } else if (rdata.getException() != null) {
                    Toast.makeText(this, rdata.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.GET_CCDRELATED_DISH_DATA:
                if (rdata.getResponseCode() == 200) {
                    CCDWrapper ccdw = gson.fromJson(rdata.getServerResponse(), CCDWrapper.class);
                    if (ccdw.errorCode == 0) {
                        // Cleared before addAll so setRelatedDishData renders only the latest
                        // dishes.
                        dishModelArrayList.clear();
                        dishModelArrayList.addAll(ccdw.getResult());
                        setRelatedDishData();
                    }
                } else if (rdata.getException() != null) {
                    Toast.makeText(this, rdata.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


}
