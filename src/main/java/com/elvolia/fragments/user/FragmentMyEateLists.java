/*
 * Shows a user's four curated vendor lists as horizontal carousels on a profile screen, and lets
 * the viewer open, shortlist or route to each vendor. onCreateView reads the profile user from the
 * "user" argument and wires the views. onViewCreated then calls getData, which sends one
 * getCuratedListDetails request per list through the loader manager. Each result comes back in
 * onLoadFinished under its loader id, and that id picks the list, adapter, card and spinner to
 * update. Shortlist toggles use the same loader path with their own ids, and onRefresh swaps in a
 * new user and reloads all four lists.
 */
package com.elvolia.fragments.user;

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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.ActivityNewFoodSpoot;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.curatedlist.CuratedListPagerFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.RecommendationDialog;
import com.elvolia.models.CCDItem;
import com.elvolia.models.Chip;
import com.elvolia.models.Recommendation;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.user.FullUser;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.viewholders.VendorViewHolder;
import com.elvolia.viewholders.VhChip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item click listener for all four vendor adapters, as the click listener for the
 * view-all links and carousels, and as the parent profile's refresh target.
 */
public class FragmentMyEateLists extends BaseFragment implements BaseAdapter.OnListItemClick<Object, VendorViewHolder>, View.OnClickListener, FragUserProfile.OnRefreshData {
    
    /**
     * Loader ids for the four list requests, 1000 to 1003. onLoadFinished maps LIST0 to the
     * shortlist section, LIST1 to favorites, LIST2 to visited and LIST3 to discovered. These match
     * the getList0 to getList3 ids that onClick passes to the view-all screen.
     */
    public static final int LIST0 = 1000;
    public static final int LIST1 = 1001;
    public static final int LIST2 = 1002;
    public static final int LIST3 = 1003;
    /**
     * Parent fragment, stored by setChips and checked again inside the chip click handler.
     */
    Fragment fragment;
    
    /**
     * Profile being shown. It is compared by id with the signed-in user to choose own-list titles
     * and chips, and it is replaced by onRefresh.
     */
    public FullUser fullUser;
    ProgressBar prog1, prog2, prog3, prog4;
    /**
     * Never reassigned in this fragment, so the page == 1 tests in the error code 2 branches
     * always hold.
     */
    private int page = 1;
    RelativeLayout myFavCard;
    /**
     * True only after a code 0 result that left at least one favorite and showed the card.
     */
    boolean isMyFav = false;
    TextView viewAllFavVendor;
    private RecyclerView myFavRecycler;
    private VendorListAdapterPopular myFavAdapter;
    /**
     * Backing list shared with myFavAdapter. onLoadFinished clears and refills it in place, so the
     * adapter must be notified after every change.
     */
    private ArrayList<Vendor> myFavList = new ArrayList<>();
    
