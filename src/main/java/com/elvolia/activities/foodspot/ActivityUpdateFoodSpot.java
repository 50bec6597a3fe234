/*
 * Edits an existing food spot field by field and sends each change to the server on its own. The
 * form is filled from the intent's vendor, info, timings and coordinate extras. Each edit icon
 * toggles its field: selected means editing, and deselecting sends only that field in a
 * vendorUpdateRequest through the loader. A location can come from place autocomplete, the
 * device's location tracker or a map search screen, and the map shows a marker at selectedLatLng.
 * Opening hours are built from a day bar and two time pickers, and verifyTime merges each new
 * range into dayTime. onLoadFinished handles every response, keyed by loader id.
 */
package com.elvolia.activities.foodspot;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ActivityCuisines;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.location.SearchLocationMapActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CategorySpinnerAdapter;
import com.elvolia.adapter.ChooseLocationAdapter;
import com.elvolia.adapter.TimingAdapter;
import com.elvolia.fragments.dialogs.SelectsTagsDialogFragment;
import com.elvolia.models.CCDItem;
import com.elvolia.models.DayTime;
import com.elvolia.models.DayTimeItem;
import com.elvolia.models.FoodSpotInfo;
import com.elvolia.models.FoodSpotType;
import com.elvolia.models.responcewraper.FoodSpotWrapper;
import com.elvolia.models.vendor.MiniVendor;
import com.elvolia.oldmodels.VendorCreated;
import com.elvolia.oldmodels.map.PredictionsItem;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.VhDayTime;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ResourceType", "MismatchedReadAndWriteOfArray"})
public class ActivityUpdateFoodSpot extends OptionsBaseActivity implements TextView.OnEditorActionListener, OnMapReadyCallback, CompoundButton.OnCheckedChangeListener {

    // Request code for SearchLocationMapActivity, matched in onActivityResult to read back the
    // address and coordinates.
    private static final int LOCATION_RESULT = 1000;
    // Request code for ActivityCuisines, matched in onActivityResult to replace mCategoryList.
    private static final int CATEGORY_RESULT = 2000;
    // Request code sent with the coarse and fine location permission request in getLocation.
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    // Kept so a running tracker can be stopped before a new one starts and again in onDestroy.
    private LocationTracker tracker;
    private AutoCompleteTextView vendorLocation;
    // Storage format for opening times. kk numbers hours 1 to 24, so addTim turns a label of
    // "07:30 PM" into "19:30:00".
    private SimpleDateFormat sdformat = new SimpleDateFormat("kk:mm:ss");
    // Display format of the two time labels. addTim and both pickers parse the labels back with
    // it, so labels must keep this exact shape.
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    // Each edit icon is a toggle: selected means its field is being edited, and onClick sends the
    // field when the icon is deselected.
    private ImageView ivName, ivType, ivDescription, ivAddLocation, ivAddPhone, ivCuisine, ivMapLocator, ivLandMark, ivEditUrl, ivServiceTags;
    private TextView tvLocation, tvPhone, tvFromTime, tvFromTo, tvServiceTags , tvSelCategory;
    private EditText edtName, edLandmark, edUrl, edtPhone;
    private EditText edtDescription;
    private Snackbar snackbar;
    private LinearLayout llPhoneBar;
    private CheckBox myLocation;
    private RecyclerView rvTimings;
    private ProgressBar progressDialog;
    // Parcelable vendor from the intent. setData runs only when it is present, and the name edit
    // compares against its name.
    private MiniVendor vendor;
    // Read from the "id" extra in setData and sent as vendorID with every update built by
    // buildRequest.
    private String vendorID = null;
    // Coordinates of the chosen location. setData, the location tracker, the place lookup and the
    // map search result all set them. While they are null, closing the location editor sends
    // nothing.
    private LatLng selectedLatLng;
    private LinearLayout dayBar;
    private LinearLayout rlTimeFrom, rlTimeTo;
    private AppCompatButton rlTimeHeader;
    // Indexed by day number, 0 for Sunday to 6 for Saturday. The same numbers are the dayTemp
    // keys, the chip view ids and the DayTimeItem days.
    private String[] arrDays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    // Start value for the closing-time picker. openDatePickerTo sets it from the label or from the
    // default.
    private Date date = null;
    private TextView tvTime;
    private CheckBox btnCheckAllDays;
    // Every phone row that addPhonePan inflates is added here.
    private ArrayList<View> contact = new ArrayList<>();
    // Food spot types from the GET_FOOD_SPOT_TYPE response. The type dialog's position indexes
    // straight into this list.
    private List<FoodSpotType> typeArray = new ArrayList<>();
    // Built from typeArray once the types response arrives, and used as the list of the type
    // dialog.
    private CategorySpinnerAdapter categorySpinnerAdapter;
    // Badge ids of the food spot's tags, then of the tag picker's choice (onMessege); sent with the
    // tags commit.
    private ArrayList serviceTagArray = new ArrayList<>();
    // Timing editor panel, shown while the timings icon is selected. finalTimings is shown the
    // rest of the time.
    private RelativeLayout editTimings;
    private ImageView ivAddTimings;
    private SupportMapFragment mapFragment;
    // Opening hours, one DayTimeItem per day, each holding a list of start and end ranges. The
    // adapter shows this list, and the timings commit sends it.
    private ArrayList<DayTimeItem> dayTime = new ArrayList<>();
    // Days picked in the day bar, keyed by day number. A TreeMap, so validateTime walks them in
    // ascending order. addTim and generateDayBar clear it after use.
    private TreeMap<Integer, String> dayTemp = new TreeMap<>();
    // generateDayBar copies its maps into dayTemp to disable those days. onCheckedChanged only
    // allows "all days" while it is empty.
    private HashMap<String, TreeMap<Integer, String>> timeTemp = new HashMap<>();
    private LinearLayout finalTimings;
    // Saved details from the intent. Description, landmark, URL and type edits are compared
    // against it, and setData needs it to be non-null.
    private FoodSpotInfo info;
    // Read from the "lat" and "lng" float extras, 0 when absent, and used as the saved location in
    // setData.
    private float latitude, longitude;
    private TextView tvType;
    // Created only in setData. Code that calls setEditMode or notify on it relies on the vendor
    // extra having been present.
    private TimingAdapter adapter;
    // Cuisines currently chosen. It is passed to ActivityCuisines, replaced by that screen's
    // result and sent as ids on commit.
    private ArrayList<CCDItem> mCategoryList = new ArrayList<>();

