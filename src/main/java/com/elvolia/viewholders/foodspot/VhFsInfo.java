/*
 * Shows the information section of a food-spot profile screen. findAllViews binds the view fields
 * and click listeners and must run before setData, which fills those views from the inherited
 * data. refreshData fetches the spot by vid. On success it hands the parsed data on through
 * setData(...) and then calls getVendors, which loads a horizontal list of vendors near the spot.
 * onClick sends taps to navigation, calling, editing, reporting, duplicate-marking, claiming and
 * catalogue screens. onRequestPermissionsResult finishes a call that had to wait for the
 * CALL_PHONE permission, using the number onClick stored in phoneToCall.
 */
package com.elvolia.viewholders.foodspot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityUpdateFoodSpot;
import com.elvolia.activities.foodspot.CCDActivity;
import com.elvolia.activities.foodspot.ClaimVendorActivity;
import com.elvolia.activities.foodspot.MultiSelectVendorActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CuisineAdapter;
import com.elvolia.adapter.ExampleAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.fragments.dialogs.GenericDialog;
import com.elvolia.fragments.dialogs.ReportAnIssue;
import com.elvolia.location.GPSTracker;
import com.elvolia.models.CCDItem;
import com.elvolia.models.DayTimeItem;
import com.elvolia.models.FoodSpotInfo;
import com.elvolia.models.GroupItem;
import com.elvolia.models.ServiceTag;
import com.elvolia.models.responcewraper.FoodSpotInfoWrapper;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;
import com.elvolia.widget.AnimatedExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class VhFsInfo extends FsViewHolder<FoodSpotInfo> implements View.OnClickListener {
    /**
     * Request codes passed to the hosting activity's startActivityForResult, so the edit and
     * duplicate results come back to that activity tagged with these values.
     */
    public static final int UPDATE_VENDOR_REQUEST = 10002;
    public static final int MARK_DUPLICATE_REQUEST = 10003;
    private AnimatedExpandableListView timings;
    private TextView claimVendor;
    private ExampleAdapter adapter;
    private TextView tvAbout;
    private TextView tvAddress;
    private TextView tvUrl, tvCat;
    private TextView tvsuggestEdits;
    private TextView tvContacts;
    private LinearLayout evenTagPan;
    private LinearLayout evenBadgePan;
    private LinearLayout oddTagePan;
    private LinearLayout oddBadgePan;
    private RecyclerView rvCuisine;
    private RelativeLayout rlTypeCat, rlTags, rlBadges, rlAbout;
    private RelativeLayout rlTiming, rlUrl, rlContact, rlAddress;
    private LinkedList<DayTimeItem> dayTime;
    /**
     * Holds the single group shown by the timings list; setData clears and rebuilds it on each
     * bind.
     */
    private LinkedList<GroupItem> timingsList = new LinkedList<>();
    private CuisineAdapter cuisineAdapter;
    private VendorListAdapterPopular vendorAdapter;
    /**
     * Shared by reference with vendorAdapter. The vendor response callback clears and refills this
     * same list, then notifies the adapter, instead of swapping in a new list.
     */
    private ArrayList<Vendor> nearByFoodSpots = new ArrayList<>();
    /**
     * Set in onClick before the CALL_PHONE permission is requested, so onRequestPermissionsResult
     * can dial it once the permission is granted.
     */
    public String phoneToCall;
    private RecyclerView newrbyFoodSpots;
    String LOG = getClass().getSimpleName();


    public VhFsInfo(VendorProfileActivity activity, String vid, View v) {
        super(activity, vid, v);

    }

    @Override
    public void refreshData() {
        Log.d(LOG, "refreshData1");


        // Fetches this spot's info by vid. Only after the response is bound does getVendors run,
        // so the nearby-vendor query can include the spot's coordinates. The error listener is
        // empty, so on failure the views keep their earlier content.
        NetworkRequest<FoodSpotInfoWrapper> getVendirInfo = new NetworkRequest<>("https://www.app-backend.example/fs10/" + vid + "?method=fsInfo", null, new Response.Listener<FoodSpotInfoWrapper>() {
            @Override
            public void onResponse(FoodSpotInfoWrapper response) {
                setData(response.getData());
                getVendors();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, FoodSpotInfoWrapper.class);
        // When online, drop the cached entry so fresh data is fetched
        if (Utils.isOnLine(getActivity()))
            Network.getInstance(getActivity()).getRequestQueue().getCache().remove(getVendirInfo.getCacheKey());
        // Caching stays on so that, when offline, the queue can answer from the stored response;
        // the removal above only forces a network fetch when a connection exists.
        getVendirInfo.setShouldCache(true);
        getVendirInfo.setServiceKey(NounsApp.getUser().getUserData().getToken());
        Network.getInstance(getActivity()).addToRequestQueue(getVendirInfo);

    }


    @Override
    public void findAllViews() {
        LOG = getClass().getSimpleName();
        Log.d(LOG, "findAllViews1");

        claimVendor = (TextView) v.findViewById(R.id.claimVendor);
        tvUrl = (TextView) v.findViewById(R.id.tvurl);
        tvCat = (TextView) v.findViewById(R.id.tvCat);
        tvsuggestEdits = (TextView) v.findViewById(R.id.tv_suggest_edits);
        tvContacts = (TextView) v.findViewById(R.id.tvContacs);

        tvAbout = (TextView) v.findViewById(R.id.tvAbout);
        tvAddress = (TextView) v.findViewById(R.id.tvAddress);
        timings = (AnimatedExpandableListView) v.findViewById(R.id.timings);
        evenTagPan = (LinearLayout) v.findViewById(R.id.even_tag_pan);
        evenBadgePan = (LinearLayout) v.findViewById(R.id.even_badge_pan);
        oddTagePan = (LinearLayout) v.findViewById(R.id.odd_tag_pan);
        oddBadgePan = (LinearLayout) v.findViewById(R.id.odd_badge_pan);

        rvCuisine = (RecyclerView) v.findViewById(R.id.rvCuisine);
        // Cuisines scroll horizontally; setData later attaches the adapter.
        rvCuisine.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        rlTypeCat = (RelativeLayout) v.findViewById(R.id.rlCat);
        rlTags = (RelativeLayout) v.findViewById(R.id.rlTags);
        rlBadges = (RelativeLayout) v.findViewById(R.id.rlBadges);
        rlAbout = (RelativeLayout) v.findViewById(R.id.rlAbout);
        rlTiming = (RelativeLayout) v.findViewById(R.id.rlTiming);
        rlUrl = (RelativeLayout) v.findViewById(R.id.rlUrl);
        rlContact = (RelativeLayout) v.findViewById(R.id.rlContact);
        // This layout's id is R.id.llAddress, which is the case onClick matches for the address
        // row. Its listener is attached in setData, not here, and only when coordinates exist.
        rlAddress = (RelativeLayout) v.findViewById(R.id.llAddress);


        claimVendor.setOnClickListener(this);
        tvContacts.setOnClickListener(this);
        tvsuggestEdits.setOnClickListener(this);
        v.findViewById(R.id.tvReportIssue).setOnClickListener(this);
        v.findViewById(R.id.tvMarkDuplicate).setOnClickListener(this);
        tvCat.setOnClickListener(this);

        newrbyFoodSpots = (RecyclerView) findViewById(R.id.rvList);
        // The "view all" link for the nearby list is always hidden in this section.
        findViewById(R.id.tvViewAll).setVisibility(View.GONE);


        Log.d(LOG, "findAllViews2");
    }

    /**
     * Shows at most the first six tags in two columns. Both panes are emptied first, so rebinding
     * does not stack duplicates. Even indexes go to oddTagePan and odd indexes to evenTagPan. For
     * example, five tags put 0, 2 and 4 in one column and 1 and 3 in the other. An empty or null
     * tag list hides the whole row.
     */
    private void setTags(boolean onlyFirstTime) {
        if (data.getTags() != null && data.getTags().size() > 0) {
            evenTagPan.removeAllViews();
            oddTagePan.removeAllViews();
            rlTags.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.getTags().size() && i < 6; i++) {
                ServiceTag rec = data.getTags().get(i);
                View v = null;
                if (onlyFirstTime) {
                    // Each tag view carries its name and an image loaded asynchronously by the
                    // shared image loader.
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.adge_layout, null, false);
                    TextView name = (TextView) v.findViewById(R.id.user_name);
                    name.setText(rec.getName());
                    NounsApp.imageLoader.displayImage(rec.getImage(), (ImageView) v.findViewById(R.id.img_badge), NounsApp.options);
                }

                if (i % 2 != 0) {
                    evenTagPan.addView(v);
                } else {
                    oddTagePan.addView(v);
                }
                v = LayoutInflater.from(getActivity()).inflate(R.layout.badge_layout, null, false);
                NounsApp.imageLoader.displayImage(rec.getImage(), (ImageView) v.findViewById(R.id.img_badge), NounsApp.options);


            }
        } else {
            rlTags.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout rule as setTags, applied to badges: up to six, split by index parity between the
     * two badge panes, and the row is hidden when there are none.
     */
    private void setBadges(boolean onlyFirstTime) {
        if (data.getBadeges() != null && data.getBadeges().size() > 0) {
            evenBadgePan.removeAllViews();
            oddBadgePan.removeAllViews();
            rlBadges.setVisibility(View.VISIBLE);

            for (int i = 0; i < data.getBadeges().size() && i < 6; i++) {
                ServiceTag rec = data.getBadeges().get(i);
                View v = null;
                if (onlyFirstTime) {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.adge_layout, null, false);
                    TextView name = (TextView) v.findViewById(R.id.user_name);
                    name.setText(rec.getName());
                    NounsApp.imageLoader.displayImage(rec.getImage(), (ImageView) v.findViewById(R.id.img_badge), NounsApp.options);
                }
                if (i % 2 != 0) {
                    evenBadgePan.addView(v);
                } else {
                    oddBadgePan.addView(v);
                }
                v = LayoutInflater.from(getActivity()).inflate(R.layout.badge_layout, null, false);
                NounsApp.imageLoader.displayImage(rec.getImage(), (ImageView) v.findViewById(R.id.img_badge), NounsApp.options);
            }
        } else {
            rlBadges.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a fresh list and adapter before sending the request, so the horizontal list starts
     * empty until the response fills it.
     */
    private void getVendors() {
        newrbyFoodSpots.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        newrbyFoodSpots.setNestedScrollingEnabled(false);
        nearByFoodSpots = new ArrayList<>();
        vendorAdapter = new VendorListAdapterPopular(getActivity(), nearByFoodSpots, R.layout.vendor_popular_list_item);
        newrbyFoodSpots.setAdapter(vendorAdapter);

        Log.d(LOG, "getVendors");
        try {
            JSONObject object = new JSONObject();
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            object.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
            object.put("method", "getAllVendor");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            // Coordinates are sent only when the spot and its address are known; otherwise the
            // request carries no position.
            if(data!=null&&data.getAddress()!=null)
            {
                object.put("latitude", data.getAddress().getLat());
                object.put("longitude",data.getAddress().getLng());
            }
            // Asks for the first page with an empty search value, so the results are not filtered
            // by text.
            object.put("page", 0);
            object.put("searchValue","");

            NetworkRequest<VendorsWrapper> gsonRequest = new NetworkRequest<>("https://www.app-backend.example/api10", null, object,
                    new Response.Listener<VendorsWrapper>() {
                        @Override
                        public void onResponse(VendorsWrapper allVendor) {
                            try {
                                // An errorCode of 0 replaces the list with the returned vendors.
                                // Any other code empties it, so vendors from an earlier load are
                                // not left on screen.
                                if (allVendor.errorCode == 0) {
                                    nearByFoodSpots.clear();
                                    nearByFoodSpots.addAll(allVendor.getVendorData());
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
                public void onErrorResponse(VolleyError error) {
                }
            }, VendorsWrapper.class);
            // Unlike refreshData, which deletes its cache entry, this keeps the entry but marks it
            // fully expired. The queue therefore goes to the network while online, yet a stored
            // copy remains for offline use.
            if (Utils.isOnLine(getActivity()))
                Network.getInstance(getActivity()).getRequestQueue().getCache().invalidate(gsonRequest.getCacheKey(), true);
            gsonRequest.setShouldCache(true);
            Network.getInstance(getActivity()).addToRequestQueue(gsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setData() {

        // With no data the whole section is hidden and no row is bound.
        if (data == null) {
            v.setVisibility(View.GONE);
        } else {
            if (data.getAddress() == null) {
                rlAddress.setVisibility(View.GONE);
            } else {
                rlAddress.setVisibility(View.VISIBLE);
                // A landmark is added as a second, bold-labelled line through HTML. For example, a
                // full address "12 Main St" with landmark "Near park" shows as two lines. Without
                // a landmark the address is set as plain text.
                if (!StringUtil.isBlank(data.getAddress().getLandMark())) {
                    tvAddress.setText(Html.fromHtml(data.getAddress().getFull() + "<br/><b>Landmark: </b>" + data.getAddress().getLandMark()));
                } else {
                    tvAddress.setText(data.getAddress().getFull());
                }
                // Tap-to-navigate is enabled only when both latitude and longitude are present,
                // because onClick builds the route from them.
                if (!Utils.isEmpty(data.getAddress().getLat()) && !Utils.isEmpty(data.getAddress().getLng()))
                    rlAddress.setOnClickListener(this);
            }

            String phone = "";

            // Joins the numbers with ", ". For example, ["111", "222"] becomes "111, 222". A null
            // or empty list leaves "" and hides the contact row.
            if (data.getPhone() != null) {
                for (int i = 0; i < data.getPhone().size(); i++) {
                    if (i > 0) {
                        phone += ", ";
                    }
                    phone += data.getPhone().get(i);
                }
            }
            if (phone.equals("")) {
                rlContact.setVisibility(View.GONE);
            } else {
                rlContact.setVisibility(View.VISIBLE);
                tvContacts.setText(phone);
            }

            if (!data.getUrl().equals("")) {
                rlUrl.setVisibility(View.VISIBLE);
                tvUrl.setText(data.getUrl());
            } else {
                rlUrl.setVisibility(View.GONE);
            }
            if (data.getAbout().equals("")) {
                rlAbout.setVisibility(View.GONE);
            } else {
                rlAbout.setVisibility(View.VISIBLE);
                tvAbout.setText(data.getAbout());
            }

            // Only the label changes; both labels open the same edit screen in onClick.
            if (data.canEdit) {
                tvsuggestEdits.setText("Edit");
            } else {
                tvsuggestEdits.setText("Suggest Edits");
            }

            // Copies into a new list because building the timing group below removes an entry. The
            // model's own day list stays whole, and onClick later passes that list to the edit
            // screen.
            dayTime = new LinkedList<>();
            if (data.getDayTime() != null)
                dayTime.addAll(data.getDayTime());

            if (dayTime != null && dayTime.size() > 0) {
                rlTiming.setVisibility(View.VISIBLE);
                adapter = new ExampleAdapter(getActivity());

                timingsList.clear();
                // "EEEE" gives the full day name in the default locale, for example "Monday",
                // which is matched case-insensitively against each entry's day text.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                Date d = new Date();
                String dayOfTheWeek = sdf.format(d);
                // Although the parameters are named (second, first), the comparator returns 1 when
                // its first argument has the larger day, 0 when equal and -1 otherwise. That sorts
                // the list by ascending day number, for example 3, 1, 2 becomes 1, 2, 3.
                Collections.sort(dayTime, new Comparator<DayTimeItem>() {
                    @Override
                    public int compare(DayTimeItem second, DayTimeItem first) {
                        return first.getDay() == second.getDay() ? 0 : first.getDay() <= second.getDay() ? 1 : -1;
                    }
                });
                // Today's entry becomes the group header, the other days its children
                for (DayTimeItem timeItem : dayTime) {
                    if (!dayOfTheWeek.equalsIgnoreCase(timeItem.getDayText()))
                        continue;

                    GroupItem groupItem = new GroupItem();
                    groupItem.title = "Open Today";
                    groupItem.dayTimeItem = timeItem;
                    // The group's children are the same sorted list, so removing today's entry
                    // leaves the other days as children. For example, with days 1 to 7 and today
                    // matching day 3, the header is day 3 and the children are 1, 2, 4, 5, 6 and
                    // 7.
                    groupItem.items = dayTime;
                    groupItem.items.remove(timeItem);
                    timingsList.add(groupItem);
                    break;
                }
                // When no entry matches today, the first sorted entry becomes the header, titled
                // with its own day text, and the remaining entries become its children.
                if (timingsList == null || timingsList.size() == 0) {
                    GroupItem groupItem = new GroupItem();
                    groupItem.title = dayTime.get(0).getDayText();
                    groupItem.dayTimeItem = dayTime.get(0);
                    groupItem.items = dayTime;
                    groupItem.items.remove(0);
                    timingsList.add(groupItem);

                }
                adapter.setData(timingsList);
                timings.setAdapter(adapter);
                // Returning true consumes the click, so only the animated expand or collapse runs
                // and the list's default toggle does not.
                timings.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        if (timings.isGroupExpanded(groupPosition)) {
                            timings.collapseGroupWithAnimation(groupPosition);
                        } else {
                            timings.expandGroupWithAnimation(groupPosition);
                        }
                        return true;
                    }
                });

            } else {
                rlTiming.setVisibility(View.GONE);
            }
            // Both calls pass true, which inflates a labelled view for each tag and badge.
            setTags(true);
            setBadges(true);
            // A null type leaves the category text unchanged.
            if (data.getType() != null) {
                tvCat.setText(data.getType().getName());
            }

            // A new cuisine adapter is made on every bind. Tapping an item opens the catalogue
            // screen with type "cuisine" and the tapped item.
            cuisineAdapter = new CuisineAdapter(getActivity(), data.getCuisines(), R.layout.cuisine_hor_item);
            rvCuisine.setAdapter(cuisineAdapter);
            cuisineAdapter.setOnListItemClick(new BaseAdapter.OnListItemClick<CCDItem, CuisineAdapter.CatItemHolder>() {
                @Override
                public void onListItemClick(View view, CuisineAdapter.CatItemHolder holder, int position, CCDItem data) {

                    Intent intent = new Intent(getActivity(), CCDActivity.class);
                    intent.putExtra("type", "cuisine");
                    intent.putExtra("data", data);
                    getActivity().startActivity(intent);
                }
            });
            cuisineAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the same catalogue screen as a cuisine tap, but with type "categories" and the
            // spot's type.
            case R.id.tvCat:
                if (data != null) {
                    Intent intent = new Intent(getActivity(), CCDActivity.class);
                    intent.putExtra("type", "categories");
                    intent.putExtra("data", data.getType());
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.llAddress: {

                // Guest users get a sign-in snackbar instead of the action; the break leaves the
                // switch. The contact, edit and claim cases repeat this check.
                if (NounsApp.isGuestUser()) {
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                }
                GPSTracker gpsTracker = new GPSTracker(getActivity());
                // Needs a current location fix. It builds a directions URI from the device
                // position to the spot's coordinates and targets the maps app's activity by class
                // name. Without a fix nothing happens.
                if (gpsTracker.canGetLocation() && data != null) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + gpsTracker.latitude + "," + gpsTracker.getLongitude() + "&daddr=" + data.getAddress().getLat() + "," + data.getAddress().getLng()));
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    getActivity().startActivity(intent);
                }
            }
            break;
            case R.id.tvContacs:
                if (NounsApp.isGuestUser()) {
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                }
                // With more than one number, a list dialog lets the user choose one. With exactly
                // one number, the call is placed at once or after the permission is granted. With
                // none, nothing happens.
                if (data.getPhone() != null && data.getPhone().size() > 1) {
                    Bundle bundle = GenericDialog.createListBundle(55, getActivity().getString(R.string.select_contact), data.getPhone(), true, getActivity());
                    DialogFragment df = GenericDialog.newInstance(bundle);
                    df.show(getActivity().getSupportFragmentManager().beginTransaction(), "Msg");
                } else {
                    if (data.getPhone() != null && data.getPhone().size() > 0) {
                        // Stored before any permission request, because the permission callback
                        // dials this field and not a local value.
                        phoneToCall = data.getPhone().get(0);
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            // Request code CALL_TO_VENDOR must match the case in onRequestPermissionsResult,
                            // which places the call once the permission is granted.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {

                                // Request the permission.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        VendorProfileActivity.CALL_TO_VENDOR);
                            } else {
                                // Ask again after an earlier denial.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        VendorProfileActivity.CALL_TO_VENDOR);
                            }
                        } else {
                            // ACTION_CALL dials straight away instead of opening the dialer, which
                            // is why CALL_PHONE must already be granted on this path.
                            Intent tollFreeIntent = new Intent(Intent.ACTION_CALL);
                            tollFreeIntent.setData(Uri.parse("tel:" + phoneToCall));
                            getActivity().startActivity(tollFreeIntent);
                        }

                    }
                }
                break;
            case R.id.tv_suggest_edits: {
                if (NounsApp.isGuestUser()) {
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                }
                // The edit screen receives the id, the coordinates parsed to floats, the timings,
                // and the vendor and info objects. Its result returns to the activity under
                // UPDATE_VENDOR_REQUEST.
                Intent intent = new Intent(getActivity(), ActivityUpdateFoodSpot.class);
                intent.putExtra("id", vid);
                intent.putExtra("lat", Float.parseFloat(data.getAddress().getLat()));
                intent.putExtra("lng", Float.parseFloat(data.getAddress().getLng()));
                intent.putExtra("timings", data.getDayTime());
                intent.putExtra("vendor", activity.vendorData);
                intent.putExtra("info", data);
                activity.startActivityForResult(intent, UPDATE_VENDOR_REQUEST);
            }
            break;
            case R.id.tvReportIssue: {
                Bundle args = new Bundle();
                // The report dialog expects the vendor id as a long, so vid is parsed here.
                args.putLong("vendorId", Long.parseLong(vid));
                ReportAnIssue report = ReportAnIssue.newInstance();
                report.setArguments(args);
                report.show(activity.getSupportFragmentManager(), "dialog");
            }
            break;
            case R.id.tvMarkDuplicate: {
                // Opens the vendor picker with this vendor excluded, so a spot cannot be chosen as
                // its own duplicate.
                Intent intent = new Intent(getActivity(), MultiSelectVendorActivity.class);
                intent.putExtra("id", 1);
                intent.putExtra("exclude", vid);
                activity.startActivityForResult(intent, MARK_DUPLICATE_REQUEST);
            }
            break;
            case R.id.claimVendor:
                if (NounsApp.isGuestUser()) {
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                }
                if (data != null) {
                    // The claim screen gets the vendor id and the full phone list.
                    Intent intent = new Intent(getActivity(), ClaimVendorActivity.class);
                    intent.putExtra("vendorId", vid);
                    intent.putExtra("phone", data.getPhone());
                    getActivity().startActivity(intent);
                }
                break;
        }

    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults, boolean nativeRequest) {
        // Results not flagged as native are ignored, so only a direct permission response can
        // place the call.
        if (!nativeRequest)
            return;
        switch (requestCode) {
            case VendorProfileActivity.CALL_TO_VENDOR: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent tollFreeIntent = new Intent(Intent.ACTION_CALL);
                    // This dials the number kept when the permission was asked for.
                    tollFreeIntent.setData(Uri.parse("tel:" + phoneToCall));
                    // Starts the call with the number kept in phoneToCall. A denied or cancelled
                    // request falls through to the return without calling.
                    getActivity().startActivity(tollFreeIntent);
                }
                return;
            }
        }
    }
}
