/*
 * Builds a location-based home screen with four sections: a horizontal row of vendors, a row of
 * popular categories, popular curated lists and a cloud of popular dish labels. onViewCreated
 * fires four POST requests through the loader manager, one for vendors and three "popular"
 * methods, each keyed by its own resource id. onLoadFinished parses each result with Gson by that
 * id, refills the lists behind the adapters, shows or hides the matching card and sets a
 * per-section flag. emptyCheck reads those flags to choose between the content layout and the
 * empty-state layout. Taps from both adapters come back through onListItemClick, and shortlist
 * toggles send add or delete requests whose replies also arrive in onLoadFinished.
 */
package com.elvolia.fragments.vendor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.ActivityNewFoodSpoot;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CatAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.curatedlist.CuratedListPagerFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.RecommendationDialog;
import com.elvolia.models.CCDItem;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.Recommendation;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.oldmodels.DishesWrapper;
import com.elvolia.oldmodels.PopularCats;
import com.elvolia.oldmodels.ResultItem;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.widget.flowlayout.AutoLabelUI;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByFoodSpotsFragment extends BaseFragment implements BaseAdapter.OnListItemClick<Object, BaseAdapter.ItemHolder>, View.OnClickListener {
    /**
     * Only one of these two layouts is visible at a time, as chosen by emptyCheck; both refresh
     * gestures reload only the vendor row.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout, mSwipeRefreshLayoutEmpty;
    private RecyclerView vendorList, moreCat;


    private VendorListAdapterPopular vendorAdapter;
    private CatAdapter catAdapter;
    /**
     * Stays 1 in this class and is read only in the VENDOR_LIST errorCode 2 branch.
     */
    private int page = 1;


    /**
     * Filled from the popular curated list response; OnClickCuratedListItem indexes it by the
     * tapped position.
     */
    private ArrayList<CuratedListItem> listItems = new ArrayList<>();
    /**
     * vendorData and categoryItems are passed to the adapter constructors, and responses clear and
     * refill these same lists before notifying the adapter.
     */
    private ArrayList<Vendor> vendorData = new ArrayList<>();
    private ArrayList<CCDItem> categoryItems = new ArrayList<>();


    private AutoLabelUI popularRecs;

    SmoothProgressBar progressBar;
    TextView viewAllCat, viewAllList, viewAllVendors;
    RelativeLayout curatedCard, vendorCard, catCard, recCard;
    TextView tvNearByFoodSpots;
    /**
     * One flag per section, set true when that section's response yields at least one item;
     * emptyCheck shows the content layout if any flag is true.
     */
    boolean all_curatedList = false, all_vendorList = false,
            all_catList = false, all_recList = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and all views and adapters
        // are wired before the view is returned, so onViewCreated can start loads that fill them.
        View rootView = inflater.inflate(R.layout.content_all_populars, container, false);
        findAllViews(rootView);
        return rootView;
    }

    @Override
    protected void findAllViews(View v) {
        tvNearByFoodSpots = (TextView) v.findViewById(R.id.lable2);
        progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
        viewAllList = (TextView) v.findViewById(R.id.view_all_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_list);
        mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout_emptyView);
        viewAllCat = (TextView) v.findViewById(R.id.view_all_cats);
        viewAllVendors = (TextView) v.findViewById(R.id.view_all_vendors);
        progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
        curatedCard = (RelativeLayout) v.findViewById(R.id.card_popular_list);
        vendorCard = (RelativeLayout) v.findViewById(R.id.card_popular_vendors);
        catCard = (RelativeLayout) v.findViewById(R.id.card_cat);
        recCard = (RelativeLayout) v.findViewById(R.id.card_recs);
        // Requires arguments carrying a "name" string. A missing key makes Bundle.getString return
        // null, so the label would end in "null".
        tvNearByFoodSpots.setText("Nearby foodspots arround "+getArguments().getString("name"));

        vendorList = (RecyclerView) v.findViewById(R.id.vendorList);
        // Vendors scroll horizontally in a single row backed by vendorData.
        vendorList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        vendorAdapter = new VendorListAdapterPopular(getActivity(), vendorData, R.layout.vendor_popular_list_item);
        vendorAdapter.setOnListItemClick(this);
        vendorList.setAdapter(vendorAdapter);
        // Nested scrolling is turned off for both horizontal rows so they do not join in nested
        // scrolling with the parent layout.
        vendorList.setNestedScrollingEnabled(false);
        popularRecs = (AutoLabelUI) v.findViewById(R.id.popular_recs);

        moreCat = (RecyclerView) v.findViewById(R.id.pop_cats);
        moreCat.setNestedScrollingEnabled(false);
        moreCat.setHasFixedSize(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Spacing for the category tiles comes from the _2dp dimension resource.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
        moreCat.setLayoutManager(layoutManager);
        moreCat.addItemDecoration(itemDecoration);
        catAdapter = new CatAdapter(getActivity(), categoryItems, R.layout.grid_image_layout);
        // Both adapters report taps to this fragment, so onListItemClick must handle CCDItem as
        // well as Vendor data.
        catAdapter.setOnListItemClick(this);
        vendorList.setOnClickListener(this);
        viewAllList.setOnClickListener(this);
        viewAllVendors.setOnClickListener(this);
        viewAllCat.setOnClickListener(this);
        moreCat.setAdapter(catAdapter);

        // Pulling the empty-state view re-requests only vendors, not the three popular sections.
        // Both spinners are stopped at once rather than when the load finishes, and load progress
        // shows on progressBar instead.
        mSwipeRefreshLayoutEmpty.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVendors("");
                mSwipeRefreshLayoutEmpty.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Same handler as the empty-state layout, so a refresh from either view behaves
        // identically.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVendors("");
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayoutEmpty.setRefreshing(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so the action bar stays transparent after other screens change it.
        // It assumes the host is an AppCompatActivity and skips hosts without a support action
        // bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // A single bundle serves all cases, but only the curated list and category cases put
        // anything in it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            // Guests get a long snackbar whose "Sign In" action carries ACTION_GO_TO_WELCOME.
            // Other users ask the host, through iMessenger, to swap in their own curated list
            // pager opened at position 1.
            case R.id.view_all_list:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    bundle.putInt(CuratedListPagerFragment.POSITION, 1);
                    if (iMessenger != null)
                        iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CUR_MINE, "", bundle, null);
                }
                break;
            // The full popular vendor screen is opened with no arguments.
            case R.id.view_all_vendors:
                if (iMessenger != null)
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_POPULAR, "", null, null);
                break;
            case R.id.view_all_cats:
                // An empty filterType with fromHome set opens the category filter unfiltered. A
                // category tile tap instead sends a JSON filter to FRAG_POPULAR.
                bundle.putString("filterType", "");
                bundle.putBoolean("fromHome", true);
                if (iMessenger != null)
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CATEGORY_FILTER, "", bundle, null);
                break;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Vendors and the three popular sections load in parallel on separate loader ids; results
        // arrive in onLoadFinished in no fixed order.
        getVendors("");
        getPopulars();
    }

    private void showRecDialog(ArrayList<Recommendation> data, String vendorID) {
        // Any fragment already tagged "dialog" is removed in the same transaction, so at most one
        // such dialog is shown. Adding to the back stack lets Back dismiss it. Only vendorID
        // reaches RecommendationDialog.newInstance.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialogFrag = RecommendationDialog.newInstance(vendorID);
        dialogFrag.show(ft, "dialog");
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Object data) {
        // The runtime type of the row's data picks the action, because both adapters share this
        // one callback.
        if (data instanceof CuratedListItem) {
            OnClickCuratedListItem(view, position);
        } else if (data instanceof CCDItem) {
            Bundle bundle = new Bundle();
            // Builds a filter shaped as {"category":{"catID":[{"id":"<id>"}]}}. A category with id
            // 12 gives {"category":{"catID":[{"id":"12"}]}}.
            JSONArray catIDs = new JSONArray();
            JSONObject categories = new JSONObject();
            JSONObject filterType = new JSONObject();
            JSONObject cat = new JSONObject();
            try {
                // JSONObject.put returns the same object, so the filled cat object is what goes
                // into the array. The id becomes a string through concatenation.
                catIDs.put(cat.put("id", "" + ((CCDItem) data).getId()));
                categories.put("catID", catIDs);
                filterType.put("category", categories);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The filter travels as a string to FRAG_POPULAR, which the host activity places into
            // fragment_holder.
            bundle.putString("filterType", filterType.toString());
            ((BaseActivity) getActivity()).replaceFragment(R.id.FRAG_POPULAR, R.id.fragment_holder, bundle);
        } else if (data instanceof Vendor) {
            Vendor vendor = (Vendor) data;
            // The vendor row reports which child view was tapped, and that view's id decides the
            // action.
            switch (view.getId()) {

                // Guests see the sign-in snackbar; other users open the screen for creating a new
                // food spot.
                case R.id.add_vendor:
                    if (NounsApp.isGuestUser())
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    else {
                        Intent vndr = new Intent(getActivity(), ActivityNewFoodSpoot.class);
                        startActivity(vndr);
                    }
                    break;

                // The whole Vendor object travels as the "vendor" extra, so it must be a type that
                // putExtra accepts.
                case R.id.listItem:
                    Intent profileIntent = new Intent(getActivity(), VendorProfileActivity.class);
                    profileIntent.putExtra("vendor", vendor);
                    startActivity(profileIntent);
                    break;

                // The request follows the current shortlist state against the user's list0. Then
                // the local flag is flipped before any reply arrives, and the view's selected
                // state mirrors it. For example, isShortlist false sends an add, sets the flag
                // true and selects the view.
                case R.id.imgAddVendor:

                    if(NounsApp.isGuestUser())
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();

                    else{
                        if(!vendor.isShortlist()) {
                            addToSrtList(0, NounsApp.getUser().userData.getList0(), vendor.getId()+"");
                        }else{
                            OnDeleteVendorFromCuratedList(0,NounsApp.getUser().userData.getList0(), vendor.getId() + "");
                        }
                        vendor.setShortlist(!vendor.isShortlist());
                        view.setSelected(vendor.isShortlist());
                        view.invalidate();
                    }
                    break;

                // Guests see the sign-in snackbar; other users get the recommendation dialog for
                // this vendor.
                case R.id.rvRecom:
                    if (NounsApp.isGuestUser())
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    else
                        showRecDialog(vendor.getRecommendations(), vendor.getId());
                    break;

                // saddr holds the stored device coordinates and daddr the vendor's. If no location
                // is stored, saddr is just "," because the preferences default to empty strings.
                case R.id.gotomap:
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr="
                                    + NounsApp.getApp().getPreferences().getString("lat", "")
                                    + "," + NounsApp.getApp().getPreferences().getString("lng","")
                                    + "&daddr="
                                    + vendor.getLat() + "," + vendor.getLng()));
                    // The intent names an explicit maps activity, so it does not go through the
                    // system's app chooser.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                    break;
            }
        }
    }


    /**
     * Sends the AddVendorToCuratedList request. vendorIDs is a string with brackets, not a JSON
     * array, so vendor 42 goes as "[42]".
     */
    private void addToSrtList(int position, String listId, String vendorId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIDs", "[" + vendorId + "]");
            jsonObject.put("listID", listId);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonObject.toString());
            // spot_id and switch_to_id ride in the loader bundle so onLoadFinished can read them
            // back through rdata.getBundle() when building the switch-list dialog.
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends deleteVendorFromCuratedList with a single vendorID, unlike the bracketed vendorIDs of
     * the add request. The reply is handled under DELETE_CUR_LIST_VENDOR, which toasts the
     * server's errstr.
     */
    private void OnDeleteVendorFromCuratedList(int position, String curatedListId, String vendor_id) {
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
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());
        // This fragment is passed as the loader callbacks, so the reply reaches onLoadFinished
        // under DELETE_CUR_LIST_VENDOR.
        if (getLoaderManager() != null)
            getLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, NearByFoodSpotsFragment.this);

    }

    /**
     * Api call to Load Vendor List
     *
     * @param search keyword
     */
    private void getVendors(String search) {
        try {
            JSONObject object = new JSONObject();
            // Latitude, longitude and city come from the app preferences and fall back to empty
            // strings when none are stored.
            object.put("latitude", NounsApp.getApp().getPreferences().getString("lat",""));
            object.put("longitude", NounsApp.getApp().getPreferences().getString("lng",""));
            object.put("city", NounsApp.getApp().getPreferences().getString("city",""));
            object.put("method", "getAllVendor");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            // The key is the enum constant's name, and its value asks the server to sort by
            // popularity.
            object.put(NounsApp.SETTINGS.SORT_BY.name(), "popularity");

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            // Only this request passes progressBar to getLoaderManager, so the vendor load alone
            // is tied to the progress bar.
            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.VENDOR_LIST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Api calls to load the area's popular lists, cuisines and dishes, as the feed asks for them
     */
    private void getPopulars() {
        // methods and ids are parallel arrays: index i pairs a server method with its loader id,
        // so both must keep the same length and order. For example, i = 1 sends getPopularCategory
        // under GET_POPULAR_CATS.
        String[] methods = {"getPopularCuratedList", "getPopularCategory", "getPopularRecommendation"};
        int[] ids = {R.id.GET_ALL_CUR_LIST_POPULAR, R.id.GET_POPULAR_CATS, R.id.GET_POPULAR_RECS};
        for (int i = 0; i < methods.length; i++) {
            try {
                JSONObject object = new JSONObject();
                object.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
                object.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
                object.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
                object.put("method", methods[i]);
                object.put("service_key", NounsApp.getUser().getUserData().getToken());
                object.put("deviceToken", NounsApp.getApp().getDeviceId());
                object.put("userID", NounsApp.getUser().getUserData().getId());
                object.put("registrationType", NounsApp.getUser().getUserData().getRegType());

                Bundle bundle = new Bundle();
                bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
                bundle.putString("json_req_str", object.toString());
                bundle.putString("request_type", "POST");
                if (getLoaderManager() != null)
                    getLoaderManager().restartLoader(ids[i], bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void OnClickCuratedListItem(View view, int position) {
        // position must be a valid index into listItems. A list with a vCount of 0 shows a short
        // "no listings" snackbar instead of opening the list.
        if (listItems.get(position).getvCount() == 0) {
            ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_SHORT, getString(R.string.no_listings), "").show();
        } else {

            Intent i = new Intent(getActivity(), CuratedListActivity.class);
            i.putExtra("data", listItems.get(position));
            // "from" tells CuratedListActivity that it was opened from the popular screen.
            i.putExtra("from", "popular");
            startActivity(i);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Each time the options menu is created, the host is asked to hide its floating action
        // button; iMessenger must already be set by then.
        iMessenger.onMessege(R.id.HIDE_FAB, 1, "", null, null);
    }

    private void emptyCheck() {
        // Content is shown when any one section has items. For example, with no vendors but some
        // categories, the content layout stays visible and the empty-state layout is hidden.
        if (all_curatedList || all_vendorList || all_catList || all_recList) {
            mSwipeRefreshLayoutEmpty.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayoutEmpty.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The base class handles the result first. For any non-200 response, parsing is skipped
        // and only the layout choice runs below.
        super.onLoadFinished(id, rdata, msg);

        if (rdata.getResponseCode() == HttpURLConnection.HTTP_OK) {
            Gson gson = new Gson();

            switch (id) {

                // errorCode 1 shows the server's errstr as a toast. Otherwise a snackbar offers an
                // action that opens AddToCList for the same vendor and list.
                case R.id.ADD_TO_CUR_LIST:
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (response.errorCode == 1) {
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    } else {
                        Snackbar mySnackbar = Snackbar.make(getView(), R.string.switch_list, Snackbar.LENGTH_LONG);
                        mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the same remove-then-show pattern under the "dialog" tag as
                                // showRecDialog.
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                Bundle bundle = new Bundle();
                                DialogFragment dialogFrag = AddToCList.newInstance();
                                // rdata is read here when the action is tapped, after the load has
                                // finished, to recover the ids stored in the request bundle.
                                bundle.putString("id", rdata.getBundle().getString("spot_id"));
                                bundle.putString("switch_to_id", rdata.getBundle().getString("switch_to_id"));
                                dialogFrag.setArguments(bundle);
                                dialogFrag.show(ft, "dialog");
                            }
                        });
                        mySnackbar.show();
                    }
                    break;
                case R.id.DELETE_CUR_LIST_VENDOR:
                    Response delResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (delResponse.success != 1) {
                    }
                    // errstr is toasted whatever the success value is.
                    Toast.makeText(getActivity(), delResponse.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.GET_ALL_CUR_LIST_POPULAR:

                    CuratedListWrapper curatedListModel = gson.fromJson(rdata.getServerResponse(), CuratedListWrapper.class);

                    // success 1 replaces the curated lists and sets the card and its flag by size.
                    // An errorCode of 6 opens WelcomeActivity and leaves the flag as it was. Any
                    // other failure hides the card.
                    if (curatedListModel.success == 1) {
                        listItems.clear();
                        listItems.addAll(curatedListModel.listData);
                        if (listItems.size() > 0) {
                            curatedCard.setVisibility(View.VISIBLE);
                            all_curatedList = true;
                        } else {
                            curatedCard.setVisibility(View.GONE);
                            all_curatedList = false;
                        }
                    } else {
                        if (curatedListModel.errorCode == 6) {
                            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                            // CLEAR_TASK together with NEW_TASK clears the existing task, so Back
                            // cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            curatedCard.setVisibility(View.GONE);
                            all_curatedList = false;
                        }
                    }

                    break;

                case R.id.GET_POPULAR_CATS:

                    PopularCats popularCats = gson.fromJson(rdata.getServerResponse(), PopularCats.class);

                    // categoryItems is emptied before success is checked.
                    categoryItems.clear();

                    if (popularCats.success == 1) {
                        if (popularCats.result.size() > 0) {
                            catCard.setVisibility(View.VISIBLE);
                            all_catList = true;
                        } else {
                            catCard.setVisibility(View.GONE);
                            all_catList = false;
                        }
                        // Items are added after the card state is set, and the adapter is then
                        // told that the whole set changed.
                        categoryItems.addAll(popularCats.result);
                        catAdapter.notifyDataSetChanged();
                    } else {
                        if (popularCats.errorCode == 6) {
                            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            catCard.setVisibility(View.GONE);
                            all_catList = false;
                        }
                    }

                    break;

                case R.id.GET_POPULAR_RECS:

                    DishesWrapper recommenditions = gson.fromJson(rdata.getServerResponse(), DishesWrapper.class);

                    // Old labels are removed before the new ones go in, so repeated loads do not
                    // stack duplicate labels.
                    popularRecs.clear();
                    if (recommenditions.success == 1) {

                        if (recommenditions.result.size() > 0) {
                            recCard.setVisibility(View.VISIBLE);
                            all_recList = true;

                            for (ResultItem item : recommenditions.result) {
                                // Each result becomes one label showing only its dish name.
                                popularRecs.addLabel(item.dishName);
                            }
                        } else {
                            all_recList = false;
                            recCard.setVisibility(View.GONE);
                        }
                    } else {
                        if (recommenditions.errorCode == 6) {
                            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            all_recList = false;
                            recCard.setVisibility(View.GONE);
                        }
                    }
                    break;

                case R.id.VENDOR_LIST:
                    try {
                        if (rdata != null && rdata.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            VendorsWrapper allVendor = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                            // setLoaded runs for every parsed vendor response, whatever its
                            // errorCode.
                            vendorAdapter.setLoaded();
                            // errorCode 0 replaces the vendor row. 6 opens WelcomeActivity. 1
                            // empties the row and hides the card. 2 keeps the current data and
                            // only notifies when the list is already empty.
                            if (allVendor.errorCode == 0) {
                                vendorData.clear();
                                vendorData.addAll(allVendor.getVendorData());
                                vendorAdapter.notifyDataSetChanged();
                                if (vendorData.size() > 0) {
                                    vendorCard.setVisibility(View.VISIBLE);
                                    all_vendorList = true;
                                } else {
                                    vendorCard.setVisibility(View.GONE);
                                    all_vendorList = false;
                                }

                            } else if (allVendor.errorCode == 6) {
                                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (allVendor.errorCode == 1) {

                                vendorData.clear();
                                vendorAdapter.notifyDataSetChanged();
                                vendorCard.setVisibility(View.GONE);
                                all_vendorList = false;

                            } else if (allVendor.errorCode == 2) {
                                // With errorCode 2, existing vendors are kept; only an empty list
                                // on page 1 is cleared and the adapter notified.
                                if (vendorData.size() == 0) {
                                    if (page == 1) {
                                        vendorData.clear();
                                    }
                                    vendorAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {

                        // Any exception while parsing or binding vendors appears as a long toast
                        // with its localized message.
                        Toast.makeText(getActivity(),e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            // The layout choice follows the flags just updated by this result.
            emptyCheck();
        }
        // Also runs for non-200 responses, so the layout follows whatever flags earlier loads
        // left.
        emptyCheck();
    }


    /**
     * Public hook that reloads only the vendor row, using the same request as the refresh
     * gestures.
     */
    public void onRefreshListAdapter() {
        getVendors("");
    }



}
