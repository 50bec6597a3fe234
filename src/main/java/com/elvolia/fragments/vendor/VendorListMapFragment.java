/*
 * Shows vendors on a map above a horizontally paging card list, and keeps the two in step. Every
 * search trigger (typed text, a search intent, a parent message, a filter change, the search-area
 * button or a location update) ends in getVendors. getVendors builds a JSON POST body from the
 * user session, the map's camera target and filterObject, then restarts the VENDOR_LIST loader.
 * onLoadFinished parses the reply with Gson into vendorData, which backs both the card adapter and
 * the ClusterManager; paging the cards restyles the matching marker or cluster, and tapping a
 * marker or cluster scrolls the cards. filterObject is the shared filter state, and setFilters
 * mirrors it into the fromfilter set and the chip list. getVendors does nothing until onMapReady
 * has set map.
 */
package com.elvolia.fragments.vendor;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.activities.foodspot.ActivityNewFoodSpoot;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.location.SearchLocationActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.FiltersListAdapter;
import com.elvolia.adapter.VendorListAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.CreateCuratedList;
import com.elvolia.fragments.dialogs.RecommendationDialog;
import com.elvolia.fragments.filters.FilterModel;
import com.elvolia.fragments.search.SearchAllFragment;
import com.elvolia.interfaces.IClickFabBtn;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.ISearch;
import com.elvolia.interfaces.IVendorProfile;
import com.elvolia.interfaces.LocationChanged;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.Recommendation;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.oldmodels.MapVendors;
import com.elvolia.util.Utils;
import com.elvolia.widget.RecyclerViewPager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for card clicks, chip-panel buttons, map readiness, camera
 * moves and every ClusterManager click callback, so all map and list events arrive in the methods
 * below.
 */
public class VendorListMapFragment extends BaseFragment implements View.OnClickListener, LocationChanged, IClickFabBtn, OnNewIntent, BaseAdapter.OnListItemClick<Vendor, BaseAdapter.ItemHolder>, IVendorProfile<ArrayList<Recommendation>>, OnMapReadyCallback, ClusterManager.OnClusterClickListener<Vendor>, ClusterManager.OnClusterInfoWindowClickListener<Vendor>, ClusterManager.OnClusterItemClickListener<Vendor>, ClusterManager.OnClusterItemInfoWindowClickListener<Vendor>, GoogleMap.OnCameraChangeListener {
    private SmoothProgressBar mProgressBar;
    /**
     * Reset to 1 when a parent sends a new search string, and incremented by onLoadMore.
     */
    private int page = 1;
    private RecyclerViewPager rvVendorList;
    private VendorListAdapter adapter;
    private LinearLayoutManager llm;
    private Snackbar snackbar;
    private Button searchHear;
    private ViewGroup view;
    /**
     * Zoom level used for every programmatic camera jump to a location or to the first result.
     */
    private int ZOOME_TO_STREET = 15;
    private int ZOOME_TO_BUILDINGS = 20;
    /**
     * Kept across requests and sent as searchValue, so filter and location changes re-run the last
     * text search.
     */
    private String searchString = "";
    /**
     * The one list behind both the card adapter and the cluster items. A vendor's index here is
     * the card position used by the pager listener, the renderer and the click handlers.
     */
    private ArrayList<Vendor> vendorData = new ArrayList<>();
    /**
     * Allows one automatic re-search when the server reports errorCode 1. Only onLoadFinished
     * clears it and nothing sets it back, so later empty replies show the server's error text
     * instead.
     */
    boolean retryOnEmpty = true;
    /**
     * Posts the delayed search-area click that runs the first search after the map is ready.
     */
    Handler handler = new Handler();
    private boolean isMapReady = false;
    private boolean refresh = false;