    // Asks the server for the list of food spot types, using the user's token, device id and user
    // id. The answer lands in onLoadFinished under GET_FOOD_SPOT_TYPE, which fills typeArray and
    // builds categorySpinnerAdapter. restartLoader discards an earlier loader with the same id, so
    // each call sends the request again.
    private void getFoodSpotType() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("method", "getFoodspotTypes");
            requestJson.put("service_key", NounsApp.getUser().getUserData().getToken());
            requestJson.put("deviceToken", NounsApp.getApp().getDeviceId());
            requestJson.put("userID", NounsApp.getUser().getUserData().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle b = new Bundle();
        // POST target shared with saveVendorDetails. The body goes under "json_req_str" and the
        // method under "request_type", which NetworkLoader reads.
        b.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
        b.putString("json_req_str", requestJson.toString());
        b.putString("request_type", "POST");
        if (getSupportLoaderManager() != null) {
            getSupportLoaderManager(progressBar).restartLoader(R.id.GET_FOOD_SPOT_TYPE, b, this);
        }

    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        // The map is drawn only through getMapAsync and onMapReady, which place the marker at
        // selectedLatLng.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        ivMapLocator = (ImageView) findViewById(R.id.iv_map_locator);
        ivMapLocator.setOnClickListener(this);

        rvTimings = (RecyclerView) findViewById(R.id.timings);
        rvTimings.setLayoutManager(new LinearLayoutManager(this));
        rvTimings.setNestedScrollingEnabled(false);
        editTimings = (RelativeLayout) findViewById(R.id.ll_create_vendor_timings);
        finalTimings = (LinearLayout) findViewById(R.id.finalTimings);
        btnCheckAllDays = (CheckBox) findViewById(R.id.checkbox_all_days);
        dayBar = (LinearLayout) findViewById(R.id.day_bar);
        rlTimeFrom = (LinearLayout) findViewById(R.id.rl_time_from);
        rlTimeTo = (LinearLayout) findViewById(R.id.rl_time_to);
        rlTimeHeader = (AppCompatButton) findViewById(R.id.rl_time_header);
        tvTime = (TextView) findViewById(R.id.tv_timings);
        // The map stays hidden until the location icon switches the location editor on.
        findViewById(R.id.map).setVisibility(View.GONE);


        tvLocation = (TextView) findViewById(R.id.tv_location);

        tvPhone = (TextView) findViewById(R.id.tv_phone);

        ivAddTimings = (ImageView) findViewById(R.id.iv_add_timings);

        ivEditUrl = (ImageView) findViewById(R.id.iv_edit_url);
        edUrl = (EditText) findViewById(R.id.edt_url);

        edLandmark = (EditText) findViewById(R.id.edt_landmark);
        ivLandMark = (ImageView) findViewById(R.id.iv_edit_landmark);

        tvFromTime = (TextView) findViewById(R.id.tv_from_time);
        tvFromTo = (TextView) findViewById(R.id.tv_from_to);

        edtName = (EditText) findViewById(R.id.edt_vendor_name);
        edtPhone = (EditText) findViewById(R.id.edt_phone_no);
        edtDescription = (EditText) findViewById(R.id.edt_description);
        ivDescription = (ImageView) findViewById(R.id.iv_edit_description);
        ivName = (ImageView) findViewById(R.id.iv_edit_name);
        ivType = (ImageView) findViewById(R.id.ivType);
        ivAddLocation = (ImageView) findViewById(R.id.iv_add_location);
        ivAddPhone = (ImageView) findViewById(R.id.iv_add_phone);

        vendorLocation = (AutoCompleteTextView) findViewById(R.id.edt_vendor_location);
        llPhoneBar = (LinearLayout) findViewById(R.id.ll_phone_container);

        myLocation = (CheckBox) findViewById(R.id.myLocation);

        progressDialog = (ProgressBar) findViewById(R.id.dialogloc);

        ivServiceTags = (ImageView) findViewById(R.id.tv_service_tags);
        tvServiceTags = (TextView) findViewById(R.id.tv_slected_tags);
        tvType = (TextView) findViewById(R.id.tvTypes);


        ivCuisine = (ImageView) findViewById(R.id.ivEdtCuisine);
        tvSelCategory = (TextView) findViewById(R.id.tvCategory);

        // Horizontal scrolling off and no line limit, so a long description wraps onto as many
        // lines as it needs.
        edtDescription.setHorizontallyScrolling(false);
        edtDescription.setMaxLines(Integer.MAX_VALUE);
        // Runs last, because setClickListeners uses every view assigned above.
        setClickListeners();


    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean ret = false;
        // Returning true consumes Done for the four known fields. Other views and other actions
        // return false, so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ret = true;
            switch (textView.getId()) {
                case R.id.edt_description:
                    setEditedState(edtDescription, ivDescription.isSelected(), null);
                    break;
                case R.id.edt_vendor_name:
                    setEditedState(edtName, ivName.isSelected(), null);
                    break;
                case R.id.edt_landmark:
                    setEditedState(edLandmark, ivLandMark.isSelected(), null);
                    break;
                case R.id.edt_url:
                    setEditedState(edUrl, ivEditUrl.isSelected(), null);
                    break;
                default:
                    ret = false;
                    break;
            }

        }
        return ret;
    }

    // Sends clicks to onClick, the all-days checkbox to onCheckedChanged and Done actions to
    // onEditorAction. It also sets up the address autocomplete and the current-location checkbox.
    private void setClickListeners() {
        btnCheckAllDays.setOnCheckedChangeListener(this);
        rlTimeHeader.setOnClickListener(this);
        rlTimeTo.setOnClickListener(this);
        rlTimeFrom.setOnClickListener(this);
        ivAddTimings.setOnClickListener(this);

        ivName.setOnClickListener(this);
        ivType.setOnClickListener(this);
        ivDescription.setOnClickListener(this);
        ivAddLocation.setOnClickListener(this);
        ivAddPhone.setOnClickListener(this);

        ivCuisine.setOnClickListener(this);
        ivServiceTags.setOnClickListener(this);



        ivLandMark.setOnClickListener(this);
        ivEditUrl.setOnClickListener(this);

        edLandmark.setOnEditorActionListener(this);
        edUrl.setOnEditorActionListener(this);
        edtDescription.setOnEditorActionListener(this);
        edtName.setOnEditorActionListener(this);
        // Suggestions come from ChooseLocationAdapter, and the item click casts them to
        // PredictionsItem.
        vendorLocation.setAdapter(new ChooseLocationAdapter(this, R.layout.place_list));

        // A long press empties the address field. Returning false lets the default long-press
        // handling run as well.
        vendorLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                vendorLocation.setText("");
                return false;
            }
        });
        vendorLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit of the address asks for the map again. onMapReady then redraws the
                // marker at selectedLatLng with the current text as its title.
                mapFragment.getMapAsync(ActivityUpdateFoodSpot.this);
            }

        });

        vendorLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion's place_id is resolved by GET_PLACE_LOCATION. onLoadFinished then
                // sets both the address text and selectedLatLng.
                PredictionsItem prediction = (PredictionsItem) parent.getItemAtPosition(position);
                Utils.hideKeyBoard(ActivityUpdateFoodSpot.this);
                getLocationByPlace(R.id.GET_PLACE_LOCATION, prediction.place_id);
                // The location now comes from a search, so the current-location box is cleared.
                myLocation.setChecked(false);
            }
        });

        myLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only checking the box starts a location fix. Unchecking it changes nothing.
                if (b) {
                    getLocation();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vendor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findAllViews();
        Utils.hideKeyBoard(ActivityUpdateFoodSpot.this);
        getFoodSpotType();
        if (getIntent().getExtras() != null) {
            try {
                // A missing or wrong "timings" extra throws, for example addAll on null. The
                // exception is swallowed, leaving dayTime empty.
                dayTime.addAll(getIntent().getParcelableArrayListExtra("timings"));
            } catch (Exception e) {

            }
            if (dayTime != null &&  dayTime.size() > 0) {
                tvTime.setText("Edit timings");
            } else {
                tvTime.setText("Add timings");
            }
            // timeTemp holds nothing at this point, so all seven day chips are drawn enabled and
            // unselected.
            generateDayBar(timeTemp);
            vendor = getIntent().getExtras().getParcelable("vendor");
            info = getIntent().getExtras().getParcelable("info");
            if (vendor != null) {
                // Runs only when a vendor was passed, and it also reads the "info" extra, which
                // must then be present.
                setData();
            }

        }


    }

    // Copies the saved food spot into the form. It also builds the timings adapter, the saved tag
    // ids and the cuisine list that later commits compare against or send.
    private void setData() {
        latitude = getIntent().getFloatExtra("lat", 0);
        longitude = getIntent().getFloatExtra("lng", 0);
        vendorID = getIntent().getStringExtra("id");
        edtName.setText(vendor.getName());
        // Starts as the saved type, so deselecting the type icon sends nothing until the dialog
        // picks another id.
        selectedFType = info.getType();
        tvType.setText(selectedFType.getName());
        edtDescription.setText(info.getAbout());
        // With an empty saved address, selectedLatLng stays null and the map is not drawn until
        // the user picks a location.
        if (info.getAddress().getFull().equals("")) {
            tvLocation.setText("Add Location");
        } else {
            // The saved coordinates come from the float extras, not from info. Setting the address
            // text also fires the TextWatcher, which requests the map again.
            selectedLatLng = new LatLng(latitude, longitude);
            mapFragment.getMapAsync(this);
            vendorLocation.setText(info.getAddress().getFull());

        }
        StringBuilder builder = new StringBuilder();
        // Each saved number gets its own row, and the summary shows them comma-joined, for example
        // "111, 222". addPhonePan allows two rows at most, and adds the second only if the first
        // is 7 to 13 characters long.
        if (info.getPhone() != null && info.getPhone().size() > 0) {
            tvPhone.setText("Edit Phone No.");
            edtPhone.setVisibility(View.VISIBLE);
            for (int i = 0; i < info.getPhone().size(); i++) {
                if (i != 0)
                    builder.append(", ");
                builder.append(info.getPhone().get(i));
                addPhonePan(info.getPhone().get(i));
            }
            edtPhone.setText(builder.toString());
        } else {
            tvPhone.setText("Add Phone No.");
            addPhonePan("");
            edtPhone.setVisibility(View.GONE);
        }
        edLandmark.setText(info.getAddress().getLandMark());
        edUrl.setText(info.getUrl());
        if (dayTime != null && dayTime.size() > 0) {
            // Sorts days ascending by number, 0 first.
            Collections.sort(dayTime, new Comparator<DayTimeItem>() {
                @Override
                public int compare(DayTimeItem day1, DayTimeItem day2) {
                    return day2.getDay() == day1.getDay() ? 0 : day2.getDay() <= day1.getDay() ? 1 : -1;
                }
            });
        }
        // The adapter holds the dayTime list itself, so changes that verifyTime makes to dayTime
        // show after a notify call.
        adapter = new TimingAdapter(this, dayTime, R.layout.itm_edit_timing);
        rvTimings.setAdapter(adapter);

        // Tapping a timing row asks for confirmation and then removes that whole day from dayTime.
        // The server sees the change only when the timings icon commits.
        adapter.setOnListItemClick(new BaseAdapter.OnListItemClick<DayTimeItem, VhDayTime>() {
            @Override
            public void onListItemClick(View view, VhDayTime holder, final int position, final DayTimeItem data) {
                Utils.showMessageOKCancel(ActivityUpdateFoodSpot.this, "TAre you sure you want remove timings for " + data.getDayText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dayTime.remove(data);
                        adapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                }, null, "Yes", "No");
            }
        });
        adapter.notifyDataSetChanged();

        // Tags are joined as "A , B.", with the last one ending in a full stop. Their ids start
        // serviceTagArray.
        String s = "";
        if (info.getTags() != null) {
            for (int i = 0; i < info.getTags().size(); i++) {
                serviceTagArray.add(info.getTags().get(i).getId());
                if (i + 1 != info.getTags().size()) {
                    s += info.getTags().get(i).getName() + " , ";
                } else {
                    s += info.getTags().get(i).getName() + ".";
                }

            }
        }
        tvServiceTags.setText(s);


        // A null or empty saved list becomes a new empty list, so the size checks in onClick and
        // the extra passed to ActivityCuisines have a list to work with.
        mCategoryList = info.getCuisines();
        if (mCategoryList == null || mCategoryList.size() == 0) {
            mCategoryList = new ArrayList<>();
            tvSelCategory.setText("");
        } else {
            StringBuilder mBuilder = new StringBuilder("");
            // Names are joined with ", ", for example "Thai, Sushi".
            for (int i = 0; i < mCategoryList.size(); i++) {
                if (i > 0) {
                    mBuilder.append(", ");
                }
                mBuilder.append(mCategoryList.get(i).getName());
            }
            tvSelCategory.setText(mBuilder);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    // Sends one prepared update as a POST to the API through loader UPDATE_VENDOR_CONTENT. The
    // default branch of onLoadFinished reads the answer, shows the server's message and sets
    // RESULT_OK.
    private void saveVendorDetails(final JSONObject requestJson) {

        final Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
        b.putString("request_type", "POST");
        b.putString("json_req_str", requestJson.toString());
        if (getSupportLoaderManager() != null) {
            // Progress is shown on the layout's SmoothProgressBar, not on the inherited
            // progressBar that the other requests use.
            getSupportLoaderManager((SmoothProgressBar) findViewById(R.id.progressBar)).initLoader(R.id.UPDATE_VENDOR_CONTENT, b, this);
        }
    }


    // Builds the shared envelope of every field update: method, token, device id, user id as a
    // string, and vendorID. Callers add only the one changed field before sending.
    private JSONObject buildRequest() throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("method", "vendorUpdateRequest");
        requestJson.put("service_key", NounsApp.getUser().getUserData().getToken());
        requestJson.put("deviceToken", NounsApp.getApp().getDeviceId());
        requestJson.put("userID", NounsApp.getUser().getUserData().getId() + "");
        requestJson.put("vendorID", vendorID);
        return requestJson;
    }

    // Returns the same object it was given, so a call can be nested inside
    // saveVendorDetails(appendParams(buildRequest(), key, value)).
    private JSONObject appendParams(JSONObject job, String key, String val) throws JSONException {
        job.put(key, val);
        return job;
    }

    // Looks up the typed address with the platform Geocoder and adds area, country and city from
    // the first match to mJson. Area is the sub-locality when there is one, otherwise the
    // locality. With a null sub-locality and locality "X", both area and city become "X". The
    // lookup blocks the calling thread until it returns.
    private void getShortAddress(final JSONObject mJson, final String fullAddress, final boolean isCurrent) {
        Geocoder geocoder = new Geocoder(this);
        try {
            List<Address> strAddress = geocoder.getFromLocationName(fullAddress, 1);
            if (fullAddress != null && strAddress.size() > 0) {
                Address location = strAddress.get(0);
                String shortAddress;
                if (location.getSubLocality() != null)
                    shortAddress = location.getSubLocality();
                else
                    shortAddress = location.getLocality();
                mJson.put("area", shortAddress);
                mJson.put("country", location.getCountryName());
                mJson.put("city", location.getLocality());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Gets a single location fix for the current-location checkbox. Without coarse or fine
    // location permission it only requests permission. With permission and an enabled provider, it
    // starts a LocationTracker that stops after its first fix.
    private void getLocation() {
        Log.d("Location ", "Location");

        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck!= PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // If no rationale should be shown, an explaining dialog comes first, and its OK button
            // sends the permission request. Otherwise the request is sent at once.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                Utils.showMessageOKCancel(ActivityUpdateFoodSpot.this, "You need to allow access to location", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ActivityUpdateFoodSpot.this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
                        dialog.dismiss();
                    }
                });

            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
            }
        } else {
            // When Utils reports no enabled provider, nothing further happens and the checkbox
            // stays checked.
            if (Utils.isProviderEnabled(ActivityUpdateFoodSpot.this)) {
                findViewById(R.id.map_layout).setVisibility(View.VISIBLE);
                progressDialog.setVisibility(View.VISIBLE);
                // Stops the previous tracker, so only one tracker listens at a time.
                if (tracker != null) {
                    tracker.stopListening();
                }
                // Listens on GPS and network with a 10-second timeout, asking for updates every
                // second or every metre.
                tracker = new LocationTracker(this, (new TrackerSettings()
                        .setUseGPS(true)
                        .setUseNetwork(true)
                        .setUsePassive(false).setTimeout(10000).setTimeBetweenUpdates(1000).setMetersBetweenUpdates(1))) {
                    @Override
                    public void onLocationFound(Location location) {
                        progressDialog.setVisibility(View.GONE);
                        selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        mapFragment.getMapAsync(ActivityUpdateFoodSpot.this);
                        getLocationByLatLng(R.id.GET_CENTRAL_LOCATION, location.getLatitude(), location.getLongitude());
                        stopListening();
                        getSnackBar(findViewById(R.id.coordinator), ActivityUpdateFoodSpot.this.getString(R.string.location_success), Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTimeout() {
                        progressDialog.setVisibility(View.GONE);
                        myLocation.setChecked(false);
                        Toast.makeText(ActivityUpdateFoodSpot.this, ActivityUpdateFoodSpot.this.getString(R.string.no_locatio), Toast.LENGTH_SHORT).show();
                    }
                };
                tracker.startListening();
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Stops any tracker still listening, so no callback touches this activity's views after it
        // is destroyed.
        if (tracker != null) {
            tracker.stopListening();
        }
        super.onDestroy();
    }

    // Keeps only one snackbar on screen: a shown one is dismissed before the new one is made.
    private Snackbar getSnackBar(View v, String msg, int time) {
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
        snackbar = Snackbar.make(v, msg, time);
        return snackbar;
    }

    // Reverse-geocodes the coordinates with the Google Geocoding web service. onLoadFinished only
    // sets the address text from the answer, because the caller has already set the coordinates.
    private void getLocationByLatLng(int type, double lat, double lng) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=false";
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, url);
        b.putString("request_type", "GET");
        if (getSupportLoaderManager() != null) {
            getSupportLoaderManager(progressBar).restartLoader(type, b, this);
        }
    }

    // Looks up a place_id with the app's API key. The answer gives both the formatted address and
    // the coordinates for selectedLatLng.
    private void getLocationByPlace(int type, String place) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?place_id=" + place + "&sensor=false&key=" + getString(R.string.api_key);
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, url);
        b.putString("request_type", "GET");
        if (getSupportLoaderManager() != null) {
            getSupportLoaderManager(progressBar).restartLoader(type, b, this);
        }
    }

    // Type picked in the type dialog, starting as the saved type from setData. The type commit
    // sends its id.
    FoodSpotType selectedFType;

    @Override
    public boolean onMessege(int type, int status, String messege, Bundle b, Object dataResponse) {
        if (type == R.id.SELECT_SERVICE_TAG) {
            ArrayList<String> arrayList = (ArrayList<String>) dataResponse;
            // The old ids are dropped before the new ones are read, so the list holds only the
            // latest choice.
            serviceTagArray.clear();
            String s = "";
            for (int i = 0; i < arrayList.size(); i++) {
                if (i + 1 != arrayList.size()) {
                    s += arrayList.get(i) + " , ";
                } else {
                    s += arrayList.get(i) + ".";
                }

            }
            tvServiceTags.setText(s);
            try {
                JSONArray jsonArray = new JSONArray(messege);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    serviceTagArray.add(jsonObject.get("badgesId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onClick(final View view) {
        // Edit icons toggle: selecting opens a field for editing, and deselecting sends that field
        // if it changed and is valid. If it is invalid, a toast shows and the icon is selected
        // again, so the icon stays in edit mode.
        switch (view.getId()) {
            case R.id.iv_map_locator:
                // The map search opens only when Utils reports GPS available; otherwise a settings
                // prompt is shown. When a location is already chosen, its address and coordinates
                // are passed along.
                if (Utils.checkGPSConnectivity(ActivityUpdateFoodSpot.this)) {
                    Intent mapIntent = new Intent(this, SearchLocationMapActivity.class);
                    if (selectedLatLng != null) {
                        mapIntent.putExtra("address", vendorLocation.getText().toString());
                        mapIntent.putExtra("lat", selectedLatLng.latitude);
                        mapIntent.putExtra("lng", selectedLatLng.longitude);
                    }
                    startActivityForResult(mapIntent, LOCATION_RESULT);
                } else {
                    Utils.showSettingsAlert(ActivityUpdateFoodSpot.this);
                }
                break;
            // Name: an unchanged name sends nothing, an empty one is refused, and any other value
            // goes to the server under "name".
            case R.id.iv_edit_name:
                view.setSelected(!view.isSelected());
                setEditedState(edtName, view.isSelected(), null);
                if (!view.isSelected()) {
                    try {
                        if (!edtName.getText().toString().equals(vendor.getName())) {
                            if (!edtName.getText().toString().equals("")) {
                                saveVendorDetails(appendParams(buildRequest(), "name", edtName.getText().toString()));
                            } else {
                                Toast.makeText(this, "Name must be valid", Toast.LENGTH_SHORT).show();
                                view.setSelected(!view.isSelected());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Description: same flow as the name. It is compared against the saved text and sent
            // under "description".
            case R.id.iv_edit_description:
                view.setSelected(!view.isSelected());
                setEditedState(edtDescription, view.isSelected(), null);
                if (!view.isSelected()) {
                    try {
                        if (!edtDescription.getText().toString().equals(info.getAbout())) {
                            if (!edtDescription.getText().toString().equals("")) {
                                saveVendorDetails(appendParams(buildRequest(), "description", edtDescription.getText().toString()));
                            } else {
                                Toast.makeText(ActivityUpdateFoodSpot.this, "Description must be valid", Toast.LENGTH_SHORT).show();
                                view.setSelected(!view.isSelected());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;


            // Landmark: same flow. It is compared against the saved landmark and sent under
            // "landmark".
            case R.id.iv_edit_landmark:
                view.setSelected(!view.isSelected());
                setEditedState(edLandmark, view.isSelected(), null);
                if (!view.isSelected()) {
                    try {
                        if (!edLandmark.getText().toString().equals(info.getAddress().getLandMark())) {
                            if (!edLandmark.getText().toString().equals("")) {
                                saveVendorDetails(appendParams(buildRequest(), "landmark", edLandmark.getText().toString()));
                            } else {
                                Toast.makeText(ActivityUpdateFoodSpot.this, "Landmark must be valid", Toast.LENGTH_SHORT).show();
                                view.setSelected(!view.isSelected());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // URL: the trimmed text must match Patterns.WEB_URL. An empty or non-matching value is
            // refused with a toast.
            case R.id.iv_edit_url:
                view.setSelected(!view.isSelected());
                setEditedState(edUrl, view.isSelected(), null);
                if (!view.isSelected()) {
                    try {
                        if (!edUrl.getText().toString().equals(info.getUrl())) {
                            if (edUrl.getText().toString().length() != 0 && Patterns.WEB_URL.matcher(edUrl.getText().toString().trim()).matches()) {
                                saveVendorDetails(appendParams(buildRequest(), "url", edUrl.getText().toString()));
                            } else {
                                Toast.makeText(ActivityUpdateFoodSpot.this, "Url must be valid", Toast.LENGTH_SHORT).show();
                                view.setSelected(!view.isSelected());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Type: selecting opens a dialog listing categorySpinnerAdapter, whose rows follow
            // typeArray order. Deselecting sends "vendorTypeID" only when the picked id differs
            // from the saved type's id.
            case R.id.ivType:
                view.setSelected(!view.isSelected());
                if (!view.isSelected()) {
                    try {
                        if (selectedFType.getId() != info.getType().getId()) {
                            saveVendorDetails(appendParams(buildRequest(), "vendorTypeID", "" + selectedFType.getId()));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityUpdateFoodSpot.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUpdateFoodSpot.this, R.style.Theme_AppCompat_Light_Dialog);

                    builder.setIcon(R.drawable.ic_categories)
                            .setTitle("Select Foodspot Category")
                            .setAdapter(categorySpinnerAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's position maps straight into typeArray, because
                                    // the adapter was built from that list.
                                    selectedFType = typeArray.get(which);
                                    tvType.setText(selectedFType.getName());
                                }
                            })
                            .show();


                }

                break;

            // Tags: selecting opens the tag picker and passes the current ids as
            // "alreadySelected". Any fragment already tagged "dialog" is removed first. The choice
            // comes back through onMessege.
            case R.id.tv_service_tags:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    SelectsTagsDialogFragment dialogFrag = SelectsTagsDialogFragment.newInstance();
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("alreadySelected", serviceTagArray);
                    dialogFrag.setArguments(b);
                    dialogFrag.show(ft, "dialog");
                } else {
                    // Deselecting sends the ids in ArrayList.toString form, for example [3, 7]
                    // becomes "[3, 7]". An empty tag label is refused.
                    try {
                        if (tvServiceTags.getText().toString().length() != 0) {
                            saveVendorDetails(appendParams(buildRequest(), "vendorBadges", serviceTagArray.toString()));
                        } else {
                            Toast.makeText(this, "Service Tags must be valid", Toast.LENGTH_SHORT).show();
                            view.setSelected(!view.isSelected());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Cuisine: selecting opens ActivityCuisines with the current list. Deselecting sends
            // the ids as text, for example "[12, 15]". An empty list is refused.
            case R.id.ivEdtCuisine:                     // Category
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    Intent categoryIntent = new Intent(ActivityUpdateFoodSpot.this, ActivityCuisines.class);
                    categoryIntent.putParcelableArrayListExtra("already_selected_category", mCategoryList);
                    startActivityForResult(categoryIntent, CATEGORY_RESULT);
                } else {

                    try {
                        ArrayList<Long> categoryArray = new ArrayList<>();
                        for (int i = 0; i < mCategoryList.size(); i++) {
                            categoryArray.add(mCategoryList.get(i).getId());
                        }
                        if (mCategoryList.size() != 0) {
                            saveVendorDetails(appendParams(buildRequest(), "category", categoryArray.toString()));
                        } else {
                            Toast.makeText(this, "Category Tags must be valid", Toast.LENGTH_SHORT).show();
                            view.setSelected(!view.isSelected());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                break;

            // Location: selecting enables the address field and shows the map area. Deselecting
            // hides them again and sends the location, if coordinates exist and the address is not
            // empty.
            case R.id.iv_add_location:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    vendorLocation.setEnabled(true);
                    findViewById(R.id.frame).setVisibility(View.VISIBLE);
                    findViewById(R.id.map).setVisibility(View.VISIBLE);
                    findViewById(R.id.relativeLayout8).setVisibility(View.VISIBLE);


                } else {
                    vendorLocation.setEnabled(false);
                    findViewById(R.id.frame).setVisibility(View.GONE);
                    findViewById(R.id.relativeLayout8).setVisibility(View.GONE);
                    findViewById(R.id.map).setVisibility(View.GONE);

                    // With no coordinates chosen, closing the editor sends nothing and shows no
                    // message.
                    if (selectedLatLng != null) {
                        if (vendorLocation.getText().toString().length() != 0) {

                            try {
                                JSONObject request = buildRequest();
                                appendParams(request, "locationName", vendorLocation.getText().toString());
                                appendParams(request, "longitude", "" + selectedLatLng.longitude);
                                appendParams(request, "latitude", "" + selectedLatLng.latitude);
                                // Adds area, country and city to request before it is sent. If geocoding
                                // finds nothing or fails, the request goes out without them.
                                getShortAddress(request, vendorLocation.getText().toString(), false);

                                saveVendorDetails(request);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(this, "Location must be valid", Toast.LENGTH_SHORT).show();
                            view.setSelected(!view.isSelected());
                        }

                    }
                }
                break;
            // Phones: selecting swaps the summary for the editable rows and tries to add a blank
            // row. addPhonePan adds it only when there are fewer than two rows and every row
            // passes verify.
            case R.id.iv_add_phone:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    edtPhone.setVisibility(View.GONE);
                    llPhoneBar.setVisibility(View.VISIBLE);
                    addPhonePan("");
                } else {
                    Utils.hideKeyBoard(ActivityUpdateFoodSpot.this);
                    llPhoneBar.setVisibility(View.GONE);
                    edtPhone.setVisibility(View.VISIBLE);

                    // Row texts are joined with "," and no space, for example "111,222". The
                    // setText after the loop writes this into the summary field, because the
                    // loop's local edtPhone shadows the field only inside the loop.
                    String s = "";
                    for (int i = 0; i < llPhoneBar.getChildCount(); i++) {
                        EditText edtPhone = (EditText) llPhoneBar.getChildAt(i).findViewById(R.id.edt_phone);
                        if (i == llPhoneBar.getChildCount() - 1) {
                            s = s + edtPhone.getText().toString();
                        } else {
                            s = s + edtPhone.getText().toString() + ",";
                        }
                    }
                    edtPhone.setText(s);


                    // Sends every row as phone1, phone2 and so on in row order, together with
                    // isPhoneEdited. Row lengths are not checked here.
                    try {
                        JSONObject values = buildRequest();
                        values.put("isPhoneEdited", true);
                        for (int i = 0; i < llPhoneBar.getChildCount(); i++) {
                            EditText edtPhone = (EditText) llPhoneBar.getChildAt(i).findViewById(R.id.edt_phone);
                            appendParams(values, "phone" + (i + 1), edtPhone.getText().toString());
                        }

                        saveVendorDetails(values);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            // Timings: selecting shows the timing editor and puts the rows in edit mode.
            // Deselecting restores the summary view and sends the hours.
            case R.id.iv_add_timings:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    finalTimings.setVisibility(View.GONE);
                    editTimings.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    finalTimings.setVisibility(View.VISIBLE);
                    editTimings.setVisibility(View.GONE);
                    JSONArray jDayTime = new JSONArray();


                    // Each day becomes an object such as
                    // {"day":0,"timings":[{"s":"10:00:00","e":"19:00:00"}]}. A day whose time list
                    // is null is sent with an empty timings array.
                    for (DayTimeItem dti : dayTime) {
                        try {
                            JSONObject day = new JSONObject();
                            day.put("day", dti.getDay());
                            JSONArray times = new JSONArray();
                            if (dti.getTime() != null) {
                                for (DayTime dt : dti.getTime()) {
                                    JSONObject time = new JSONObject();
                                    time.put("s", dt.getS());
                                    time.put("e", dt.getE());
                                    times.put(time);
                                }
                            }
                            day.put("timings", times);
                            jDayTime.put(day);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    try {

                        // An empty dayTime sends nothing.
                        if (jDayTime.length() > 0) {
                            JSONObject object = buildRequest();
                            object.put("dayTime", jDayTime);
                            saveVendorDetails(object);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // The header button adds the picked time range to every selected day. The from and to
            // rows open the two time pickers.
            case R.id.rl_time_header:
                addTim();
                break;
            case R.id.rl_time_from:
                openDatePickerFrom();
                break;
            case R.id.rl_time_to:
                openDatePickerTo();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    // Checks a new range and then applies it to every day in dayTemp. Equal start and end is
    // refused. A start after the end, for example 22:00 to 02:00, asks whether the range ends the
    // next day. Otherwise each selected day gets its own copy of the range through verifyTime.
    private void validateTime(final DayTime dt, boolean isNextDay) throws ParseException {
        if (dt.getStartTime() == dt.getEndTime()) {
            Toast.makeText(this, "Invalid time interval", Toast.LENGTH_SHORT).show();

        } else if (!isNextDay && dt.getStartTime() > dt.getEndTime()) {
            // addTim clears dayTemp as soon as this method returns, before the dialog is answered.
            // This copy puts the days back when the user confirms, and dayTemp is cleared again
            // afterwards.
            final TreeMap<Integer, String> days = new TreeMap<>(dayTemp);
            Utils.showMessageOKCancel(ActivityUpdateFoodSpot.this, "Time End in Next day", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        dayTemp.putAll(days);
                        try {
                            validateTime(dt, true);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        dayTemp.clear();
                    }
                    dialogInterface.dismiss();
                }
            }, null, "Yes", "No");
        } else {
            for (int day : dayTemp.keySet()) {
                // A new DayTime for each day, so no two days share one object that verifyTime
                // could later change in place.
                DayTime copy = new DayTime();
                copy.setS(dt.getS());
                copy.setE(dt.getE());
                verifyTime(day, copy);
            }
        }
        btnCheckAllDays.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    // Merges one range into the given day's list. It refuses ranges that overlap the previous or
    // next day, extends or joins ranges on this day, or asks to replace the ones it overlaps.
    // Returns false when it shows an overlap dialog, and true once the list has been updated.
    private boolean verifyTime(final int day, final DayTime dt) throws ParseException {
        boolean validate = false;
        // next, prev and current and their positions are fields, so they are reset on every call.
        // A value left from an earlier day would otherwise send the edits to the wrong entry.
        next = null;
        prev = null;
        current = null;
        nextPos = 0;
        prevPos = 0;
        currentPos = 0;
        for (int i = 0; i < dayTime.size(); i++) {
            // The previous day wraps, so day 0 (Sunday) looks at day 6, and the next-day check
            // below makes day 6 look at day 0.
            if (((day != 0 && dayTime.get(i).getDay() == day - 1) || (day == 0 && dayTime.get(i).getDay() == 6))) {
                prev = dayTime.get(i);
                prevPos = i;
            }
            if (dayTime.get(i).getDay() == day) {
                current = dayTime.get(i);
                currentPos = i;
            }
            if (((day != 6 && dayTime.get(i).getDay() == day + 1) || (day == 6 && dayTime.get(i).getDay() == 0))) {
                next = dayTime.get(i);
                nextPos = i;
            }
        }
        // The dialog callbacks below keep this call's day entry, since a later call resets the
        // fields.
        final DayTimeItem current = this.current;
        final int currentPos = this.currentPos;

        // Cross-day overlap, with DayTime.DAY added to start times to compare across midnight. The
        // dialog only closes, so nothing is added.
        if ((prev != null && prev.getEndTime() > DayTime.DAY + dt.getStartTime()) || (next != null && DayTime.DAY + next.getStartTime() < dt.getVerifiedEndTime())) {
            Utils.showMessageOKCancel(ActivityUpdateFoodSpot.this, "Time Overlap detected. Are you want to change timing for the day.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }, null, "Yes", "No");
        } else if ((prev != null && prev.getEndTime() == DayTime.DAY + dt.getStartTime()) || (next != null && DayTime.DAY + next.getStartTime() == dt.getVerifiedEndTime())) {
            Toast.makeText(this, "....", Toast.LENGTH_SHORT).show();
            validate = true;
        } else if (current != null && current.getTime().size() > 0) {
            boolean add = false;
            final ArrayList<Integer> remove = new ArrayList<Integer>();
            for (int i = 0; i < current.getTime().size(); i++) {
                DayTime dti = current.getTime().get(i);
                // Starts after range i's start and end, and i is the last range, so the new range
                // is appended.
                if (dt.getStartTime() > dti.getStartTime() && dt.getStartTime() > dti.getVerifiedEndTime() && current.getTime().size() == i + 1) {
                    add = true;
                    break;
                } else if (dt.getStartTime() > dti.getStartTime() && dt.getStartTime() == dti.getVerifiedEndTime()) {
                    if (current.getTime().size() - 1 > i)

                        for (int j = i + 1; j < current.getTime().size(); j++) {
                            DayTime sen = current.getTime().get(j);
                            if (dt.getVerifiedEndTime() < sen.getStartTime()) {
                                break;
                            } else if (dt.getVerifiedEndTime() >= sen.getStartTime()) {
                                remove.add(j);
                            }
                        }

                    dayTime.get(currentPos).getTime().get(i).setE(dt.getE());
                    add = false;
                    break;
                } else if (dt.getStartTime() > dti.getStartTime() && dt.getStartTime() < dti.getVerifiedEndTime()) {
                    final int finalI = i;
                    Utils.showMessageOKCancel(ActivityUpdateFoodSpot.this, "Time Overlap detected. Are you want to change timing for " + current.getDayText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            remove.add(finalI);
                            try {

                                if (current.getTime().size() - 1 > finalI)

                                    for (int j = finalI + 1; j < current.getTime().size(); j++) {
                                        DayTime sen = current.getTime().get(j);
                                        if (dt.getVerifiedEndTime() >= sen.getStartTime()) {
                                            remove.add(j);
                                        }


                                    }

                                if (remove.size() > 0) {
                                    ArrayList<DayTime> times = new ArrayList<>();
                                    for (int x = 0; x < dayTime.get(currentPos).getTime().size(); x++) {
                                        if (!remove.contains(new Integer(x))) {
                                            times.add(dayTime.get(currentPos).getTime().get(x));
                                        }
                                    }
                                    dayTime.get(currentPos).getTime().clear();
                                    dayTime.get(currentPos).getTime().addAll(times);

                                }
                                verifyTime(day, dt);
                                btnCheckAllDays.setChecked(false);
                                adapter.notifyDataSetChanged();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            dialogInterface.dismiss();

                        }
                    }, null, "Change", "Cancel");
                    return false;
                } else if (dt.getStartTime() < dti.getStartTime() && dt.getVerifiedEndTime() < dti.getStartTime()) {
                    add = true;
                    break;
                } else if (dt.getStartTime() >= dti.getStartTime() || dt.getVerifiedEndTime() != dti.getStartTime()) {
                    // Starts before range i and runs into it. This asks for the same
                    // replace-and-retry as a start inside a range.
                    if (dt.getStartTime() < dti.getStartTime() && dt.getVerifiedEndTime() > dti.getStartTime()) {
                        final int finalI = i;
                        Utils.showMessageOKCancel(ActivityUpdateFoodSpot.this, "Time Overlap detected. Are you want to change timing for " + current.getDayText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                remove.add(finalI);
                                try {

                                    if (current.getTime().size() - 1 > finalI)

                                        for (int j = finalI + 1; j < current.getTime().size(); j++) {
                                            DayTime sen = current.getTime().get(j);
                                            if (dt.getVerifiedEndTime() >= sen.getStartTime()) {
                                                remove.add(j);
                                            }


                                        }

                                    if (remove.size() > 0) {
                                        ArrayList<DayTime> times = new ArrayList<DayTime>();
                                        for (int x = 0; x < dayTime.get(currentPos).getTime().size(); x++) {
                                            if (!remove.contains(new Integer(x))) {
                                                times.add(dayTime.get(currentPos).getTime().get(x));
                                            }
                                        }
                                        dayTime.get(currentPos).getTime().clear();
                                        dayTime.get(currentPos).getTime().addAll(times);

                                    }
                                    verifyTime(day, dt);
                                    btnCheckAllDays.setChecked(false);
                                    adapter.notifyDataSetChanged();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                dialogInterface.dismiss();

                            }
                        }, null, "Change", "Cancel");


                        return false;
                    } else if (dt.getStartTime() == dti.getStartTime()) {
                        final int finalI = i;
                        Utils.showMessageOKCancel(ActivityUpdateFoodSpot.this, "Time Overlap detected. Are you want to change timing for " + current.getDayText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                remove.add(finalI);
                                try {

                                    if (current.getTime().size() - 1 > finalI)

                                        for (int j = finalI + 1; j < current.getTime().size(); j++) {
                                            DayTime sen = current.getTime().get(j);
                                            if (dt.getVerifiedEndTime() >= sen.getStartTime()) {
                                                remove.add(j);
                                            }


                                        }

                                    if (remove.size() > 0) {
                                        ArrayList<DayTime> times = new ArrayList<DayTime>();
                                        for (int x = 0; x < dayTime.get(currentPos).getTime().size(); x++) {
                                            if (!remove.contains(new Integer(x))) {
                                                times.add(dayTime.get(currentPos).getTime().get(x));
                                            }
                                        }
                                        dayTime.get(currentPos).getTime().clear();
                                        dayTime.get(currentPos).getTime().addAll(times);

                                    }
                                    verifyTime(day, dt);
                                    btnCheckAllDays.setChecked(false);
                                    adapter.notifyDataSetChanged();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                dialogInterface.dismiss();

                            }
                        }, null, "Change", "Cancel");
                        return false;
                    }
                } else {
                    // Ends exactly where range i starts, so i's start moves back to the new start.
                    // Earlier ranges ending at or after that start are dropped. For example,
                    // 09:00–12:00 joins 12:00–14:00 as 09:00–14:00.
                    if (i > 0) {
                        for (int j = i - 1; j >= 0; j--) {
                            DayTime sep = current.getTime().get(j);
                            if (dt.getStartTime() <= sep.getVerifiedEndTime()) {
                                remove.add(j);
                            }
                        }
                    }

                    dayTime.get(currentPos).getTime().get(i).setS(dt.getS());
                    adapter.notifyItemChanged(currentPos);
                    add = false;
                    break;
                }


            }
            if (add) {
                dayTime.get(currentPos).getTime().add(dt);
            }
            // The remove indexes refer to positions before the append, and an appended range sits
            // after all of them, so the filter stays correct.
            if (remove.size() > 0) {
                ArrayList<DayTime> times = new ArrayList<>();
                for (int x = 0; x < dayTime.get(currentPos).getTime().size(); x++) {
                    if (!remove.contains(new Integer(x))) {
                        times.add(dayTime.get(currentPos).getTime().get(x));
                    }
                }
                dayTime.get(currentPos).getTime().clear();
                dayTime.get(currentPos).getTime().addAll(times);

            }
            // Keeps the day's ranges in start order, which the walk above relies on the next time
            // it runs.
            sortByTime(dayTime.get(currentPos).getTime());
            validate = true;

        } else if (current == null) {
            DayTimeItem dayTimeItem = new DayTimeItem();
            dayTimeItem.setDay(day);
            ArrayList<DayTime> dayTimes = new ArrayList<>();
            dayTimes.add(dt);
            dayTimeItem.setTime(dayTimes);
            dayTime.add(dayTimeItem);
            validate = true;
        } else {

            current.getTime().add(dt);
            sortByTime(current.getTime());
            validate = true;

        }


        return validate;
    }


    // Sorts one day's ranges in place, so verifyTime can look only at later or earlier indexes
    // when merging.
    private void sortByTime(ArrayList<DayTime> dayTimes) {

        Collections.sort(dayTimes, new Comparator<DayTime>() {


            // Sorts ascending by start time. A ParseException counts the two times as equal.
            @Override
            public int compare(DayTime time1, DayTime time2) {
                int return_code = 0;
                try {
                    return_code = time2.getStartTime() == time1.getStartTime() ? 0 : time2.getStartTime() <= time1.getStartTime() ? 1 : -1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return return_code;
            }

        });

    }

    // Working state for verifyTime.
    int currentPos, nextPos, prevPos;
    // prev and next are the neighbouring days' entries that the cross-day checks in verifyTime
    // read.
    DayTimeItem next = null, prev = null, current = null;

    // Adds the picked range to the selected days. Both labels are parsed from "hh:mm a" and stored
    // as "kk:mm:ss", for example "10:00 AM" becomes "10:00:00". Afterwards the day selection is
    // always cleared and the day bar rebuilt, even when validateTime left a dialog open.
    private void addTim () {
        if (dayTemp.isEmpty()) {
            Toast.makeText(this, "Please select days", Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (!tvFromTime.getText().toString().isEmpty() && !tvFromTo.getText().toString().isEmpty()) {
                    Date start = sdf.parse(tvFromTime.getText().toString());
                    Date end = sdf.parse(tvFromTo.getText().toString());
                    DayTime dayTime = new DayTime();
                    dayTime.setS(sdformat.format(start));
                    dayTime.setE(sdformat.format(end));
                    validateTime(dayTime, false);

                } else {
                    Toast.makeText(this, "Please select time", Toast.LENGTH_SHORT).show();

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dayTemp.clear();
            generateDayBar(timeTemp);
            btnCheckAllDays.setChecked(false);
        }
    }

    // Rebuilds the seven day chips. Days found in the given maps are disabled, then dayTemp is
    // emptied so the new bar starts with nothing selected. Each chip's view id is its day number,
    // 0 to 6, which the click handler uses as the dayTemp key.
    private void generateDayBar (HashMap<String, TreeMap<Integer, String>> dimedata) {
        if (!dimedata.isEmpty()) {
            for (Map.Entry<String, TreeMap<Integer, String>> tmp : dimedata.entrySet()) {
                dayTemp.putAll(tmp.getValue());
            }
        }
        dayBar.removeAllViews();
        for (int i = 0; i < arrDays.length; i += 1) {

            CardView card = (CardView) LayoutInflater.from(this).inflate(R.layout.day_text_view, null);
            TextView day = (TextView) card.findViewById(R.id.day);
            day.setText(arrDays[i].substring(0, 3));
            day.setId(i);
            day.setEnabled(!dayTemp.containsKey(i));
            day.setSelected(false);
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselecting a day unchecks "all days" with its listener detached, so
                    // onCheckedChanged does not clear the other selected days.
                    if (dayTemp.containsKey(view.getId())) {
                        dayTemp.remove(view.getId());
                        btnCheckAllDays.setOnCheckedChangeListener(null);
                        btnCheckAllDays.setChecked(false);
                        btnCheckAllDays.setOnCheckedChangeListener(ActivityUpdateFoodSpot.this);
                    } else {
                        dayTemp.put(view.getId(), arrDays[view.getId()]);
                    }
                    view.setSelected(dayTemp.containsKey(view.getId()));
                    // Selecting the seventh day checks "all days", which fires onCheckedChanged
                    // and fills dayTemp with every day.
                    if (dayTemp.size() == 7) {
                        btnCheckAllDays.setChecked(true);
                    }
                }
            });
            dayBar.addView(card);
        }
        dayTemp.clear();
    }

    // Orders the entries by the smallest day number in each TreeMap, which is its first key. For
    // example, {"a":{3},"b":{1}} becomes b then a. A LinkedHashMap keeps that order, and an empty
    // TreeMap value makes next() throw.
    private static HashMap<String, TreeMap<Integer, String>> sortByValues(HashMap<String, TreeMap<Integer, String>> map) {
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator<Map.Entry<String, TreeMap<Integer, String>>>() {
            public int compare(Map.Entry<String, TreeMap<Integer, String>> o1,
                               Map.Entry<String, TreeMap<Integer, String>> o2) {
                int f = o1.getValue().entrySet().iterator().next().getKey();
                int s = o2.getValue().entrySet().iterator().next().getKey();
                return f == s ? 0 : f > s ? 1 : -1;
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    // Editing on: enables the field, focuses it, puts the cursor at the end and asks for the soft
    // keyboard. Editing off: disables the field and hides the keyboard from the focused view's
    // window.
    private void setEditedState(EditText view, boolean isEdited, ImageView imageview) {
        if (isEdited) {
            view.setEnabled(true);
            view.requestFocus();
            view.setSelection(view.getText().toString().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            view.setEnabled(false);
            // getCurrentFocus can be null when no view has focus. The resulting exception is
            // swallowed, leaving the keyboard as it was.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onLoadFinished(int type, ServerResponse rdata, Message messege) {
        super.onLoadFinished(type, rdata, messege);
        try {
            if (rdata.getException() == null) {
                if (rdata.getResponseCode() == 200) {
                    switch (type) {
                        // Reverse-geocode answers: the first result's formatted address goes into
                        // the address field. Any status other than "OK" leaves the field as it
                        // was.
                        case R.id.CURRENT_LOCATION:
                        case R.id.GET_CENTRAL_LOCATION:
                            try {
                                JSONObject object = new JSONObject(rdata.getServerResponse());
                                if (object.getString("status").equals("OK")) {
                                    JSONArray results = object.optJSONArray("results");
                                    vendorLocation.setText(results.optJSONObject(0).optString("formatted_address"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Place lookups: the address text and selectedLatLng both come from the
                        // first result's geometry.location.
                        case R.id.GET_PLACE_LOCATION:
                            try {
                                JSONObject object = new JSONObject(rdata.getServerResponse());
                                if (object.getString("status").equals("OK")) {
                                    JSONArray results = object.optJSONArray("results");
                                    object = results.optJSONObject(0);
                                    vendorLocation.setText(object.optString("formatted_address"));
                                    JSONObject location = object.getJSONObject("geometry").getJSONObject("location");
                                    selectedLatLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Types answer: with errorCode 0, the types are appended to typeArray and
                        // the adapter for the type dialog is built.
                        case R.id.GET_FOOD_SPOT_TYPE:
                            Gson gson1 = new Gson();
                            FoodSpotWrapper foodSpotType = gson1.fromJson(rdata.getServerResponse(), FoodSpotWrapper.class);
                            if (foodSpotType.errorCode == 0) {
                                typeArray.addAll(foodSpotType.result);
                                categorySpinnerAdapter = new CategorySpinnerAdapter(this, R.layout.custom_spinner_category_layout_item, (ArrayList<FoodSpotType>) typeArray);
                            }
                            break;
                        // Every other id, including UPDATE_VENDOR_CONTENT, is read as a
                        // VendorCreated. On errorCode 0 the server's errstr is shown and RESULT_OK
                        // is set for the launching activity.
                        default:
                            Gson gson = new Gson();
                            VendorCreated created = gson.fromJson(rdata.getServerResponse(), VendorCreated.class);
                            if (created.errorCode == 0) {
                                Toast.makeText(this, created.errstr, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                            }

                            break;
                    }
                } else {
                    getSnackbar(Snackbar.LENGTH_SHORT, "Request failed: " + rdata.getResponseCode(), "").show();
                }
            } else {
                getSnackbar(Snackbar.LENGTH_SHORT, rdata.getException().getLocalizedMessage(), "").show();
            }
        } catch (Exception e) {
            getSnackbar(Snackbar.LENGTH_SHORT, e.getLocalizedMessage(), "").show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // With no coordinates the map is left as it is. Otherwise old markers are cleared, the
        // camera zooms to level 14 on the point, and one marker is titled with the address text.
        if (selectedLatLng != null) {
            googleMap.clear();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 14));
            googleMap.addMarker(new MarkerOptions()
                    .position(selectedLatLng)
                    .title(vendorLocation.getText().toString()));
        }

    }

    // Adds a phone row with the given number, but only when there are fewer than two rows and
    // verify passes. With no rows, verify passes, so a first row is always added. A first row
    // "12345" (5 characters) fails verify, so no second row is added.
    private void addPhonePan(String phone) {
        if (verify() && llPhoneBar.getChildCount() < 2) {
            final View edtView = LayoutInflater.from(this).inflate(R.layout.layout_phone_layout, null, false);
            final EditText edtPhone = (EditText) edtView.findViewById(R.id.edt_phone);
            edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        String con = ((EditText) view).getText().toString();
                        // On losing focus, lengths up to 6 or over 13 are shown in red, and
                        // anything in between in the normal dark colour.
                        if (con.length() <= 6 || con.length() > 13) {
                            edtPhone.setTextColor(0xFFFF3333);
                        } else {
                            edtPhone.setTextColor(0xFF414141);
                        }

                    }
                }
            });
            contact.add(edtView);
            ImageView iv = (ImageView) edtView.findViewById(R.id.ivdel);
            iv.setTag(edtView);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon is selected only if the row was created with a number. Then it
                    // deletes the row, renumbers the rest through verify, and adds a blank row
                    // when none are left. On a blank row the icon adds another row instead.
                    if (view.isSelected()) {
                        llPhoneBar.removeView((View) view.getTag());
                        verify();
                        if (llPhoneBar.getChildCount() == 0) {
                            addPhonePan("");
                        }
                    } else {
                        addPhonePan("");
                    }
                }
            });
            // The hint is numbered by the row's position, so the first row reads 1 and the second
            // reads 2.
            edtPhone.setHint(String.format(getResources().getString(R.string.contact_hint), "" + (llPhoneBar.getChildCount() + 1)));
            edtPhone.requestFocus();
            edtPhone.setText(phone);
            iv.setSelected(!phone.equals(""));
            llPhoneBar.addView(edtView);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CATEGORY_RESULT:

                if (data != null) {

                    // The returned list replaces mCategoryList and is joined with ", " for the
                    // label, the same way setData does it.
                    mCategoryList = data.getParcelableArrayListExtra("category");

                    if (mCategoryList.size() == 0) {
                        tvSelCategory.setText("");
                    } else {
                        StringBuilder mBuilder = new StringBuilder("");
                        for (int i = 0; i < mCategoryList.size(); i++) {
                            if (i > 0) {
                                mBuilder.append(", ");
                            }
                            mBuilder.append(mCategoryList.get(i).getName());
                        }
                        tvSelCategory.setText(mBuilder);
                    }
                }

                break;
            case LOCATION_RESULT:
                if (data != null) {
                    // Checking the box from "isCurrent" fires its listener, which starts a new
                    // device location fix through getLocation.
                    myLocation.setChecked(data.getBooleanExtra("isCurrent", false));
                    vendorLocation.setText(data.getStringExtra("address"));
                    // Missing coordinate extras default to 0.0.
                    selectedLatLng = new LatLng(data.getDoubleExtra("lat", 0.00), data.getDoubleExtra("lng", 0.00));
                }
                break;
        }

    }

    // Checks the phone rows in order and renumbers their hints. Lengths of 7 to 13 characters pass
    // and are shown dark. The first row outside that range is focused, shown in red, and makes the
    // result false. With no rows the result is true.
    private boolean verify() {
        boolean valid = true;
        if (llPhoneBar.getChildCount() < 2) {
            valid = true;
        }
        for (int i = 0; i < llPhoneBar.getChildCount(); i++) {
            EditText edtPhone = (EditText) llPhoneBar.getChildAt(i).findViewById(R.id.edt_phone);
            edtPhone.setHint(String.format(getResources().getString(R.string.contact_hint), "" + (i + 1)));
            String con = edtPhone.getText().toString();
            if (con.length() <= 6 || con.length() > 13) {
                edtPhone.requestFocus();
                edtPhone.setTextColor(0xFFFF3333);
                valid = false;
                break;
            } else {
                valid = true;
                edtPhone.setTextColor(0xFF414141);
            }
        }
        return valid;
    }

    // Start position of the radial time picker, set from the label before each picker opens.
    int mHour, mMinute;

    // Opens the opening-time picker at the label's time, or at 10:00 AM when the label is empty.
    // The picked time is written back in "hh:mm a" form, for example 19:05 becomes "07:05 PM".
    private void openDatePickerFrom () {
        Date d = null;
        try {
            if (!tvFromTime.getText().toString().equalsIgnoreCase("")) {
                d = sdf.parse(tvFromTime.getText().toString());
            } else {
                d = sdf.parse("10:00 AM");
            }
        } catch (Exception ex) {
        }

        Calendar c = Calendar.getInstance();
        c.setTime(d);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialogFragment, int hourOfDay, int minute) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        tvFromTime.setText(sdf.format(c.getTime()));
                    }
                })
                .setThemeCustom(R.style.AppTheme)
                .setStartTime(mHour, mMinute)
                .setForced12hFormat();
        rtpd.show(getSupportFragmentManager(), "test");

    }

    // Opens the closing-time picker at the label's time, or at 7:00 PM when the label is empty,
    // and writes the result back in the same "hh:mm a" form.
    private void openDatePickerTo () {
        try {
            if (tvFromTo.getText().toString().equalsIgnoreCase("")) {
                date = sdf.parse("7:00 PM");
            } else {
                date = sdf.parse(tvFromTo.getText().toString());
            }
        } catch (Exception ex) {
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialogFragment, int hourOfDay, int minute) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        tvFromTo.setText(sdf.format(c.getTime()));
                    }
                })
                .setThemeCustom(R.style.AppTheme)
                .setStartTime(mHour, mMinute)
                .setForced12hFormat();
        rtpd.show(getSupportFragmentManager(), "test");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (timeTemp.isEmpty()) {
            if (!b) {
                dayTemp.clear();
            }
            for (int i = 0; i < dayBar.getChildCount(); i++) {
                // Each card's first child is taken as its day TextView, matching the layout that
                // generateDayBar inflates.
                TextView tv = (TextView) ((CardView) dayBar.getChildAt(i)).getChildAt(0);
                if (tv != null) {
                    tv.setSelected(b);
                    if (b) {
                        dayTemp.put(i, arrDays[i]);
                    }
                }
            }
        } else {
            if (b) {
                compoundButton.setChecked(false);
                Toast.makeText(this, getString(R.string.all_days_notavailable), Toast.LENGTH_LONG).show();
            }
        }
    }
}