    RelativeLayout myDisCard;
    /**
     * True only while the discovered card is shown with at least one vendor.
     */
    boolean isMyDiscovery = false;
    TextView viewAllDisVendor;
    private RecyclerView myDisRecycler;
    private VendorListAdapterPopular myDisAdapter;
    private ArrayList<Vendor> myDisList = new ArrayList<>();
    
    
    RelativeLayout mySortCard;
    /**
     * True only while the shortlist card is shown with at least one vendor.
     */
    boolean isSortListed = false;
    TextView viewAllSortVendor;
    private RecyclerView mySortRecycler;
    private VendorListAdapterPopular mySortAdapter;
    private ArrayList<Vendor> mySortList = new ArrayList<>();
    
    
    RelativeLayout myVisitCard;
    /**
     * True only while the visited card is shown with at least one vendor.
     */
    boolean isMyVisited = false;
    TextView viewAllVisitVendor;
    private RecyclerView myVisitRecycler;
    private VendorListAdapterPopular myVisitAdapter;
    private ArrayList<Vendor> myVisitList = new ArrayList<>();
    /**
     * Rebuilt on each setChips call and cleared first, so repeated calls do not stack duplicate
     * chips.
     */
    ArrayList<Chip> lstChips = new ArrayList<>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findAllViews runs before fullUser is read, and setChips runs after, because setChips
        // compares fullUser's id with the signed-in user's id.
        View rootView = inflater.inflate(R.layout.content_my_creation, container, false);
        findAllViews(rootView);
        // Needs a "user" parcelable in the arguments. With no arguments set, getArguments()
        // returns null and this line throws.
        fullUser = getArguments().getParcelable("user");
        setChips();
        return rootView;
    }
    
    public void setChips() {
        fragment = getParentFragment();
        // Chips appear only on the signed-in user's own profile. For any other user the parent
        // receives null chips and a null handler, which clears them.
        if (NounsApp.getUser().getUserData().getId().equals(fullUser.getId())) {
            String[] chips = getResources().getStringArray(R.array.my_lists);
            lstChips.clear();
            for (String schip : chips) {
                Chip chip = new Chip(schip);
                lstChips.add(chip);
            }
            // The chips are handed to the parent only when it is a FragUserProfile, keyed by this
            // class's simple name.
            if (fragment instanceof FragUserProfile) {
                ((FragUserProfile) fragment).setChips(FragmentMyEateLists.class.getSimpleName(), lstChips, new BaseAdapter.OnListItemClick<Chip, VhChip>() {
                    Intent intent;
                    
                    @Override
                    public void onListItemClick(View view, VhChip holder, int position, Chip data) {
                        // Both this fragment and its parent must still be attached, because the
                        // handler is held by the parent and can fire after either one is detached.
                        // getString also needs an attached fragment.
                        if (FragmentMyEateLists.this.isAdded() && FragmentMyEateLists.this.fragment.isAdded()) {
                            // The pager position is the chip position plus one: chip 0 opens the
                            // collections pager at 1, chip 1 at 2 and chip 2 at 3, and any other
                            // position does nothing. Each case passes the profile's user id, so
                            // the pager shows that user's lists.
                            switch (position) {
                                case 0:
                                    intent = new Intent(view.getContext(), MiscellaneousSearchActivity.class);
                                    intent.putExtra("enable_search", false);
                                    intent.putExtra("title", getString(R.string.collections));
                                    intent.putExtra("frag", R.id.FRAG_LIST_PAGER);
                                    intent.putExtra(CuratedListPagerFragment.POSITION, 1);
                                    intent.putExtra("userID", fullUser.getId());
                                    view.getContext().startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(view.getContext(), MiscellaneousSearchActivity.class);
                                    intent.putExtra("enable_search", false);
                                    intent.putExtra("title", getString(R.string.collections));
                                    intent.putExtra("frag", R.id.FRAG_LIST_PAGER);
                                    intent.putExtra(CuratedListPagerFragment.POSITION, 2);
                                    intent.putExtra("userID", fullUser.getId());
                                    view.getContext().startActivity(intent);
                                    break;
                                
                                case 2:
                                    intent = new Intent(view.getContext(), MiscellaneousSearchActivity.class);
                                    intent.putExtra("enable_search", false);
                                    intent.putExtra("title", getString(R.string.collections));
                                    intent.putExtra("frag", R.id.FRAG_LIST_PAGER);
                                    intent.putExtra(CuratedListPagerFragment.POSITION, 3);
                                    intent.putExtra("userID", fullUser.getId());
                                    view.getContext().startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
            }
        } else {
            if (fragment instanceof FragUserProfile)
                ((FragUserProfile) fragment).setChips(FragmentMyEateLists.class.getSimpleName(), null, null);
        }
        
    }
    
    @Override
    protected void findAllViews(View v) {
        // Each of the four sections gets its own horizontal LinearLayoutManager and a
        // VendorListAdapterPopular over its backing list, with this fragment as item click
        // listener. The adapters are built over the still-empty lists, so onLoadFinished only has
        // to change the lists and notify.
        prog1 = (ProgressBar) v.findViewById(R.id.prog1);
        prog2 = (ProgressBar) v.findViewById(R.id.prog2);
        prog3 = (ProgressBar) v.findViewById(R.id.prog3);
        prog4 = (ProgressBar) v.findViewById(R.id.prog4);
        
        
        myFavCard = (RelativeLayout) v.findViewById(R.id.card_my_fav);
        myFavRecycler = (RecyclerView) v.findViewById(R.id.fav_vendorList);
        myFavRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        myFavAdapter = new VendorListAdapterPopular(getActivity(), myFavList, R.layout.vendor_popular_list_item);
        myFavAdapter.setOnListItemClick(this);
        myFavRecycler.setAdapter(myFavAdapter);
        // Clicks on a carousel itself also reach onClick, which has no case for these ids and so
        // does nothing.
        myFavRecycler.setOnClickListener(this);
        
        myDisCard = (RelativeLayout) v.findViewById(R.id.card_my_discovery);
        myDisRecycler = (RecyclerView) v.findViewById(R.id.disc_vendorList);
        myDisRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        myDisAdapter = new VendorListAdapterPopular(getActivity(), myDisList, R.layout.vendor_popular_list_item);
        myDisAdapter.setOnListItemClick(this);
        myDisRecycler.setAdapter(myDisAdapter);
        myDisRecycler.setOnClickListener(this);
        
        mySortCard = (RelativeLayout) v.findViewById(R.id.card_my_sortList);
        mySortRecycler = (RecyclerView) v.findViewById(R.id.sortvendorList);
        mySortRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mySortAdapter = new VendorListAdapterPopular(getActivity(), mySortList, R.layout.vendor_popular_list_item);
        mySortAdapter.setOnListItemClick(this);
        mySortRecycler.setAdapter(mySortAdapter);
        mySortRecycler.setOnClickListener(this);
        
        myVisitCard = (RelativeLayout) v.findViewById(R.id.card_my_visited);
        myVisitRecycler = (RecyclerView) v.findViewById(R.id.vendorList);
        myVisitRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        myVisitAdapter = new VendorListAdapterPopular(getActivity(), myVisitList, R.layout.vendor_popular_list_item);
        myVisitAdapter.setOnListItemClick(this);
        myVisitRecycler.setAdapter(myVisitAdapter);
        myVisitRecycler.setOnClickListener(this);
        
        // The four view-all links all go to onClick, which tells them apart by view id.
        viewAllSortVendor = (TextView) v.findViewById(R.id.viewAllSortVendor);
        viewAllFavVendor = (TextView) v.findViewById(R.id.viewAllFavVendor);
        viewAllDisVendor = (TextView) v.findViewById(R.id.viewAllDisVendor);
        viewAllVisitVendor = (TextView) v.findViewById(R.id.viewAllVisitVendor);
        viewAllSortVendor.setOnClickListener(this);
        viewAllFavVendor.setOnClickListener(this);
        viewAllDisVendor.setOnClickListener(this);
        viewAllVisitVendor.setOnClickListener(this);
        
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is an AppCompatActivity. The bar is made transparent only if
        // the activity has one.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    /**
     * Requests go out only when the stored lat, lng and city are all non-empty, since getVendors
     * sends lat and lng. Otherwise only a toast is shown and no spinner is changed.
     */
    private void getData() {
        if ((!NounsApp.getApp().getPreferences().getString("lat", "").equals("")) && (!NounsApp.getApp().getPreferences().getString("lng", "").equals("")) && (!NounsApp.getApp().getPreferences().getString("city", "").equals(""))) {
            
            // All four lists (LIST0 to LIST3) are requested here, and each section's spinner is
            // shown.
            getVendors(fullUser.getList0(), LIST0);
            getVendors(fullUser.getList1(), LIST1);
            getVendors(fullUser.getList2(), LIST2);
            getVendors(fullUser.getList3(), LIST3);
            // The spinners are shown after all four requests start. Each one is hidden in its own
            // onLoadFinished case, and only when the response code is 200.
            prog1.setVisibility(View.VISIBLE);
            prog2.setVisibility(View.VISIBLE);
            prog3.setVisibility(View.VISIBLE);
            prog4.setVisibility(View.VISIBLE);
            
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_locatio), Toast.LENGTH_SHORT).show();
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // A new bundle and CuratedListActivity intent are built on every click. The intent is
        // started only by the four view-all cases, each of which passes its matching list id.
        Bundle bundle = new Bundle();
        Intent in = new Intent(getActivity(), CuratedListActivity.class);
        switch (v.getId()) {
            case R.id.view_all_list:
                // Guests get a sign-in snackbar, and the click stops here.
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    return;
                }
                // The host is reached through iMessenger. When iMessenger is null the message is
                // skipped, but the click still counts as handled.
                bundle.putInt(CuratedListPagerFragment.POSITION, 1);
                if (iMessenger != null) {
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CUR_MINE, "", bundle, null);
                }
                break;
            case R.id.view_all_vendors:
                if (iMessenger != null) {
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_POPULAR, "", null, null);
                }
                break;
            case R.id.view_all_cats:
                bundle.putString("filterType", "");
                bundle.putBoolean("fromHome", true);
                if (iMessenger != null) {
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CATEGORY_FILTER, "", bundle, null);
                }
                break;
            case R.id.viewAllSortVendor:
                // The title depends on the owner: on one's own profile it reads "My ShortListed
                // Places", and otherwise it is the profile's first name followed by "'s
                // ShortListed Places". The other three cases follow the same rule.
                in.putExtra("id", fullUser.getList0());
                if (NounsApp.getUser().getUserData().getId().equals(fullUser.getId())) {
                    in.putExtra("title", "My ShortListed Places");
                } else {
                    in.putExtra("title", fullUser.getFirstName() + "'s ShortListed Places");
                }
                startActivity(in);
                break;
            case R.id.viewAllFavVendor:
                in.putExtra("id", fullUser.getList1());
                if (NounsApp.getUser().getUserData().getId().equals(fullUser.getId())) {
                    in.putExtra("title", "My Favorite Places");
                } else {
                    in.putExtra("title", fullUser.getFirstName() + "'s Favorite Places");
                }
                startActivity(in);
                break;
            case R.id.viewAllVisitVendor:
                in.putExtra("id", fullUser.getList2());
                if (NounsApp.getUser().getUserData().getId().equals(fullUser.getId())) {
                    in.putExtra("title", "My Visited Places");
                } else {
                    in.putExtra("title", fullUser.getFirstName() + "'s Visited Places");
                }
                startActivity(in);
                break;
            case R.id.viewAllDisVendor:
                in.putExtra("id", fullUser.getList3());
                if (NounsApp.getUser().getUserData().getId().equals(fullUser.getId())) {
                    in.putExtra("title", "My Discovered Places");
                } else {
                    in.putExtra("title", fullUser.getFirstName() + "'s Discovered Places");
                }
                startActivity(in);
                break;
        }
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getData runs here rather than in onCreateView, so that the spinners and cards from
        // findAllViews already exist and fullUser is set.
        getData();
    }
    
    /**
     * Removes any fragment already tagged "dialog" and adds the transaction to the back stack, so
     * Back closes the RecommendationDialog. The dialog is built from vendorID alone.
     */
    private void showRecDialog(ArrayList<Recommendation> data, String vendorID) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        
        RecommendationDialog dialogFrag = RecommendationDialog.newInstance(vendorID);
        dialogFrag.show(ft, "dialog");
    }
    
    
    @Override
    public void onListItemClick(View view, VendorViewHolder holder, int position, Object data) {
        // Category items become a filter JSON that opens the popular list in fragment_holder. For
        // id 7 the string is {"category":{"catID":[{"id":"7"}]}}.
        if (data instanceof CCDItem) {
            Bundle bundle = new Bundle();
            JSONArray catIDs = new JSONArray();
            JSONObject categories = new JSONObject();
            JSONObject filterType = new JSONObject();
            JSONObject cat = new JSONObject();
            try {
                // put returns the same JSONObject, so the array receives cat holding the id as a
                // string.
                catIDs.put(cat.put("id", ((CCDItem) data).getId() + ""));
                categories.put("catID", catIDs);
                filterType.put("category", categories);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bundle.putString("filterType", filterType.toString());
            ((BaseActivity) getActivity()).replaceFragment(R.id.FRAG_POPULAR, R.id.fragment_holder, bundle);
        } else if (data instanceof Vendor) {
            // Vendor clicks are told apart by the id of the view tapped inside the item.
            Vendor x = (Vendor) data;
            switch (view.getId()) {
                case R.id.add_vendor:
                    // Guests get a sign-in snackbar instead of the new-spot screen.
                    if (!NounsApp.isGuestUser()) {
                        Intent vndr = new Intent(getActivity(), ActivityNewFoodSpoot.class);
                        startActivity(vndr);
                    } else {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        return;
                    }
                    break;
                case R.id.listItem:
                    Intent ii = new Intent(getActivity(), VendorProfileActivity.class);
                    // The whole Vendor object goes into the intent, so Vendor must be Parcelable
                    // or Serializable.
                    ii.putExtra("vendor", x);
                    startActivity(ii);
                    break;
                case R.id.imgAddVendor:
                    // Uses the shortlist of the signed-in user (list0 of getUser()), not of the
                    // profile being viewed. The add or delete request is picked from the state
                    // before the toggle, and the flag and icon flip at once, before the server
                    // replies.
                    if (!x.isShortlist()) {
                        addToSrtList(0, NounsApp.getUser().userData.getList0(), x.getId() + "");
                    } else {
                        OnDeleteVendorFromCuratedList(0, NounsApp.getUser().userData.getList0(), x.getId() + "");
                    }
                    x.setShortlist(!x.isShortlist());
                    view.setSelected(x.isShortlist());
                    view.invalidate();
                    break;
                case R.id.rvRecom:
                    showRecDialog(x.getRecommendations(), x.getId());
                    break;
                case R.id.gotomap:
                    // Builds a Google Maps directions link from the stored lat and lng to the
                    // vendor's coordinates, such as saddr=12.9,77.6&daddr=13.0,77.5. The intent
                    // names the Maps app's activity explicitly, so startActivity throws
                    // ActivityNotFoundException when that app is not installed.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://maps.google.com/maps?" + "saddr=" + NounsApp.getApp().getPreferences().getString("lat", "") + "," + NounsApp.getApp().getPreferences().getString("lng", "") + "&" + "daddr=" + x.getLat() + "," + x.getLng()));
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                    break;
            }
        }
    }
    
    /**
     * Sends AddVendorToCuratedList under loader id ADD_TO_CUR_LIST. vendorIDs is a string holding
     * a one-item array, so vendor 42 is sent as "[42]". spot_id and switch_to_id go into the
     * bundle because the success snackbar in onLoadFinished reads them back from rdata.getBundle()
     * to fill the AddToCList dialog.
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
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.api-host.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonObject.toString());
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);
            // The bundle and restartLoader sit inside the try, so a JSONException prints its trace
            // and sends nothing.
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends deleteVendorFromCuratedList for one vendor under DELETE_CUR_LIST_VENDOR. Unlike
     * addToSrtList, the bundle is built after the try, so the request still goes out if a put
     * throws, carrying only the fields put so far.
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
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.api-host.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());
        if (getLoaderManager() != null) {
            getLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, this);
        }
    }
    
    
    /**
     * listId is the curated list id and loaderId the loader id that decides which section receives the
     * result. userID is the signed-in user and otherUserID the profile being viewed.
     */
    private void getVendors(String listId, int loaderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getCuratedListDetails");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", listId);
            jsonObject.put("otherUserID", fullUser.getId());
            // Coordinates are sent as the stored preference strings, not as parsed numbers.
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.api-host.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());
        if (getLoaderManager() != null) {
            // restartLoader starts a new load for this id even if one has already finished, so
            // onRefresh gets fresh lists instead of the earlier result.
            getLoaderManager().restartLoader(loaderId, bundle, this);
        }
    }
    
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Asks the host, through iMessenger, to hide its floating action button whenever this
        // options menu is built.
        iMessenger.onMessege(R.id.HIDE_FAB, 1, "", null, null);
    }
    
    
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Only responses with code 200 reach the switch. For any other code nothing is updated,
        // and that section's spinner stays visible.
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {
                
                // Every list case follows the same steps: hide its spinner, parse a
                // VendorsWrapper, then act on errorCode. Code 0 replaces the list with vendorData,
                // or empties it if vendorData is null, and shows the card only when the list is
                // non-empty. Code 6 restarts at WelcomeActivity. Code 1 empties the list and hides
                // the card. A parse error or a null result is caught and shown as a toast.
                case LIST0:
                    try {
                        prog1.setVisibility(View.GONE);
                        if (rdata != null && rdata.getResponseCode() == 200) {
                            VendorsWrapper curatedListDetailModel = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                            // setLoaded runs before the errorCode check, so it runs for every
                            // parsed result, including error codes.
                            mySortAdapter.setLoaded();
                            if (curatedListDetailModel.errorCode == 0) {
                                mySortList.clear();
                                if (curatedListDetailModel.vendorData != null) {
                                    mySortList.addAll(curatedListDetailModel.vendorData);
                                }
                                mySortAdapter.notifyDataSetChanged();
                                if (mySortList.size() > 0) {
                                    mySortCard.setVisibility(View.VISIBLE);
                                    isSortListed = true;
                                } else {
                                    mySortCard.setVisibility(View.GONE);
                                    isSortListed = false;
                                }
                            } else if (curatedListDetailModel.errorCode == 6) {
                                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                // NEW_TASK combined with CLEAR_TASK drops the whole back stack, so
                                // Back cannot return to this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (curatedListDetailModel.errorCode == 1) {
                                mySortList.clear();
                                mySortAdapter.notifyDataSetChanged();
                                mySortCard.setVisibility(View.GONE);
                                isSortListed = false;
                            }
                            // Code 2 is checked on its own after the chain above. With page at 1,
                            // it clears and renotifies only a list that is already empty, and
                            // leaves a non-empty list and its card as they were.
                            if (curatedListDetailModel.errorCode == 2) {
                                if (mySortList.size() == 0) {
                                    if (page == 1) {
                                        mySortList.clear();
                                    }
                                    mySortAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Same steps as LIST0, applied to the favorites list, adapter and card, with the
                // null check placed outside the try.
                case LIST1:
                    prog2.setVisibility(View.GONE);
                    if (rdata != null) {
                        try {
                            if (rdata.getResponseCode() == 200) {
                                VendorsWrapper curatedListDetailModel = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                                myFavAdapter.setLoaded();
                                
                                if (curatedListDetailModel.errorCode == 0) {
                                    myFavList.clear();
                                    if (curatedListDetailModel.vendorData != null) {
                                        myFavList.addAll(curatedListDetailModel.vendorData);
                                    }
                                    myFavAdapter.notifyDataSetChanged();
                                    if (myFavList.size() > 0) {
                                        myFavCard.setVisibility(View.VISIBLE);
                                        isMyFav = true;
                                    } else {
                                        myFavCard.setVisibility(View.GONE);
                                        isMyFav = false;
                                    }
                                } else if (curatedListDetailModel.errorCode == 6) {
                                    Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else if (curatedListDetailModel.errorCode == 1) {
                                    myFavList.clear();
                                    myFavAdapter.notifyDataSetChanged();
                                    myFavCard.setVisibility(View.GONE);
                                    isMyFav = false;
                                }
                                
                                if (curatedListDetailModel.errorCode == 2) {
                                    if (myFavList.size() == 0) {
                                        if (page == 1) {
                                            myFavList.clear();
                                        }
                                        myFavAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Same steps, applied to the visited list, adapter and card.
                case LIST2:
                    prog3.setVisibility(View.GONE);
                    if (rdata != null) {
                        try {
                            if (rdata.getResponseCode() == 200) {
                                VendorsWrapper curatedListDetailModel = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                                myVisitAdapter.setLoaded();
                                
                                if (curatedListDetailModel.errorCode == 0) {
                                    myVisitList.clear();
                                    if (curatedListDetailModel.vendorData != null) {
                                        myVisitList.addAll(curatedListDetailModel.vendorData);
                                    }
                                    myVisitAdapter.notifyDataSetChanged();
                                    if (myVisitList.size() > 0) {
                                        myVisitCard.setVisibility(View.VISIBLE);
                                        isMyVisited = true;
                                    } else {
                                        myVisitCard.setVisibility(View.GONE);
                                        isMyVisited = false;
                                    }
                                } else if (curatedListDetailModel.errorCode == 6) {
                                    Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else if (curatedListDetailModel.errorCode == 1) {
                                    myVisitList.clear();
                                    myVisitAdapter.notifyDataSetChanged();
                                    myVisitCard.setVisibility(View.GONE);
                                    isMyVisited = false;
                                }
                                
                                if (curatedListDetailModel.errorCode == 2) {
                                    if (myVisitList.size() == 0) {
                                        if (page == 1) {
                                            myVisitList.clear();
                                        }
                                        myVisitAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Same steps, applied to the discovered list, with vendors read through
                // getVendorData().
                case LIST3:
                    try {
                        prog4.setVisibility(View.GONE);
                        if (rdata != null && rdata.getResponseCode() == 200) {
                            VendorsWrapper curatedListDetailModel = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                            myDisAdapter.setLoaded();
                            if (curatedListDetailModel.errorCode == 0) {
                                myDisList.clear();
                                if (curatedListDetailModel.getVendorData() != null) {
                                    myDisList.addAll(curatedListDetailModel.getVendorData());
                                }
                                myDisAdapter.notifyDataSetChanged();
                                if (myDisList.size() > 0) {
                                    myDisCard.setVisibility(View.VISIBLE);
                                    isMyDiscovery = true;
                                } else {
                                    myDisCard.setVisibility(View.GONE);
                                    isMyDiscovery = false;
                                }
                            } else if (curatedListDetailModel.errorCode == 6) {
                                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (curatedListDetailModel.errorCode == 1) {
                                myDisList.clear();
                                myDisAdapter.notifyDataSetChanged();
                                myDisCard.setVisibility(View.GONE);
                                isMyDiscovery = false;
                            }
                            if (curatedListDetailModel.errorCode == 2) {
                                if (myDisList.size() == 0) {
                                    if (page == 1) {
                                        myDisList.clear();
                                    }
                                    myDisAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.ADD_TO_CUR_LIST:
                    // A success value other than 1 shows the server's errstr. A value of 1 shows a
                    // snackbar that offers to move the vendor to another list through AddToCList.
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (response.success != 1) {
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    } else {
                        Snackbar mySnackbar = Snackbar.make(getView(), R.string.switch_list, Snackbar.LENGTH_LONG);
                        mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Replaces any open "dialog" fragment, as showRecDialog does. It
                                // passes the request's spot_id as "id" and its switch_to_id
                                // unchanged.
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                Bundle bundle = new Bundle();
                                DialogFragment dialogFrag = AddToCList.newInstance();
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
                    // The delete result is shown as a toast of errstr, whether or not the server
                    // reports success.
                    Response removeResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    Toast.makeText(getActivity(), removeResponse.errstr, Toast.LENGTH_LONG).show();
                    break;
                
            }
        }
    }
    
    
    @Override
    public void onRefresh(FullUser o) {
        // Only the lists reload. The chips from setChips are not rebuilt for the new user.
        fullUser = o;
        getData();
    }
}