    private RecyclerView vendorTypes;
    FiltersListAdapter filteradapter;
    ImageView imgFilter;
    ImageView sortBy;
    LinearLayout leftfilterPan;
    LinearLayout filtersPan;
    /**
     * Rows shown in the vendorTypes chip strip. It is normally a copy of fromfilter, plus a
     * temporary "sortOrder" row at index 0 while the sort picker is open.
     */
    ArrayList<FilterModel> filterData = new ArrayList<>();
    /**
     * Set by the first sortby click so the top panel's slide-in is started from there only once.
     */
    boolean animating = false;
    /**
     * Registers the text watcher with a host activity that implements ISearch, so edits in the
     * activity's search box drive searches in this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).addTextWatcher(tw);
        }
    }

    /**
     * Unregisters the watcher on detach; onDestroyView makes the same call, and both are tied to
     * the same activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    /**
     * Unregisters the watcher when the view is torn down, so a destroyed view is no longer
     * re-queried by typing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    /**
     * Turns each edit into a search centred on the current camera target. Edits made before
     * onMapReady only update searchString.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs after every edit, so each keystroke restarts the loader with the new text.
        @Override
        public void afterTextChanged(Editable s) {
            searchString = s.toString();
            if (map != null) {
                // Coordinates are sent as strings built by concatenating with an empty string,
                // e.g. "12.5".
                getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
            }
        }
    };

    /**
     * Adds one always-shown menu item with id actionList and order 17. onOptionsItemSelected
     * handles it by switching to the list screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem mi = menu.add(Menu.NONE, R.id.actionList, 17, "Map View");
        mi.setIcon(R.drawable.ic_list);
        mi.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * For actionList, a SearchAllFragment parent gets tab 0 swapped for VendorListSearchFragment;
     * otherwise a DashBoardActivity host replaces fragment_holder with FRAG_POPULAR. The item
     * counts as handled even when neither host matches.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        if (item.getItemId() == R.id.actionList) {
            if (getParentFragment() instanceof SearchAllFragment) {
                ((SearchAllFragment) getParentFragment()).replaceFrag(0, new VendorListSearchFragment());
            } else if (getActivity() instanceof DashBoardActivity) {
                ((BaseActivity) getActivity()).replaceFragment(R.id.FRAG_POPULAR, R.id.fragment_holder, null);
            }
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    /**
     * Arguments may carry a serialized IMessenger under "parent" and a JSON filter string under
     * "filterType"; both are read in onCreateView.
     */
    public static VendorListMapFragment getInstance(Bundle args) {
        VendorListMapFragment fragment = new VendorListMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the chip set from filterObject. It adds a recommendation chip when that flag is
     * true, one SORT_BY chip whose icon follows the sort key, a rating chip when rating is above
     * zero, and chips for cuisines, badges and categories counting their entries. It then
     * republishes the set to the chip strip. With no filterObject it only empties fromfilter.
     */
    private void setFilters() {
        fromfilter.clear();
        if (filterObject != null) {
            boolean recommended = filterObject.optBoolean("recommendation", false);
            if (recommended) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "recommendation";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "recommendation";
                filterModel.ico = 0;
                filterModel.count = 0;
                fromfilter.add(filterModel);
                filterModel.count = 0;
                filterModel.ico = R.drawable.ic_social;

            }
            // A missing SORT_BY key counts as distance. Any object therefore gets a sort chip
            // unless SORT_BY holds a value outside the three handled names.
            String sortBy = filterObject.optString("SORT_BY", NounsApp.SETTINGS.SORT_BY_DISTANCE.name());
            // Chip count 0 means ascending and 1 descending; findAllViews stores sort_order_asc
            // false, so the default distance chip gets count 1.
            int sortOrder = filterObject.optBoolean("sort_order_asc", true) ? 0 : 1;
            if (sortBy.equals(NounsApp.SETTINGS.SORT_BY_DISTANCE.name())) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "SORT_BY";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "SORT_BY";
                filterModel.count = sortOrder;
                filterModel.ico = R.drawable.ic_distance;
                // HashSet.add keeps an element already present, so removing first makes this new
                // object, with its icon and count, the one stored.
                fromfilter.remove(filterModel);
                fromfilter.add(filterModel);

            } else if (sortBy.equals(NounsApp.SETTINGS.SORT_BY_RATING.name())) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "SORT_BY";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "SORT_BY";
                filterModel.count = sortOrder;
                filterModel.ico = R.drawable.ic_star_normal;
                fromfilter.remove(filterModel);
                fromfilter.add(filterModel);
            } else if (sortBy.equals(NounsApp.SETTINGS.SORT_BY_POPULARITY.name())) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "SORT_BY";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "SORT_BY";
                filterModel.count = sortOrder;
                filterModel.ico = R.drawable.ic_favorite_24dp;
                fromfilter.remove(filterModel);
                fromfilter.add(filterModel);
            }
            // optDouble returns NaN for a missing key, and NaN > 0 is false, so no rating chip
            // appears when the key is absent.
            float rating = (float) filterObject.optDouble("rating");
            if (rating > 0) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "rating";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "rating";
                filterModel.count = 0;
                filterModel.ico = R.drawable.ic_star_half24;
                fromfilter.remove(filterModel);
                fromfilter.add(filterModel);

            }

            // The chip count is the number of selected entries, e.g. three cuisines give a chip
            // with count 3.
            JSONArray cuisines = filterObject.optJSONArray("cuisines");
            if (cuisines != null) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "cuisines";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "cuisines";
                filterModel.count = cuisines.length();
                filterModel.ico = R.drawable.ic_cuisine;
                fromfilter.remove(filterModel);
                fromfilter.add(filterModel);
            }

            // The same variable is reused for the badges and categories arrays; each chip's count
            // is its own array's length.
            cuisines = filterObject.optJSONArray("badges");
            if (cuisines != null) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "badges";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "badges";
                filterModel.ico = R.drawable.ic_service_tag;
                filterModel.count = cuisines.length();
                fromfilter.remove(filterModel);
                fromfilter.add(filterModel);
            }

            cuisines = filterObject.optJSONArray("categories");
            if (cuisines != null) {
                FilterModel filterModel = new FilterModel();
                filterModel.filterName = "categories";
                filterModel.filterImage = "";
                filterModel.filterType = 2;
                filterModel.spotId = 2;
                filterModel.filterTag = "categories";
                filterModel.ico = R.drawable.ic_categories;
                filterModel.count = cuisines.length();
                fromfilter.remove(filterModel);
                fromfilter.add(filterModel);
            }
            // The strip shows the set in HashSet iteration order, which does not follow the order
            // chips were added.
            filterData.clear();
            filterData.addAll(fromfilter);
            filteradapter.notifyDataSetChanged();
            // Highlights the filter icon while at least one chip is active.
            imgFilter.setSelected(fromfilter.size() > 0);
        }
    }

    /**
     * Filter state sent as filterType with each request. Chip clicks, the filter activity's result
     * and parent FILTER_DATA messages edit or replace it.
     */
    JSONObject filterObject;

    /**
     * Registers iMessenger with the parent through REGISTER_CHILD so the parent can push filter
     * and search messages. It then reads the filter argument and inflates the layout only once; a
     * fragment that comes back reuses the cached view, map and list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            parentMsngr = (IMessenger) getArguments().getSerializable("parent");
            if (parentMsngr != null) {
                parentMsngr.onMessege(R.id.REGISTER_CHILD, 0, "", null, iMessenger);
            }
        }

        if (getArguments() != null) {
            try {
                // A missing filterType yields an empty string, which JSONObject rejects with
                // JSONException, so filterObject and the chips stay as they were.
                filterObject = new JSONObject(getArguments().getString("filterType", ""));
                setFilters();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // view is kept across onDestroyView, so findAllViews and init run only for the first view
        // and listeners are not added twice.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.frag_vendor_map_list_view, container, false);
            refresh = true;
            findAllViews(view);
            init(view);
        }


        return view;
    }

    /**
     * Re-runs the last search at the camera centre when connectivity returns.
     */
    @Override
    public void networkFound(View v) {
        super.networkFound(v);
        if (map != null && map != null) {
            getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
        }
    }

    /**
     * Only ACTION_SEARCH intents count; their text comes from SearchManager.QUERY and replaces
     * searchString before the map-centred search.
     */
    @Override
    public void onNewIntent(Intent intent, String searchView) {
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchString = intent.getStringExtra(SearchManager.QUERY);
            searchString = intent.getStringExtra(SearchManager.QUERY);
            if (map != null) {
                getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
            }
        }
    }

    /**
     * Binds the views, starts async map loading with this fragment as the callback, and parks both
     * filter panels 100 px off screen for onResume to slide in. It then forces the default sort to
     * distance, descending, and rebuilds the chips.
     */
    @Override
    protected void findAllViews(View v) {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        searchHear = (Button) v.findViewById(R.id.search_area);
        rvVendorList = (RecyclerViewPager) v.findViewById(R.id.recycler_view);
        mProgressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);

        filtersPan = (LinearLayout) v.findViewById(R.id.filterspan);
        leftfilterPan = (LinearLayout) v.findViewById(R.id.leftfilterPan);
        // Negative offsets hide the top panel above and the side panel to the left; onResume
        // animates both back to 0.
        filtersPan.setY(-100);
        leftfilterPan.setX(-100);

        imgFilter = (ImageView) v.findViewById(R.id.img_filters);
        imgFilter.setOnClickListener(this);
        sortBy = (ImageView) v.findViewById(R.id.sortby);
        sortBy.setOnClickListener(this);
        vendorTypes = (RecyclerView) v.findViewById(R.id.vendorTypes);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getActivity());
        filterLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        vendorTypes.setLayoutManager(filterLayoutManager);
        filteradapter = new FiltersListAdapter(getActivity(), filterData, 0);
        vendorTypes.setAdapter(filteradapter);
        filteradapter.setOnListItemClick(filterListner);
        searchHear.setOnClickListener(this);
        searchHear.setVisibility(View.GONE);


        try {
            if (filterObject == null) {
                filterObject = new JSONObject();

            }
            // Overwrites any SORT_BY and sort_order_asc that came from the arguments, so each new
            // view starts sorted by distance, descending.
            filterObject.put("SORT_BY", NounsApp.SETTINGS.SORT_BY_DISTANCE.name());
            filterObject.put("sort_order_asc", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setFilters();
        setShowProgressDialog(false);
        // Applies the top padding inside the map fragment's view; see rePositionMyLocation.
        rePositionMyLocation();
    }

    /**
     * Child fragment holding the map; its view is also searched by rePositionMyLocation.
     */
    private SupportMapFragment mapFragment;

    /**
     * Turns on the map's my-location layer when fine or coarse location is granted. If neither is
     * granted, a rationale dialog with a shortcut to the app's settings is shown when the platform
     * says so; otherwise both permissions are requested.
     */
    private void setMyLocation() {
        if (!(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && !(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.ACCESS_FINE_LOCATION), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.startInstalledAppDetailsActivity(getActivity());
                    }
                });

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.ACCESS_COARSE_LOCATION), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.startInstalledAppDetailsActivity(getActivity());
                    }
                });
            } else {
                // Requested through the fragment, so the answer arrives in this fragment's
                // onRequestPermissionsResult with code 1340.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1340);
            }
        } else {
            // The layer needs the map; before onMapReady this branch does nothing, and onMapReady
            // calls this method again.
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Both generators inflate the same marker layout. This one uses marker_bg for the vendor on
     * the current card; mIconGenerator uses black_marker for all others.
     */
    private IconGenerator selectedIconGenerator;
    private IconGenerator mIconGenerator;

    /**
     * Creates the two icon generators, attaches the horizontal pager to the adapter over
     * vendorData, and wires page changes to marker styling. It also routes card clicks back to
     * this fragment.
     */
    private void init(View v) {
        selectedIconGenerator = new IconGenerator(getActivity());
        View markerView = getActivity().getLayoutInflater().inflate(R.layout.marker, null);
        selectedIconGenerator.setContentView(markerView);
        selectedIconGenerator.setColor(getResources().getColor(R.color.marker_bg));

        mIconGenerator = new IconGenerator(getActivity());
        View markerAll = getActivity().getLayoutInflater().inflate(R.layout.marker, null);
        mIconGenerator.setContentView(markerAll);
        mIconGenerator.setColor(getResources().getColor(R.color.black_marker));
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVendorList.setLayoutManager(llm);
        adapter = new VendorListAdapter(getActivity(), vendorData, R.layout.vendor_list_inflater);
        rvVendorList.setAdapter(adapter);

        // On each page change it centres the camera on the new vendor at the current zoom. Cluster
        // and marker icons for the new vendor switch to the highlight colour and show an info
        // window; those for the old vendor switch back and hide theirs.
        rvVendorList.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(vendorData.get(newPosition).getLat(), vendorData.get(newPosition).getLng()), map.getCameraPosition().zoom));
                Marker newMarker = null;
                Marker oldMarker = null;
                // getMarker returns null for a vendor drawn inside a cluster rather than as its
                // own marker; such vendors are handled by the cluster loop below.
                if (vendorData.size() > newPosition) {
                    newMarker = vendorRenderer.getMarker(vendorData.get(newPosition));
                }
                if (vendorData.size() > oldPosition) {
                    oldMarker = vendorRenderer.getMarker(vendorData.get(oldPosition));
                }
                // Walks every visible cluster marker and restyles any cluster holding the new or
                // the old vendor.
                for (Marker mar : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                    Collection<Vendor> markers = vendorRenderer.getCluster(mar).getItems();
                    if (vendorData.size() > newPosition && markers.contains(vendorData.get(newPosition))) {
                        // Cluster label is "size | best rating", e.g. four vendors rated 3.5, 4.2,
                        // 3.0 and 4.0 give "4 | 4.2".
                        Bitmap icon = selectedIconGenerator.makeIcon(String.valueOf(markers.size()) + " | " + getMaxRating(markers));
                        mar.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                        mar.setTitle(vendorData.get(newPosition).getName() + " (" + vendorData.get(newPosition).getRating().getRating() + ") ");
                        mar.showInfoWindow();
                    } else if (vendorData.size() > oldPosition && markers.contains(vendorData.get(oldPosition))) {
                        mar.hideInfoWindow();
                        Bitmap icon = mIconGenerator.makeIcon(String.valueOf(markers.size()) + " | " + getMaxRating(markers));
                        mar.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                    }
                }

                // A lone marker's label is the vendor's icon text and rating joined by " | ".
                if (newMarker != null) {
                    newMarker.showInfoWindow();

                    Bitmap icon = selectedIconGenerator.makeIcon(vendorData.get(newPosition).getIcon() + " | " + vendorData.get(newPosition).getRating().getRating());
                    newMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                }
                if (oldMarker != null) {
                    oldMarker.hideInfoWindow();
                    Bitmap icon = mIconGenerator.makeIcon(vendorData.get(oldPosition).getIcon() + " | " + vendorData.get(oldPosition).getRating().getRating());
                    oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                }
                // Re-applies the padding after the camera move.
                rePositionMyLocation();
            }
        });
        adapter.setOnListItemClick(this);
    }

    /**
     * Takes the parent of the view with id 1 inside the map fragment's view and gives it 180 px of
     * top padding. It needs the map fragment's view to exist, as it does after findAllViews.
     */
    private void rePositionMyLocation() {
        View locationButton = (View) mapFragment.getView().findViewById(Integer.parseInt("1")).
                getParent();
        locationButton.setPadding(0, 180, 0, 0);
    }

    /**
     * Request code that ties the filter activity's result back to the GETFILTERS branch of
     * onActivityResult.
     */
    private static final int GETFILTERS = 100;

    /**
     * Handed to the parent through REGISTER_CHILD. FILTER_DATA replaces filterObject and
     * re-queries without rebuilding the chips; SEARCH_STRING resets the page and searches for msg.
     * Both cases return false.
     */
    private IMessenger iMessenger = new IMessenger() {

        @Override
        public boolean onMessege(int code, int value, String msg, Bundle data, Object extraData) {

            switch (code) {
                case R.id.FILTER_DATA:
                    try {
                        // An empty or malformed filterType throws JSONException and leaves
                        // filterObject as it was.
                        filterObject = new JSONObject(data.getString("filterType", ""));
                        if (map != null) {
                            getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.SEARCH_STRING:
                    page = 1;
                    searchString = msg;

                    if (map != null && map != null) {
                        getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Posted two seconds after the map is ready; clicking the search-area button runs the first
     * search around the camera target.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            searchHear.performClick();
        }
    };

    private VendorRenderer vendorRenderer;

    /**
     * Renders vendors with text icons. Items and clusters holding the vendor on the first visible
     * card get the highlight colour, and each item's MarkerOptions is recorded in clusterReference
     * under its id.
     */
    private class VendorRenderer extends DefaultClusterRenderer<Vendor> {


        /**
         * The super constructor takes mClusterManager, so setUpClusterer must create the manager
         * before this renderer.
         */
        public VendorRenderer(GoogleMap map) {
            super(getActivity(), map, mClusterManager);

        }

        /**
         * The item is highlighted when its index in vendorData equals the first visible card
         * position.
         */
        @Override
        protected void onBeforeClusterItemRendered(Vendor dataItem, MarkerOptions markerOptions) {
            clusterReference.put(dataItem.getId(), markerOptions);
            Bitmap icon;
            int pos = vendorData.indexOf(dataItem);
            if (pos == llm.findFirstVisibleItemPosition()) {
                icon = selectedIconGenerator.makeIcon(dataItem.getIcon() + " | " + dataItem.getRating().getRating());
            } else {
                icon = mIconGenerator.makeIcon(dataItem.getIcon() + " | " + dataItem.getRating().getRating());
            }
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .title(dataItem.getName() + " (" + dataItem.getRating().getRating() + ") ");
        }

        /**
         * The po >= 0 check covers findFirstVisibleItemPosition returning -1 when no card is laid
         * out; only a highlighted cluster gets a title, taken from the vendor on the current card.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<Vendor> vendors, MarkerOptions markerOptions) {

            Bitmap icon;
            int po = llm.findFirstVisibleItemPosition();
            if (vendorData.size() > llm.findFirstVisibleItemPosition() && po >= 0 && vendors.getItems().contains(vendorData.get(po))) {
                icon = selectedIconGenerator.makeIcon(String.valueOf(vendors.getSize()) + " | " + getMaxRating(vendors.getItems()));
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .title(vendorData.get(po).getName() + " (" + vendorData.get(po).getRating().getRating() + ") ");
            } else {
                icon = mIconGenerator.makeIcon(String.valueOf(vendors.getSize()) + " | " + getMaxRating(vendors.getItems()));
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }

        /**
         * Two or more vendors in one bucket are drawn as a cluster; a single vendor is drawn as
         * its own marker.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            return cluster.getSize() > 1;
        }
    }

    /**
     * Builds the request from the session token, device id, user id and registration type, the
     * given coordinates and the search text. The current filterObject is sent as filterType, or a
     * range of 10 when there is none. restartLoader replaces any request still running under
     * VENDOR_LIST, so the newest search wins.
     */
    private void getVendors(String searchString, String latitude, String longitude) {
        if (map != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("service_key", NounsApp.getUser().getUserData().getToken());
                obj.put("deviceToken", NounsApp.getApp().getDeviceId());
                obj.put("userID", NounsApp.getUser().getUserData().getId());
                obj.put("latitude", latitude);
                obj.put("longitude", longitude);
                obj.put("method", "getAllVendorWithMap");
                obj.put("registrationType", NounsApp.getUser().getUserData().getRegType());
                // With filters the range is left to the filter object; without any, range 10 goes
                // in its place.
                if (filterObject != null) {
                    obj.put("filterType", filterObject);
                } else {
                    obj.put("range", 10);
                }
                obj.put("searchValue", searchString);
                // The loader reads the endpoint, the JSON body and the HTTP method from these
                // three bundle keys.
                Bundle reqData = new Bundle();
                reqData.putString(NetworkLoader.URL_PARAM, "https://www.vendorapi.example/api10");
                reqData.putString("json_req_str", obj.toString());
                reqData.putString("request_type", "POST");
                if (getLoaderManager() != null) {
                    getLoaderManager(mProgressBar).restartLoader(R.id.VENDOR_LIST, reqData, this);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only HTTP 200 replies are handled. success 1 replaces vendorData, re-clusters the map and
     * refreshes the cards; errorCode 1 empties the list and map, then retries once through the
     * search-area button before falling back to a toast.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        try {
            if (rdata != null && rdata.getResponseCode() == 200) {
                Gson gson = new Gson();
                adapter.setLoaded();
                allVendor = gson.fromJson(rdata.getServerResponse(), MapVendors.class);
                // Cluster items are rebuilt from vendorData before the adapter is told, so markers
                // and cards come from the same list.
                if (allVendor.success == 1) {
                    vendorData.clear();
                    vendorData.addAll(allVendor.getVendorData());
                    addItems(vendorData);
                    adapter.notifyDataSetChanged();
                } else if (allVendor.errorCode == 1) {
                    vendorData.clear();
                    mClusterManager.clearItems();
                    map.clear();
                    adapter.notifyDataSetChanged();
                    // The retry searches again at the current camera target, which may differ from
                    // the coordinates of the empty reply.
                    if (retryOnEmpty) {
                        searchHear.performClick();
                        retryOnEmpty = false;
                    } else {
                        Toast.makeText(getActivity(), allVendor.errstr, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } catch (Exception e) {
            // Any failure in parsing or rendering is reported as a long toast with the exception's
            // message rather than propagated.
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Last parsed reply; addItems reads its centre and range to draw the search circle.
     */
    private MapVendors allVendor;

    /**
     * Refreshes the cards, then slides the top chip panel down to y 0 over 300 ms and the left
     * panel to x 0 over 200 ms with an accelerating curve, undoing the offsets set in
     * findAllViews.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        filtersPan.animate().setDuration(300);
        filtersPan.animate().y(0);
        leftfilterPan.animate().setInterpolator(new AccelerateInterpolator());

        leftfilterPan.animate().setDuration(200);
        leftfilterPan.animate().x(0);

    }

    /**
     * Bundle sent to the filter activity under "data" and replaced by the extras it returns.
     */
    Bundle filters;
    /**
     * Handles chip-strip taps. cancle drops that chip's criterion and re-queries; text or
     * fromserver adds the tapped entry to the categories filter; the sort buttons set SORT_BY and,
     * when the sortOrder row is at the top, replace it with a fresh SORT_BY chip and re-query.
     */
    BaseAdapter.OnListItemClick filterListner = new BaseAdapter.OnListItemClick<FilterModel, BaseAdapter.ItemHolder>() {
        @Override
        public void onListItemClick(View v, BaseAdapter.ItemHolder holder, int pos, FilterModel item) {
            try {


                switch (v.getId()) {

                    // Chip tags match the keys used in filterObject (e.g. "cuisines", "SORT_BY"),
                    // so removing the key by tag drops that whole criterion.
                    case R.id.cancle: {
                        filterObject.remove(filterData.get(pos).filterTag);
                        if (filterData.get(pos).filterTag.equals("SORT_BY")) {
                            filterObject.remove("sort_order_asc");
                            sortBy.setSelected(false);
                        }
                        // The chip leaves both the set and the strip so the two stay in step; the
                        // strip shrinks by one row without a full refresh.
                        fromfilter.remove(filterData.get(pos));
                        filterData.remove(pos);
                        filteradapter.notifyItemRemoved(pos);
                        imgFilter.setSelected(fromfilter.size() > 0);
                        refresh = true;
                        getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);

                        break;
                    }
                    // Appends {id: spotId, name: filterName} to the categories array, creating the
                    // array and the object when missing, and then shows one categories chip
                    // counting all entries.
                    case R.id.text:
                    case R.id.fromserver:
                        JSONArray categories;
                        if (filterObject == null) {
                            filterObject = new JSONObject();
                            categories = new JSONArray();
                        } else {
                            categories = filterObject.optJSONArray("categories");
                        }
                        if (categories == null) {
                            categories = new JSONArray();
                        }

                        // Works on the copy from getCopy, so the tapped row is not changed while a
                        // chip is built from it.
                        FilterModel filterModel = filterData.get(pos).getCopy();
                        JSONObject object = new JSONObject();
                        object.put("id", filterModel.spotId);
                        object.put("name", filterModel.filterName);
                        categories.put(object);
                        filterObject.put("categories", categories);
                        // The chip is labelled by its tag instead of the entry's own name.
                        filterModel.filterName = filterModel.filterTag;
                        filterModel.filterType = 2;
                        // Counts everything selected so far, e.g. a second category gives a chip
                        // with count 2.
                        filterModel.count = filterObject.getJSONArray("categories").length();
                        filterModel.ico = R.drawable.ic_categories;
                        fromfilter.add(filterModel);
                        filterData.clear();
                        filterData.addAll(fromfilter);
                        filteradapter.notifyDataSetChanged();
                        imgFilter.setSelected(true);
                        refresh = true;

                        getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);

                        break;
                    // SORT_BY and the icon are set first; the chip and the request follow only
                    // when the sortOrder row is at index 0 of the strip.
                    case R.id.byDistance:
                    case R.id.byRating:
                    case R.id.byPopularity:
                        if (filterObject == null) {
                            filterObject = new JSONObject();
                        }
                        FilterModel fm = new FilterModel();

                        if (v.getId() == R.id.byRating) {
                            filterObject.put("SORT_BY", NounsApp.SETTINGS.SORT_BY_RATING.name());
                            fm.ico = R.drawable.ic_star_half24;
                        } else if (v.getId() == R.id.byDistance) {
                            filterObject.put("SORT_BY", NounsApp.SETTINGS.SORT_BY_DISTANCE.name());
                            fm.ico = R.drawable.ic_distance;
                        } else if (v.getId() == R.id.byPopularity) {
                            filterObject.put("SORT_BY", NounsApp.SETTINGS.SORT_BY_POPULARITY.name());
                            fm.ico = R.drawable.ic_favorite_24dp;
                        }

                        if (filterData.size() > 0 && filterData.get(0).toString().equals("sortOrder")) {
                            filterData.remove(0);
                            filteradapter.notifyItemRemoved(0);
                            // Writes back the current value, defaulting to ascending, so the key
                            // is present for the request and for setFilters.
                            filterObject.put("sort_order_asc", filterObject.optBoolean("sort_order_asc", true));
                            fm.filterName = "SORT_BY";
                            fm.filterImage = "";
                            fm.filterType = 2;
                            fm.spotId = 2;
                            fm.filterTag = "SORT_BY";
                            // Uses the same encoding as setFilters, 0 ascending and 1 descending.
                            fm.count = filterObject.optBoolean("sort_order_asc", true) ? 0 : 1;
                            fromfilter.remove(fm);
                            fromfilter.add(fm);
                            filterData.clear();
                            filterData.addAll(fromfilter);
                            filteradapter.notifyDataSetChanged();
                            imgFilter.setSelected(true);
                            sortBy.setSelected(true);
                            refresh = true;
                            getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
                        }


                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Active filter chips; a HashSet, so equal FilterModel objects are stored once and the strip
     * order is not fixed.
     */
    HashSet<FilterModel> fromfilter = new HashSet<>();

    /**
     * Card taps: the body opens the vendor profile with the vendor as an extra, add_vendor opens
     * the new-spot screen, imgAddVendor opens the add-to-list dialog, and rvRecom shows that
     * vendor's recommendations. Guests get a sign-in snackbar instead of the two add actions.
     */
    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Vendor item) {
        Intent intent;
        switch (view.getId()) {
            case R.id.listItem:
                intent = new Intent(getActivity(), VendorProfileActivity.class);
                intent.putExtra("vendor", item);
                startActivity(intent);
                break;
            case R.id.add_vendor:
                if (!NounsApp.isGuestUser()) {
                    Intent vndr = new Intent(getActivity(), ActivityNewFoodSpoot.class);
                    startActivity(vndr);
                } else {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                }
                break;
            case R.id.imgAddVendor:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    showDialog(R.id.ADDTOLIST, item.getId());
                }
                break;
            case R.id.rvRecom:
                showRecDialog(item.getRecommendations(), item.getId());
                break;
        }
    }


    /**
     * Recommendations for the open dialog, returned by getData.
     */
    private ArrayList<Recommendation> dataTemp;

    /**
     * Stores the list for getData, then shows a RecommendationDialog for the vendor through the
     * child fragment manager, replacing any dialog tagged "dialog" and adding to the back stack.
     */
    private void showRecDialog(ArrayList<Recommendation> data, String vendorID) {
        this.dataTemp = data;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialogFrag = RecommendationDialog.newInstance(vendorID);
        dialogFrag.show(ft, "dialog");
    }


    /**
     * Uses the fragment's own manager, unlike showRecDialog. ADDTOLIST passes the vendor id under
     * "id", CREATECLIST passes no arguments, and any other id shows nothing.
     */
    private void showDialog(int dialogId, String vid) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        Bundle data = new Bundle();
        DialogFragment dialogFrag;
        if (dialogId == R.id.ADDTOLIST) {
            dialogFrag = AddToCList.newInstance();
            data.putString("id", "" + vid);
            dialogFrag.setArguments(data);
            dialogFrag.show(ft, "dialog");

        } else if (dialogId == R.id.CREATECLIST) {
            dialogFrag = CreateCuratedList.newInstance();
            dialogFrag.show(ft, "dialog");
        }
    }

    /**
     * Increments page and re-runs the search at the camera centre.
     */
    public void onLoadMore() {

        page++;
        if (map != null) {
            getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
        }
    }


    /**
     * Parent's messenger from the arguments, told about this fragment's iMessenger in
     * onCreateView.
     */
    private IMessenger parentMsngr;

    /**
     * img_filters opens the filter screen with the current filters, sortby toggles the sort picker
     * row at the top of the strip, and search_area searches around the camera centre.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current filterObject travels as a JSON string under "filterType" inside the
            // "data" bundle; the result returns to onActivityResult under GETFILTERS.
            case R.id.img_filters:
                Intent filters = new Intent(getActivity(), ActivityFilterFoodSpot.class);
                if (this.filters == null) {
                    this.filters = new Bundle();
                }
                if (filterObject != null) {
                    this.filters.putString("filterType", filterObject.toString());
                }
                filters.putExtra("data", this.filters);
                startActivityForResult(filters, GETFILTERS);
                break;
            case R.id.sortby:
                // A second tap removes the sortOrder row; the first inserts it at index 0, and the
                // sort buttons in filterListner look for it there.
                if (filterData.size() > 0 && filterData.get(0).toString().equals("sortOrder")) {
                    filterData.remove(0);
                    filteradapter.notifyItemRemoved(0);
                } else {
                    FilterModel fm = new FilterModel();
                    fm.filterName = "sortOrder";
                    fm.filterImage = "";
                    fm.filterType = 1;
                    fm.spotId = 2;
                    fm.filterTag = "sortBy";
                    filterData.add(0, fm);
                    filteradapter.notifyItemInserted(0);
                }
                // Scrolls the strip to the start so the inserted row is visible.
                vendorTypes.smoothScrollToPosition(0);
                if (!animating) {
                    filtersPan.clearAnimation();
                    filtersPan.animate().y(0);
                }
                animating = true;

                break;
            case R.id.search_area:
                if (map != null) {
                    getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
                }
                // The button stays hidden until the next camera move, when onCameraChange shows it
                // again.
                searchHear.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only a RESULT_OK reply to GETFILTERS is used. The returned extras replace filters, and when
     * the map is ready the filter JSON replaces filterObject, the chips are rebuilt and the search
     * re-runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GETFILTERS:
                    filters = data.getExtras();
                    if (map != null) {
                        try {
                            filterObject = new JSONObject(filters.getString("filterType", ""));
                            setFilters();
                            refresh = true;
                            getVendors(searchString, "" + map.getCameraPosition().target.latitude, "" + map.getCameraPosition().target.longitude);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Gives the recommendation dialog the list saved by showRecDialog.
     */
    @Override
    public ArrayList<Recommendation> getData() {
        return dataTemp;
    }

    /**
     * Order matters: map is stored before setMyLocation and setUpClusterer use it, and the
     * clusterer exists before the delayed first search can deliver results to addItems.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        setMyLocation();
        setUpClusterer(googleMap);
        handler.postDelayed(runnable, 2000);
    }

    private GoogleMap map;

    /**
     * Only the first denied permission is acted on. With no rationale to show, the app settings
     * screen opens; otherwise a dialog offers to request the same set again. setMyLocation runs
     * again only when every result is granted and the code is 1340.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        boolean isAllPermissionGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                continue;
            }
            isAllPermissionGranted = false;
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
            if (!showRationale) {
                Utils.startInstalledAppDetailsActivity(getActivity());
            } else {
                Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissions, requestCode);
                    }
                });
            }
            // only the first denied permission is handled
            break;
        }
        // Needs every requested permission, so a coarse-only grant leaves the location layer for
        // the next setMyLocation call.
        if (isAllPermissionGranted) {
            switch (requestCode) {
                case 1340:
                    setMyLocation();
                    break;
            }
        }
    }

    /**
     * Holds vendorData as cluster items; created in setUpClusterer and needed by the renderer, the
     * camera listener and addItems.
     */
    private ClusterManager<Vendor> mClusterManager;

    /**
     * Moves the camera to the saved lat and lng preferences at street zoom (0,0 when unset). It
     * then creates the cluster manager and its renderer and routes camera, marker and info-window
     * events through them.
     */
    private void setUpClusterer(GoogleMap map) {

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(NounsApp.getApp().getPreferences().getString("lat", "0.0")), Double.parseDouble(NounsApp.getApp().getPreferences().getString("lng", "0.0"))), ZOOME_TO_STREET));


        mClusterManager = new ClusterManager<Vendor>(getActivity(), map);

        vendorRenderer = new VendorRenderer(map);

        mClusterManager.setRenderer(vendorRenderer);

        // This fragment, not the cluster manager, gets camera changes, so onCameraChange has to
        // forward them for re-clustering.
        map.setOnCameraChangeListener(this);


        // Marker and info-window taps go to the cluster manager, which reports them through the
        // four listeners set below.
        map.setOnMarkerClickListener(mClusterManager);
        map.setOnInfoWindowClickListener(mClusterManager);

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
    }

    /**
     * Vendor id to the MarkerOptions of its last rendered lone marker; filled by VendorRenderer.
     */
    HashMap<String, MarkerOptions> clusterReference = new HashMap<>();

    /**
     * Replaces all map content with the new results. It clears items and overlays, jumps to the
     * first vendor at street zoom, clusters the vendors, and draws the search circle with a plain
     * marker at the reply's centre. It expects at least one vendor.
     */
    private void addItems(ArrayList<Vendor> vendorData) {
        mClusterManager.clearItems();
        map.clear();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(vendorData.get(0).getLat(), vendorData.get(0).getLng()), ZOOME_TO_STREET));
        mClusterManager.addItems(vendorData);

        mClusterManager.cluster();
        if (circle != null) {
            circle.remove();
        }
        // Radius is the reply's range times 1000 metres, e.g. range 10 gives a 10,000 m circle
        // around the search centre.
        circle = map.addCircle(new CircleOptions()
                .center(new LatLng(allVendor.getLatitude(), allVendor.getLongitude()))
                .radius(1000.0F * allVendor.getRange())
                .strokeWidth(getResources().getDimension(R.dimen._1dp))
                .strokeColor(getResources().getColor(R.color.overlay_stroak_color))
                .fillColor(getResources().getColor(R.color.overlay_fill_color)));
        map.addMarker(new MarkerOptions().position(new LatLng(allVendor.getLatitude(), allVendor.getLongitude())));
    }

    /**
     * Highest rating in a cluster, starting from 0, so an empty collection gives 0; ratings 3.5
     * and 4.2 give 4.2.
     */
    private float getMaxRating(Collection<Vendor> markers) {
        float rating = 0;
        for (Vendor item : markers) {
            if (item.getRating().getRating() > rating) {
                rating = item.getRating().getRating();
            }
        }
        return rating;
    }

    private Circle circle;

    /**
     * Uses the saved lat, lng and city preferences instead of the Location argument, for both the
     * camera jump and the search. The search still needs the map, but the toast shows in any case.
     */
    @Override
    public void onLocation(Location location) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(NounsApp.getApp().getPreferences().getString("lat", "0.0")), Double.parseDouble(NounsApp.getApp().getPreferences().getString("lng", "0.0"))), ZOOME_TO_STREET));

        }

        getVendors(searchString, NounsApp.getApp().getPreferences().getString("lat", "0.0"), NounsApp.getApp().getPreferences().getString("lng", "0.0"));
        Toast.makeText(getActivity(), getString(R.string.updated_locatio, NounsApp.getApp().getPreferences().getString("city", "")), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a toast; the map and the results stay as they were.
     */
    @Override
    public void onLocationFailed() {
        Toast.makeText(getActivity(), getString(R.string.no_locatio), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a snackbar whose action opens SearchLocationActivity and then dismisses itself.
     */
    private Snackbar getSnackBar(View v, String msg, String actionMsg, int time) {
        snackbar = Snackbar.make(v, msg, time);
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        snackbar.setAction(actionMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchLocationActivity.class);
                // Started from the activity, so the SEARCH_LOCATION result is delivered to the
                // activity, not to this fragment.
                getActivity().startActivityForResult(intent, DashBoardActivity.SEARCH_LOCATION);
                snackbar.dismiss();
            }
        });
        return snackbar;
    }

    /**
     * Forwarding keeps clustering in step with zoom. The search-area button appears after any
     * camera move, including the programmatic ones in this class.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mClusterManager.onCameraChange(cameraPosition);
        searchHear.setVisibility(View.VISIBLE);
    }

    /**
     * Asks an IMessenger host activity to swap in the FRAG_POPULAR screen.
     */
    @Override
    public void onClickFab() {
        if (getActivity() instanceof IMessenger) {
            ((IMessenger) getActivity()).onMessege(R.id.REPLACE_FRAG, R.id.FRAG_POPULAR, "", null, null);
        }
    }

    /**
     * Scrolls the cards to the first vendor the cluster iterates. Returning false leaves the map's
     * default marker-tap handling in place.
     */
    @Override
    public boolean onClusterClick(Cluster<Vendor> cluster) {
        int pos = vendorData.indexOf(cluster.getItems().iterator().next());
        llm.scrollToPosition(pos);
        return false;
    }

    /**
     * Same card scroll when a cluster's info window is tapped.
     */
    @Override
    public void onClusterInfoWindowClick(Cluster<Vendor> cluster) {
        int pos = vendorData.indexOf(cluster.getItems().iterator().next());
        llm.scrollToPosition(pos);
    }

    /**
     * Scrolls the cards to the tapped vendor's index in vendorData; false keeps the default
     * marker-tap handling.
     */
    @Override
    public boolean onClusterItemClick(Vendor vendor) {
        int pos = vendorData.indexOf(vendor);
        llm.scrollToPosition(pos);
        return false;
    }

    /**
     * Same card scroll when a lone marker's info window is tapped.
     */
    @Override
    public void onClusterItemInfoWindowClick(Vendor vendor) {
        int pos = vendorData.indexOf(vendor);
        llm.scrollToPosition(pos);
    }


}
