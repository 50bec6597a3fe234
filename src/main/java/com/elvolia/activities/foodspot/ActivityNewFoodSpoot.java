/*
 * Runs a form for creating a food spot (vendor) that can span two pages, and submits it to the app
 * server. Startup requests the list of food spot types. The type picked in the spinner sets
 * addressType and urlType, which decide which sections show and what validation demands. Location,
 * photos, categories, tags and opening hours each fill shared fields: selectedLatLng,
 * imagePathArray, mCategoryList, serviceTagArray, and timeTemp through dayTemp. createFoodSpot
 * copies all of them into params and starts the CREATE_VENDOR loader, which onCreateLoader builds
 * from params. Every network reply comes back through onLoadFinished, which picks a branch by
 * loader id.
 */
package com.elvolia.activities.foodspot;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.gallery.activities.ImagePickerActivity;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ActivityCuisines;
import com.elvolia.activities.CropperDialogue;
import com.elvolia.activities.RecordVideoPostsActivity;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.location.SearchLocationMapActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CategorySpinnerAdapter;
import com.elvolia.adapter.ChooseLocationAdapter;
import com.elvolia.adapter.RecomnedationDishAdapter;
import com.elvolia.adapter.SimpleImageAdapter;
import com.elvolia.fragments.dialogs.SelectsTagsDialogFragment;
import com.elvolia.models.CCDItem;
import com.elvolia.models.FoodSpotType;
import com.elvolia.models.ImageItem;
import com.elvolia.models.responcewraper.FoodSpotWrapper;
import com.elvolia.oldmodels.VendorCreated;
import com.elvolia.oldmodels.map.PredictionsItem;
import com.elvolia.services.PostVendorImagesService;
import com.elvolia.util.Constants;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.Utils;
import com.elvolia.widget.ProfileImageView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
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

/**
 * One instance handles view clicks, the all-days checkbox and list clicks from both the
 * recommendation and photo adapters; onListItemClick tells the adapters apart by holder type.
 */
public class ActivityNewFoodSpoot extends OptionsBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseAdapter.OnListItemClick<Object, BaseAdapter.ItemHolder> {
    /**
     * Result code for the cropper screen; its result shows Constants.cropPhoto as the vendor
     * image.
     */
    private static final int CROPPER_REQUEST = 111;
    /**
     * Result code for the multi-select image picker that fills the photo grid.
     */
    private static final int GALLERY_REQUEST = 1;
    /**
     * Result code for the system image picker used only for the vendor image; its result is sent
     * on to the cropper.
     */
    private static final int GALLERY_REQUEST_FOR_CAM = 1111;


    /**
     * Result code for the map search screen; its result supplies the address, the point and the
     * current-location flag.
     */
    public static final int LOCATION_RESULT = 1000;
    /**
     * Result code for the cuisine picker; its result replaces mCategoryList.
     */
    private static final int CATEGORY_RESULT = 2000;

    private EditText recomDishes;

    /**
     * Checked before the RESULT_OK switch in onActivityResult, so a result that is neither OK nor
     * cancelled can still show its "error_msg" extra.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 0x1001;
    /**
     * Request code for the location permission request; onRequestPermissionsResult only handles
     * denial for it, because its switch acts on code 1339 alone.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    /**
     * Result code for the in-app camera screen, which returns a file path under "filepath".
     */
    private final int CAMERA_REQUEST = 1002;

    /**
     * Day names from resources; a day's index in this array is its key in dayTemp and timeTemp and
     * the id of its day button.
     */
    private String[] arrDays;

    /**
     * Days picked in the day bar for the range now being edited, keyed by index into arrDays; a
     * TreeMap keeps iteration in day order.
     */
    private TreeMap<Integer, String> dayTemp = new TreeMap<>();
    /**
     * Committed opening hours, keyed "start#end" in sdf format, for example "10:00 AM#07:00 PM",
     * each mapped to its days; the day bar disables days already used by a key.
     */
    private HashMap<String, TreeMap<Integer, String>> timeTemp = new HashMap<>();

    /**
     * Start and end of the range being edited, always written by sdf.format, so parsing them back
     * with sdf succeeds.
     */
    private TextView tvFromTime;
    private TextView tvFromTo;

    private CheckBox myLocation;
    private Spinner typeOfFoodSpot;
    private LocationTracker tracker;
    private LinearLayout timePan;
    private LinearLayout dayBar;
    private CheckBox btnCheckAllDays;
    private EditText edtVendorName;
    private EditText edtVendorDescription;
    private EditText landmark;
    private AutoCompleteTextView edtVendorLocation;
    private RecyclerView rclPhotoList, rclRecommendation;
    private RelativeLayout llTimePan;
    private RelativeLayout llPhonePan;
    private LinearLayout llPhoneBar;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private TextView rl_phone_header;
    private ProgressBar progressDialog;
    private ProfileImageView ivVendorImage;
    /**
     * Parameters of the create request; createFoodSpot clears and fills it, getShortAddress adds
     * address parts, and onCreateLoader hands it to NetworkLoader for CREATE_VENDOR.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Suggestion adapter for the location field; setLocatenText detaches it briefly.
     */
    ChooseLocationAdapter adAutoLocation;
    private ImageButton ibRemove;
    private RelativeLayout rlImageIndicator;
    private RelativeLayout rlCategoryHeader;
    private TextView rlTimeHeader;
    private RelativeLayout rlPhoneTimingHeader;
    private TextView selectedServiceTags;
    private RelativeLayout rlSelectedCategoryContainer;
    private TextView tvSelCategory;
    private TextView serviceTags;


    private LinearLayout rlTimeFrom;
    private LinearLayout rlTimeTo;
    /**
     * Bitmap decoded from the REQUEST_CODE_UPDATE_PIC result path and shown as the vendor image.
     */
    private Bitmap myBitmap;
    private TextView tvCategoryHeading;

    private String imagePath;
    private Snackbar snackbar;
    private SimpleImageAdapter imageStoryAdapter;


    /**
     * Static, so findAllViews replaces it with an empty list to keep one activity's categories
     * from reaching the next; a CATEGORY_RESULT replaces it again.
     */
    private static ArrayList<CCDItem> mCategoryList;

    /**
     * Start position for the time pickers, taken from the parsed text of the field being edited.
     */
    private int mHour, mMinute;
    private Button tvDone;
    private RecomnedationDishAdapter recomnedationDishAdapter;
    private ImageView addPhoto;

    /**
     * Used both to format picked times and to parse them back for comparison and submission;
     * Locale.ENGLISH fixes the AM/PM markers whatever the device language.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Null until the device tracker, a place lookup or the map screen supplies a point; cleared
     * when the chosen type needs no address.
     */
    private LatLng selectedLatLng;
    /**
     * Working value of openDatePickerTo; openDatePickerFrom uses a local variable instead.
     */
    private Date date = null;
    /**
     * Receives every phone row that addPhonePan inflates.
     */
    private ArrayList<View> contact = new ArrayList<>();
    private TextView vendorLocation;
    private ImageView ivVendorImg;
    /**
     * Empty unless the launching intent has extras; "UserStory" switches on the mode where the
     * form returns the new vendor to the caller.
     */
    private String fromWhere = "";
    /**
     * The same list object is given to recomnedationDishAdapter, so adding or removing here
     * followed by notifyDataSetChanged updates the row.
     */
    private ArrayList<String> recommendationsItemArrayList = new ArrayList<>();
    private ImageView mapPreview;
    /**
     * "notRequired", "optional" or "required", set from the type's address flag 0, 1 or 2; empty
     * until a type with both flags is chosen.
     */
    private String addressType = "";
    /**
     * Same three values as addressType, set from the type's URL flag.
     */
    private String urlType = "";
    /**
     * Tracks the page only in "UserStory" mode, where the menu item moves between pages.
     */
    private boolean isFirstPage = true;
    /**
     * Captured in onPrepareOptionsMenu and null until then.
     */
    private MenuItem more;
    /**
     * Index 0 holds a placeholder entry added in onLoadFinished, so spinner positions equal list
     * indices and position 0 means no type was chosen.
     */
    private List<FoodSpotType> typeArray = new ArrayList<>();
    /**
     * Grid images plus a trailing item whose toString() equals "addMore" whenever the list is not
     * empty; the 10-image limits count that sentinel, so a full grid has 11 entries.
     */
    private ArrayList<ImageItem> imagePathArray = new ArrayList<>();
    private TextView tvAddPhoto;
    /**
     * Set just before imageSelectionOptions; true sends the picked or captured image to the
     * cropper for the vendor image, false adds it to the photo grid.
     */
    private boolean isImageForVendor = false;
    /**
     * Characters refused by filter when typed into the vendor name.
     */
    private String blockCharacterSet = "~#^|$%&*!=+";
    /**
     * Raw list of "badgesId" values from the tag dialog; sent back as "alreadySelected" and
     * submitted as its toString().
     */
    private ArrayList serviceTagArray = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_vendor);
        // Must run before findAllViews, because findAllViews calls generateDayBar, which reads
        // arrDays.
        arrDays = getResources().getStringArray(R.array.days_of_week);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Binds every view field; tvDone and the other fields are null before this call.
        findAllViews();
        // In "UserStory" mode the button submits at once; otherwise it first reads "Add More Info"
        // and leads to the second page.
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra("fromWhere");
            if (fromWhere.equalsIgnoreCase("UserStory")) {
                tvDone.setText(R.string.done);
            } else {
                tvDone.setText(R.string.add_more_info);
            }
        } else {
            tvDone.setText(R.string.add_more_info);
        }
        // The spinner stays empty until the GET_FOOD_SPOT_TYPE reply reaches onLoadFinished.
        getFoodSpotType();
        // Adds the first phone row: verify() on an empty bar returns true and the child count is
        // below 2.
        addPhonePan();
    }

    /**
     * Builds a JSON body naming the "getFoodspotTypes" method with the user's token, device id and
     * user id, and runs it as the GET_FOOD_SPOT_TYPE loader.
     */
    private void getFoodSpotType() {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "getFoodspotTypes");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // onCreateLoader passes ids other than CREATE_VENDOR to the base class with this bundle,
        // so this request does not use params.
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
        bundle.putString("json_req_str", object.toString());
        bundle.putString("request_type", "POST");
        // restartLoader drops any earlier loader with this id, so each call sends a fresh request.
        if (getSupportLoaderManager() != null) {
            getSupportLoaderManager(progressBar).restartLoader(R.id.GET_FOOD_SPOT_TYPE, bundle, this);
        }
    }

    /**
     * The button label doubles as page state: outside "UserStory" mode "Done" means the second
     * page is showing, while in that mode isFirstPage tracks the page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Back from the second page returns to the first; back from the first page asks before
            // discarding.
            case android.R.id.home:
                if (tvDone.getText().toString().equalsIgnoreCase("Done") && fromWhere.equalsIgnoreCase("UserStory")) {
                    if (!isFirstPage) {
                        more.setVisible(true);
                        visibleFirstPage();
                        isFirstPage = true;
                    } else {
                        askUserToDiscardChange();
                    }
                } else if (tvDone.getText().toString().equalsIgnoreCase("Done")) {
                    visibleFirstPage();
                    tvDone.setText("Add More info");
                } else {
                    askUserToDiscardChange();
                }
                handled = true;
                break;
            // The same menu item reads "More" in "UserStory" mode and moves to page two, and reads
            // "Done" otherwise and submits after validation.
            case R.id.edit:
                if (fromWhere.equalsIgnoreCase("UserStory")) {
                    visibleSecondPage();
                    more.setVisible(false);
                    ((TextView) findViewById(R.id.vendor_name)).setText(edtVendorName.getText().toString());
                    isFirstPage = false;
                } else {
                    // A failed check has already shown its own toast, so nothing more is done
                    // here.
                    if (webserviceValidation()) {
                        createFoodSpot();
                    }
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * The positive button is labelled "Cancel" and only closes the dialog; the negative "Discard"
     * leaves through onBackPressed.
     */
    private void askUserToDiscardChange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure you want to discard the information?");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Mirror of visibleSecondPage; a view added to either page needs a matching line in both
     * methods.
     */
    private void visibleFirstPage() {
        findViewById(R.id.ll_desc).setVisibility(View.GONE);
        findViewById(R.id.create_photo_layout).setVisibility(View.GONE);


        // The add-image placeholder shows only while no vendor photo is held in Constants.photo.
        if (Constants.photo == null) {
            findViewById(R.id.rl_add_image).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.rl_add_image).setVisibility(View.GONE);

        }
        findViewById(R.id.fl_add_photo).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_create_vendor).setVisibility(View.GONE);
        findViewById(R.id.ll_create_vendor_timings).setVisibility(View.GONE);
        findViewById(R.id.rl_add_phone_timing).setVisibility(View.GONE);
        findViewById(R.id.vendor_name_card).setVisibility(View.VISIBLE);
        edtVendorDescription.setVisibility(View.VISIBLE);

        findViewById(R.id.ll_recom).setVisibility(View.GONE);
        findViewById(R.id.landscape).setVisibility(View.VISIBLE);
        findViewById(R.id.tildesc).setVisibility(View.GONE);
        findViewById(R.id.rl_category_container).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_recom).setVisibility(View.GONE);
        findViewById(R.id.vendor_name).setVisibility(View.GONE);
        findViewById(R.id.ll_vendor_card).setVisibility(View.GONE);
        findViewById(R.id.ll_create_service_tags).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the type, category and tag inputs and shows description, photos, timings,
     * recommendations and the vendor preview card.
     */
    private void visibleSecondPage() {
        findViewById(R.id.ll_create_service_tags).setVisibility(View.GONE);
        findViewById(R.id.ll_desc).setVisibility(View.VISIBLE);
        findViewById(R.id.create_photo_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_add_image).setVisibility(View.GONE);
        findViewById(R.id.fl_add_photo).setVisibility(View.GONE);
        findViewById(R.id.ll_create_vendor).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_create_vendor_timings).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_add_phone_timing).setVisibility(View.GONE);
        findViewById(R.id.vendor_name_card).setVisibility(View.GONE);
        findViewById(R.id.ll_recom).setVisibility(View.VISIBLE);
        findViewById(R.id.landscape).setVisibility(View.GONE);
        findViewById(R.id.tildesc).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_category_container).setVisibility(View.GONE);
        findViewById(R.id.ll_recom).setVisibility(View.VISIBLE);
        findViewById(R.id.vendor_name).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_vendor_card).setVisibility(View.VISIBLE);
    }

    /**
     * Called from onCreate after setContentView; also resets static state and draws the first day
     * bar.
     */
    @Override
    protected void findAllViews() {
        landmark = (EditText) findViewById(R.id.edt_vendor_landscpe);
        // Replaces the static list so a new screen starts with no categories.
        mCategoryList = new ArrayList<>();
        addPhoto = (ImageView) findViewById(R.id.add_imagess);
        mapPreview = (ImageView) findViewById(R.id.mapPreview);
        addPhoto.setOnClickListener(this);
        recomDishes = (EditText) findViewById(R.id.ed_recom_dishes);
        ivVendorImg = (ImageView) findViewById(R.id.iv_vend_image);
        vendorLocation = (TextView) findViewById(R.id.vendor_location);
        typeOfFoodSpot = (Spinner) findViewById(R.id.spn_food_spot);
        myLocation = (CheckBox) findViewById(R.id.myLocation);
        progressDialog = (ProgressBar) findViewById(R.id.dialogloc);
        timePan = (LinearLayout) findViewById(R.id.time_pan);
        dayBar = (LinearLayout) findViewById(R.id.day_bar);
        llTimePan = (RelativeLayout) findViewById(R.id.ll_time_pan);

        llPhonePan = (RelativeLayout) findViewById(R.id.ll_phone_pan);
        llPhoneBar = (LinearLayout) findViewById(R.id.ll_phone_container);
        btnCheckAllDays = (CheckBox) findViewById(R.id.checkbox_all_days);
        rl_phone_header = (TextView) findViewById(R.id.rl_phone_header);
        ivVendorImage = (ProfileImageView) findViewById(R.id.iv_vendor_image);
        ivVendorImage.setScaleType(ImageView.ScaleType.CENTER);
        tvDone = (Button) findViewById(R.id.tvDone);
        rlImageIndicator = (RelativeLayout) findViewById(R.id.rl_add_image);
        ibRemove = (ImageButton) findViewById(R.id.ib_remove);
        edtVendorLocation = (AutoCompleteTextView) findViewById(R.id.edt_vendor_location);
        edtVendorName = (EditText) findViewById(R.id.edt_vendor_name);
        // filter is a field with an initializer, so it already exists when this runs from
        // onCreate.
        edtVendorName.setFilters(new InputFilter[]{filter});
        edtVendorDescription = (EditText) findViewById(R.id.edt_vendor_description);
        rlCategoryHeader = (RelativeLayout) findViewById(R.id.rl_category_header);
        tvCategoryHeading = (TextView) findViewById(R.id.tv_category_heading);
        rlSelectedCategoryContainer = (RelativeLayout) findViewById(R.id.rl_selected_category_container);
        tvSelCategory = (TextView) findViewById(R.id.tvCategory);
        rlPhoneTimingHeader = (RelativeLayout) findViewById(R.id.rl_add_phone_timing);
        rlTimeHeader = (TextView) findViewById(R.id.rl_time_header);
        rlTimeFrom = (LinearLayout) findViewById(R.id.rl_time_from);
        rlTimeTo = (LinearLayout) findViewById(R.id.rl_time_to);
        tvFromTime = (TextView) findViewById(R.id.tv_from_time);
        tvFromTo = (TextView) findViewById(R.id.tv_from_to);
        rclPhotoList = (RecyclerView) findViewById(R.id.rcl_photo);
        serviceTags = (TextView) findViewById(R.id.tv_service_tags);
        serviceTags.setOnClickListener(this);


        // Horizontal row of recommended dishes; taps come back through onListItemClick.
        rclRecommendation = (RecyclerView) findViewById(R.id.rcl_recomendation);
        rclRecommendation.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recomnedationDishAdapter = new RecomnedationDishAdapter(this, recommendationsItemArrayList, R.layout.suggested_vendors_list_item);


        recomnedationDishAdapter.setOnListItemClick(this);
        rclRecommendation.setAdapter(recomnedationDishAdapter);

        // Three-column photo grid with a 2dp gap between cells.
        RecyclerView.LayoutManager photomanager = new GridLayoutManager(this, 3);
        imageStoryAdapter = new SimpleImageAdapter(this, imagePathArray, R.layout.grid_image_like_layout);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen._2dp);
        rclPhotoList.addItemDecoration(itemDecoration);
        rclPhotoList.setLayoutManager(photomanager);
        rclPhotoList.setAdapter(imageStoryAdapter);

        // Both adapters report to onListItemClick; the photo grid's remove icon has id R.id.like.
        imageStoryAdapter.setOnListItemClick(this);
        tvAddPhoto = (TextView) findViewById(R.id.imageViewphoto);
        tvAddPhoto.setOnClickListener(this);
        rlImageIndicator.setOnClickListener(this);
        rl_phone_header.setOnClickListener(this);
        btnCheckAllDays.setOnCheckedChangeListener(this);
        btnCheckAllDays.setOnCheckedChangeListener(this);
        tvDone.setOnClickListener(this);
        ivVendorImage.setOnClickListener(this);
        ibRemove.setOnClickListener(this);
        mapPreview.setOnClickListener(this);
        findViewById(R.id.iv_plus_recom).setOnClickListener(this);
        selectedServiceTags = (TextView) findViewById(R.id.tv_slected_tags);


        rlCategoryHeader.setOnClickListener(this);
        rlPhoneTimingHeader.setOnClickListener(this);
        rlTimeHeader.setOnClickListener(this);
        rlTimeTo.setOnClickListener(this);
        rlTimeFrom.setOnClickListener(this);


        // Suggestions for the location field; choosing one triggers a place lookup.
        adAutoLocation = new ChooseLocationAdapter(this, R.layout.place_list);
        edtVendorLocation.setAdapter(adAutoLocation);
        // Long press clears the address without reopening suggestions; returning false leaves the
        // long press unconsumed, so the default handling still runs.
        edtVendorLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setLocatenText("");
                return false;
            }
        });
        // A chosen suggestion is geocoded by its place id; the reply sets both the text and
        // selectedLatLng, and the device-location box is cleared because the address now comes
        // from search.
        edtVendorLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PredictionsItem prediction = (PredictionsItem) parent.getItemAtPosition(position);
                Utils.hideKeyBoard(ActivityNewFoodSpoot.this);
                getLocationByPlace(R.id.GET_PLACE_LOCATION, prediction.place_id);
                myLocation.setChecked(false);
            }


        });
        // Only checking starts a lookup; unchecking does nothing here.
        myLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) getLocation();
            }
        });
        // With timeTemp empty, every day button starts enabled and unselected.
        generateDayBar(timeTemp);
        // Constants.photo is static, so a vendor image left by an earlier screen is dropped.
        Constants.photo = null;
        // The listener is already attached, but setting false does not start a lookup.
        myLocation.setChecked(false);
        // position indexes typeArray directly, which the placeholder at index 0 makes possible.
        typeOfFoodSpot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (typeArray.get(position).getAddReq() != null && typeArray.get(position).getUrlReq() != null) {

                    // Checking myLocation fires its listener and starts getLocation only if the
                    // box was unchecked; CompoundButton reports only real changes.
                    if (typeArray.get(position).getAddReq().equalsIgnoreCase("1")) {
                        findViewById(R.id.map_layout).setVisibility(View.VISIBLE);
                        myLocation.setChecked(true);
                        addressType = "optional";

                    }
                    // A type without an address also clears the point and the text, so
                    // createFoodSpot sends neither coordinates nor a location name and skips
                    // geocoding.
                    if (typeArray.get(position).getAddReq().equalsIgnoreCase("0")) {
                        myLocation.setChecked(false);
                        findViewById(R.id.map_layout).setVisibility(View.GONE);
                        addressType = "notRequired";
                        selectedLatLng = null;
                        setLocatenText("");

                    }
                    // Validation will refuse an empty location text for this type.
                    if (typeArray.get(position).getAddReq().equalsIgnoreCase("2")) {
                        addressType = "required";
                        myLocation.setChecked(true);
                        findViewById(R.id.map_layout).setVisibility(View.VISIBLE);

                    }
                    // Flag values other than "0", "1" or "2" match no branch and leave urlType
                    // unchanged.
                    if (typeArray.get(position).getUrlReq().equalsIgnoreCase("0")) {
                        findViewById(R.id.tv_urltype).setVisibility(View.GONE);
                        findViewById(R.id.url_layout).setVisibility(View.GONE);
                        urlType = "notRequired";
                    }
                    if (typeArray.get(position).getUrlReq().equalsIgnoreCase("1")) {
                        findViewById(R.id.tv_urltype).setVisibility(View.VISIBLE);
                        findViewById(R.id.url_layout).setVisibility(View.VISIBLE);
                        urlType = "optional";

                    }
                    if (typeArray.get(position).getUrlReq().equalsIgnoreCase("2")) {
                        findViewById(R.id.tv_urltype).setVisibility(View.VISIBLE);
                        findViewById(R.id.url_layout).setVisibility(View.VISIBLE);
                        urlType = "required";
                    }

                } else {
                    // When either flag is missing, the URL and map sections hide, while
                    // addressType and urlType keep whatever the previous type set.
                    findViewById(R.id.url_layout).setVisibility(View.GONE);
                    findViewById(R.id.tv_urltype).setVisibility(View.GONE);
                    findViewById(R.id.map_layout).setVisibility(View.GONE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Removing the adapter before setText stops AutoCompleteTextView from filtering and showing
     * suggestions for text set by code; it is attached again afterwards.
     */
    private void setLocatenText(String address) {
        edtVendorLocation.setAdapter(null);
        edtVendorLocation.setText(address);
        edtVendorLocation.setAdapter(adAutoLocation);
    }

    /**
     * Needs either fine or coarse permission; with one granted, it starts a tracker that finds one
     * fix.
     */
    private void getLocation() {
        Log.d("Location ", "Location");
        // The request is made only when both location permissions are missing; the reply arrives
        // with REQUEST_CODE_ASK_PERMISSIONS.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With no rationale flag, on the first request or after "don't ask again", the app's
            // own message appears first; otherwise the system request is made directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Utils.showMessageOKCancel(this, "You need to allow access to location", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ActivityNewFoodSpoot.this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
                        dialog.dismiss();
                    }
                });
            } else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            if (Utils.isProviderEnabled(this)) {
                findViewById(R.id.map_layout).setVisibility(View.VISIBLE);
                progressDialog.setVisibility(View.VISIBLE);
                // The old tracker stops before the field is replaced, so repeated checks never
                // leave two trackers running.
                if (tracker != null)
                    tracker.stopListening();
                // Uses GPS and network providers but not the passive one, with a timeout value of
                // 10 * 1000 and updates every 1000 ms or every metre.
                tracker = new LocationTracker(this, (new TrackerSettings()).setUseGPS(true).setUseNetwork(true).setUsePassive(false).setTimeout(10 * 1000).setTimeBetweenUpdates(1000).setMetersBetweenUpdates(1f)) {
                    // On the first fix it stores the point, loads a static map preview and
                    // reverse-geocodes the point so the location text fills in through
                    // onLoadFinished, then stops listening.
                    @Override
                    public void onLocationFound(Location location) {
                        progressDialog.setVisibility(View.GONE);
                        selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        NounsApp.imageLoader.displayImage(Utils.getMapPreview(location.getLatitude(), location.getLongitude()), mapPreview, NounsApp.options);
                        getLocationByLatLng(R.id.GET_CENTRAL_LOCATION, location.getLatitude(), location.getLongitude());
                        stopListening();
                        getSnackBar(findViewById(R.id.coordinator), getString(R.string.location_success), Snackbar.LENGTH_LONG).show();
                    }

                    // Clearing the box lets the user check it again to retry; a fresh tracker
                    // replaces this one then.
                    @Override
                    public void onTimeout() {
                        progressDialog.setVisibility(View.GONE);
                        myLocation.setChecked(false);
                        Toast.makeText(ActivityNewFoodSpoot.this, getString(R.string.no_locatio), Toast.LENGTH_SHORT).show();
                    }
                };
                tracker.startListening();
            }
        }
    }

    /**
     * Only one snackbar is kept; a visible one is dismissed first, so a new message replaces it
     * instead of waiting its turn.
     */
    private Snackbar getSnackBar(View v, String msg, int time) {
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
        snackbar = Snackbar.make(v, msg, time);
        return snackbar;
    }

    /**
     * Reverse-geocodes a point with a GET request; the reply arrives in onLoadFinished under the
     * given id, where the first result's "formatted_address" becomes the location text.
     */
    private void getLocationByLatLng(int id, double lat, double lng) {
        String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=false";
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, url);
        bundle.putString("request_type", "GET");
        if (getSupportLoaderManager() != null)
            getSupportLoaderManager(progressBar).restartLoader(id, bundle, this);
    }

    /**
     * Geocodes a place id with the API key from resources; the GET_PLACE_LOCATION reply sets the
     * text, the point and the map preview.
     */
    private void getLocationByPlace(int id, String place) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?place_id=" + place + "&sensor=false&key=" + getString(R.string.api_key);
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, url);
        bundle.putString("request_type", "GET");
        if (getSupportLoaderManager() != null)
            getSupportLoaderManager(progressBar).restartLoader(id, bundle, this);
    }

    /**
     * Redraws the day buttons: days already used in dimedata are gathered into dayTemp only to
     * disable their buttons, and dayTemp is emptied at the end so the next range starts blank.
     */
    private void generateDayBar(HashMap<String, TreeMap<Integer, String>> dimedata) {
        if (!dimedata.isEmpty()) {
            for (Map.Entry<String, TreeMap<Integer, String>> entry : dimedata.entrySet()) {
                dayTemp.putAll(entry.getValue());
            }
        }
        dayBar.removeAllViews();
        // Example: with timeTemp {"10:00 AM#07:00 PM": {0, 1}}, buttons 0 and 1 are disabled, the
        // rest are enabled and unselected, and dayTemp ends empty.
        for (int i = 0; i < arrDays.length; i++) {
            CardView card = (CardView) LayoutInflater.from(this).inflate(R.layout.day_text_view, null);
            TextView day = (TextView) card.findViewById(R.id.day);
            // Each day name needs at least three characters, or substring throws.
            day.setText(arrDays[i].substring(0, 3));
            // The view id is the day index, which the click listener uses as the key and as the
            // index into arrDays.
            day.setId(i);
            day.setEnabled(!dayTemp.containsKey(i));
            day.setSelected(false);
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the day in dayTemp and the button's selected state follows
                    // membership.
                    if (dayTemp.containsKey(v.getId())) {
                        dayTemp.remove(v.getId());
                        // The listener is detached while the box is unchecked; otherwise
                        // onCheckedChanged(false) would clear every picked day while timeTemp is
                        // empty.
                        btnCheckAllDays.setOnCheckedChangeListener(null);
                        btnCheckAllDays.setChecked(false);
                        btnCheckAllDays.setOnCheckedChangeListener(ActivityNewFoodSpoot.this);
                    } else
                        dayTemp.put(v.getId(), arrDays[v.getId()]);
                    v.setSelected(dayTemp.containsKey(v.getId()));

                    // Picking the seventh day checks the all-days box, which fires
                    // onCheckedChanged(true) and adds all days again, leaving the set unchanged.
                    if (dayTemp.size() == 7)
                        btnCheckAllDays.setChecked(true);
                }
            });
            dayBar.addView(card);
        }
        // Also drops any days picked before the redraw, since the new buttons all start
        // unselected.
        dayTemp.clear();
    }

    /**
     * The all-days box works only before any range is committed; once timeTemp has entries,
     * checking it is undone with a message.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking clears the picks; checking selects every button and puts every index into
        // dayTemp.
        if (timeTemp.isEmpty()) {
            if (!isChecked)
                dayTemp.clear();
            for (int i = 0; i < dayBar.getChildCount(); i++) {
                TextView tv = (TextView) ((CardView) dayBar.getChildAt(i)).getChildAt(0);
                if (tv != null) {
                    tv.setSelected(isChecked);
                    if (isChecked)
                        dayTemp.put(i, arrDays[i]);
                }
            }
        } else if (isChecked) {
            // setChecked(false) calls this method again with false; timeTemp is not empty and
            // isChecked is false, so neither branch runs.
            buttonView.setChecked(false);
            Toast.makeText(this, getString(R.string.all_days_notavailable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a committed range for editing: its times go back into the time fields, its days become
     * the selection, and it leaves timeTemp until it is added again through the time header, so
     * until then it is absent from the submitted dayTime.
     */
    private void fillDayBar(Map.Entry<String, TreeMap<Integer, String>> entry) {
        HashMap<Integer, String> temp = new HashMap<>();
        // Collects the days of every range, this one included, because the removal happens only
        // after this loop.
        if (!timeTemp.isEmpty()) {
            for (Map.Entry<String, TreeMap<Integer, String>> entry1 : timeTemp.entrySet()) {
                dayTemp.putAll(entry1.getValue());
            }
        }

        // Removed so committing the edit writes it back under the possibly changed times instead
        // of merging into the old key.
        timeTemp.remove(entry.getKey());
        // The key is "start#end", so key[0] is the start text and key[1] the end text.
        String[] key = entry.getKey().split("#");
        tvFromTime.setText(key[0]);
        tvFromTo.setText(key[1]);
        temp.putAll(entry.getValue());
        dayBar.removeAllViews();
        for (int i = 0; i < arrDays.length; i++) {
            CardView card = (CardView) LayoutInflater.from(this).inflate(R.layout.day_text_view, null);
            TextView day = (TextView) card.findViewById(R.id.day);
            day.setText(arrDays[i].substring(0, 3));
            day.setId(i);
            // A day is usable if no range holds it or it belongs to the range being edited.
            day.setEnabled(!dayTemp.containsKey(i) || temp.containsKey(i));
            // Only this range's days start selected.
            day.setSelected(temp.containsKey(i));
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dayTemp.containsKey(v.getId())) {
                        dayTemp.remove(v.getId());
                    } else
                        dayTemp.put(v.getId(), arrDays[v.getId()]);
                    v.setSelected(dayTemp.containsKey(v.getId()));
                }
            });
            dayBar.addView(card);
        }
        // After the buttons are built, dayTemp holds just this range's days, matching the selected
        // buttons.
        dayTemp.clear();
        dayTemp.putAll(temp);
    }

    /**
     * Orders ranges by their lowest day index, the first key of each TreeMap, and copies them into
     * a LinkedHashMap that keeps that order.
     */
    private static HashMap<String, TreeMap<Integer, String>> sortByValues(HashMap<String, TreeMap<Integer, String>> map) {
        List list = new LinkedList(map.entrySet());
        // Order the entries by their first day index
        Collections.sort(list, new Comparator<Map.Entry<String, TreeMap<Integer, String>>>() {
            @Override
            public int compare(Map.Entry<String, TreeMap<Integer, String>> o1, Map.Entry<String, TreeMap<Integer, String>> o2) {
                // Each range must hold at least one day or next() throws; the time header never
                // commits an empty day set.
                int f = o1.getValue().entrySet().iterator().next().getKey();
                int s = o2.getValue().entrySet().iterator().next().getKey();
                // Example: {"A": {3, 4}, "B": {0, 1}} gives B before A; Collections.sort is
                // stable, so ties keep the HashMap's order.
                return (f == s) ? 0 : ((f > s) ? 1 : -1);
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap<String, TreeMap<Integer, String>> sortedHashMap = new LinkedHashMap();
        // The raw Iterator and casts come from building the list with raw types.
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry<String, TreeMap<Integer, String>> entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Rebuilds the list of ranges from scratch in day order, then refreshes the day bar so used
     * days turn disabled.
     */
    private void generateTimePan(HashMap<String, TreeMap<Integer, String>> data) {
        timePan.removeAllViews();
        HashMap<String, TreeMap<Integer, String>> dimedata = data;
        if (!dimedata.isEmpty()) {
            // The sorted copy is a new map, but its values are the same TreeMap objects held in
            // timeTemp.
            dimedata = sortByValues(dimedata);
            for (Map.Entry<String, TreeMap<Integer, String>> entry : dimedata.entrySet()) {
                TreeMap<Integer, String> val = entry.getValue();
                View timepan = LayoutInflater.from(this).inflate(R.layout.layout_include_time_selected, null);
                // Each row is tagged with its entry, so a tap opens that range for editing through
                // fillDayBar.
                timepan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map.Entry<String, TreeMap<Integer, String>> entry = (Map.Entry<String, TreeMap<Integer, String>>) v.getTag();
                        fillDayBar(entry);
                    }
                });
                TextView day = (TextView) timepan.findViewById(R.id.tv_days);
                TextView time = (TextView) timepan.findViewById(R.id.tv_timings);
                ImageView iv_remove = (ImageView) timepan.findViewById(R.id.iv_remove);
                // Removal deletes the range by key from timeTemp and redraws both the list and the
                // day bar.
                iv_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only getKey() is read; generic types are erased at run time, so the
                        // HashMap value type in the cast raises no exception.
                        Map.Entry<String, HashMap<Integer, String>> entry = (Map.Entry<String, HashMap<Integer, String>>) v.getTag();
                        timeTemp.remove(entry.getKey());
                        generateTimePan(timeTemp);
                        generateDayBar(timeTemp);
                    }
                });
                // Example: "10:00 AM#07:00 PM" shows as "10:00 AM to 07:00 PM".
                time.setText(entry.getKey().replace("#", " to "));
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                // Day names are joined with "," in day order, because the TreeMap is sorted by
                // index.
                for (Map.Entry<Integer, String> dayEntry : val.entrySet()) {
                    if (first) {
                        sb.append(dayEntry.getValue());
                        first = false;
                    } else
                        sb.append(",").append(dayEntry.getValue());
                }
                day.setText(sb.toString());
                timepan.setTag(entry);
                iv_remove.setTag(entry);
                timePan.addView(timepan);
            }
        }
        // Runs even when data is empty, so removing the last range enables every day again.
        generateDayBar(dimedata);
    }

    /**
     * Each image path first sets isImageForVendor, which decides where the picked image ends up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The vendor image and its placeholder lead to the same chooser.
            case R.id.iv_vendor_image:
            case R.id.rl_add_image:
                isImageForVendor = true;
                imageSelectionOptions();
                break;
            // The size includes the "addMore" sentinel: 10 images make 11 entries and are refused,
            // and 9 images make 10 and are allowed.
            case R.id.imageViewphoto:
                isImageForVendor = false;
                if (imagePathArray.size() > 10)
                    Toast.makeText(this, "You can select max 10 images", Toast.LENGTH_SHORT).show();
                else
                    imageSelectionOptions();
                break;
            // Asks before clearing the vendor image.
            case R.id.ib_remove:
                alertForRemovingImage();
                break;
            // Shows the phone and timing panels and hides their header.
            case R.id.rl_add_phone_timing:
                llPhonePan.setVisibility(View.VISIBLE);
                llTimePan.setVisibility(View.VISIBLE);
                rlPhoneTimingHeader.setVisibility(View.GONE);
                break;
            // addPhonePan adds a row only when the rows already present pass verify() and fewer
            // than two exist.
            case R.id.rl_phone_header:
                addPhonePan();
                break;
            // The label acts as the step: "Done" submits, while any other label validates and
            // moves to page two with a filled preview card.
            case R.id.tvDone:
                if (tvDone.getText().toString().equalsIgnoreCase("Done")) {
                    if (webserviceValidation()) {
                        createFoodSpot();
                    }
                } else {
                    // Page two is reached only when the same checks that guard submission pass.
                    if (webserviceValidation()) {
                        visibleSecondPage();
                        ((TextView) findViewById(R.id.vendor_name)).setText(edtVendorName.getText().toString());

                        // When urlType is "required" the location line in the preview is hidden.
                        if (!urlType.equalsIgnoreCase("required")) {
                            // An empty location hides the preview line; otherwise a short place
                            // name is looked up.
                            if (edtVendorLocation.getText().toString().equalsIgnoreCase("") || edtVendorLocation.getText().toString() == null) {
                                vendorLocation.setVisibility(View.GONE);
                            } else {
                                vendorLocation.setVisibility(View.VISIBLE);
                                try {
                                    String fullAddress = edtVendorLocation.getText().toString();
                                    Geocoder coder = new Geocoder(this);
                                    // Geocoder.getFromLocationName is a blocking lookup capped at
                                    // one result; any failure is caught and the line keeps its
                                    // earlier text.
                                    List<Address> strAddress = coder.getFromLocationName(edtVendorLocation.getText().toString().trim(), 1);
                                    if (fullAddress != null) {
                                        if (strAddress.size() > 0) {
                                            Address location = strAddress.get(0);
                                            String shortAddress;
                                            // The sub-locality is preferred and the locality is
                                            // used when none exists.
                                            if (location.getSubLocality() != null)
                                                shortAddress = location.getSubLocality();
                                            else
                                                shortAddress = location.getLocality();
                                            vendorLocation.setText(shortAddress);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else
                            vendorLocation.setVisibility(View.GONE);
                        // The preview shows Constants.photo; when it is null the logo is set as
                        // background.
                        ivVendorImg.setImageBitmap(Constants.photo);
                        if (Constants.photo == null)
                            ivVendorImg.setBackground(getResources().getDrawable(R.drawable.ic_logo));
                        // From now on tvDone submits, and home navigation treats the screen as
                        // page two.
                        tvDone.setText("Done");
                    }
                }
                break;
            // Opens the tag dialog with the current ids; the choice comes back through onMessege
            // with R.id.SELECT_SERVICE_TAG.
            case R.id.tv_service_tags:
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                // An existing "dialog" fragment is removed in the same transaction, so two tag
                // dialogs never stack.
                if (prev != null) {
                    ft.remove(prev);
                }
                // The back stack entry lets Back close the dialog.
                ft.addToBackStack(null);
                SelectsTagsDialogFragment dialogFrag = SelectsTagsDialogFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("alreadySelected", serviceTagArray);
                dialogFrag.setArguments(bundle);
                dialogFrag.show(ft, "dialog");
                break;
            // The current categories go along so the picker can show them as chosen; the result
            // arrives as CATEGORY_RESULT.
            case R.id.rl_category_header:
                Intent categoryIntent = new Intent(this, ActivityCuisines.class);
                categoryIntent.putParcelableArrayListExtra("already_selected_category", mCategoryList);
                startActivityForResult(categoryIntent, CATEGORY_RESULT);
                break;
            // Same path and limit as the grid's add text.
            case R.id.add_imagess:
                isImageForVendor = false;
                if (imagePathArray.size() > 10)
                    Toast.makeText(this, "You can select max 10 images", Toast.LENGTH_SHORT).show();
                else
                    imageSelectionOptions();
                break;

            // Blank input shows a message; the trimmed dish is added, duplicates included, and the
            // field is cleared.
            case R.id.iv_plus_recom:
                if (!recomDishes.getText().toString().trim().equalsIgnoreCase("")) {
                    recommendationsItemArrayList.add(recomDishes.getText().toString().trim());
                    recomDishes.setText("");
                    recomnedationDishAdapter.notifyDataSetChanged();
                } else
                    Toast.makeText(this, "Add recommendations", Toast.LENGTH_SHORT).show();
                break;

            // Commits the picked days with the current times as one range.
            case R.id.rl_time_header:
                if (!dayTemp.isEmpty()) {
                    // Both times are needed; the fields are filled only through the pickers.
                    if (tvFromTime.getText().toString().isEmpty() || tvFromTo.getText().toString().isEmpty()) {
                        Toast.makeText(this, "Enter Time", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // sdf parses a time of day alone, so both dates fall on the same day
                            // and comparing getTime() compares times of day.
                            Date date = sdf.parse(tvFromTime.getText().toString());
                            Date date2 = sdf.parse(tvFromTo.getText().toString());
                            // Example: "10:00 AM" to "07:00 PM" differs by nine hours and is
                            // accepted, while "10:00 PM" to "02:00 AM" or two equal times are
                            // refused.
                            if (date2.getTime() > date.getTime()) {
                                String time = tvFromTime.getText().toString() + "#" + tvFromTo.getText().toString();
                                // A range with the same times as an existing one merges its days
                                // into that key.
                                if (timeTemp.containsKey(time))
                                    timeTemp.get(time).putAll(dayTemp);
                                else {
                                    TreeMap<Integer, String> temp = new TreeMap<>();
                                    temp.putAll(dayTemp);
                                    timeTemp.put(time, temp);
                                }
                                // Cleared after copying, so the next range starts with no days.
                                dayTemp.clear();
                                generateTimePan(timeTemp);
                            } else {
                                Toast.makeText(this, "End time should not be less than Start Time!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after a message too; if the box was checked, onCheckedChanged(false)
                    // fires and, while timeTemp is empty, also clears dayTemp.
                    btnCheckAllDays.setChecked(false);
                } else if (timeTemp.size() > 0)
                    Toast.makeText(this, "All days are selected", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "Please select days", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_time_from:
                openDatePickerFrom();
                break;
            case R.id.rl_time_to:
                openDatePickerTo();
                break;

            // Opens map search only when the GPS check passes; the current point and address go
            // along when a point exists.
            case R.id.mapPreview:
                if (Utils.checkGPSConnectivity(this)) {
                    Intent mapIntent = new Intent(this, SearchLocationMapActivity.class);
                    // Without a point the map screen starts with no extras.
                    if (selectedLatLng != null) {
                        mapIntent.putExtra("address", edtVendorLocation.getText().toString());
                        mapIntent.putExtra("lat", selectedLatLng.latitude);
                        mapIntent.putExtra("lng", selectedLatLng.longitude);
                    }
                    startActivityForResult(mapIntent, LOCATION_RESULT);
                } else
                    Utils.showSettingsAlert(this);
                break;
            default:
                break;
        }
    }

    /**
     * Checks every phone row in order, renumbers its hint and colours its text; the first bad row
     * gets focus and ends the loop with false, while an empty bar gives true.
     */
    private boolean verify() {
        boolean valid = true;
        if (llPhoneBar.getChildCount() < 2) {
            valid = true;
        }
        // Each child of llPhoneBar is an inflated phone row with an R.id.edt_phone field.
        for (int i = 0; i < llPhoneBar.getChildCount(); i++) {
            EditText edtPhone = (EditText) llPhoneBar.getChildAt(i).findViewById(R.id.edt_phone);
            edtPhone.setHint(String.format(getResources().getString(R.string.contact_hint), "" + (i + 1)));
            String con = edtPhone.getText().toString();

            // Length in characters must be 7 to 13: "12345" (5) fails and "9876543210" (10)
            // passes.
            if (con.length() > 6 && con.length() <= 13) {
                valid = true;
                edtPhone.setTextColor(0xff414141);
            } else {
                edtPhone.requestFocus();
                edtPhone.setTextColor(0xffff3333);
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Adds a phone row only when existing rows are valid and fewer than two exist, so at most two
     * numbers are ever sent.
     */
    private void addPhonePan() {
        contact.size();
        // On an empty bar verify() returns true, which is how onCreate gets the first row.
        if (verify() && llPhoneBar.getChildCount() < 2) {
            View edtView = LayoutInflater.from(this).inflate(R.layout.layout_phone_layout, null, false);
            EditText edtPhone = (EditText) edtView.findViewById(R.id.edt_phone);
            // On losing focus the row turns the error colour unless its length is 7 to 13.
            edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String con = ((EditText) v).getText().toString();
                        if (con.length() > 6 && con.length() <= 13) {
                            edtPhone.setTextColor(0xff414141);
                        } else {
                            edtPhone.setTextColor(0xffff3333);
                        }
                    }
                }
            });
            contact.add(edtView);
            ImageView iv = (ImageView) edtView.findViewById(R.id.ivdel);
            // The delete icon carries its own row, so a tap removes that row; verify() then
            // renumbers the hints of the rows left.
            iv.setTag(edtView);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llPhoneBar.removeView((View) v.getTag());
                    verify();
                }
            });
            // The number is the row count before this row is added, so the first row reads 1 and
            // the second 2.
            edtPhone.setHint(String.format(getResources().getString(R.string.contact_hint), "" + (llPhoneBar.getChildCount() + 1)));
            edtPhone.requestFocus();
            llPhoneBar.addView(edtView);
        }
    }

    /**
     * Checks in order and stops at the first failure, showing its message: name, then a required
     * address, then a required URL, then a chosen type.
     */
    private boolean webserviceValidation() {
        boolean valid;
        // Whitespace alone counts as empty.
        if (edtVendorName.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Enter vendor name", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (addressType.equalsIgnoreCase("required") && edtVendorLocation.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select Location", Toast.LENGTH_SHORT).show();
            // A missing point adds a second, longer message; the result is false either way.
            if (selectedLatLng == null) {
                Toast.makeText(this, "Please input correct location!", Toast.LENGTH_LONG).show();
                valid = false;
            } else
                valid = false;
        } else if (urlType.equalsIgnoreCase("required") && !Patterns.WEB_URL.matcher(((EditText) findViewById(R.id.edt_url)).getText().toString().trim()).matches()) {
            Toast.makeText(this, "Url must be valid", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (typeOfFoodSpot.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Select Vendor Type", Toast.LENGTH_SHORT).show();
            valid = false;
        } else
            valid = true;
        return valid;
    }

    /**
     * The dialog cannot be cancelled, so the user must answer Yes or No.
     */
    private void alertForRemovingImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Street Food");
        builder.setMessage("Do you want to remove Image");
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // Clearing Constants.photo also keeps the image out of createFoodSpot and the
                    // preview card.
                    Constants.photo = null;
                    ivVendorImage.setImageBitmap(null);
                    ivVendorImage.setScaleType(ImageView.ScaleType.CENTER);
                    ibRemove.setVisibility(View.INVISIBLE);
                    findViewById(R.id.rl_add_image).setVisibility(View.VISIBLE);
                    rlImageIndicator.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Opens a 12-hour time picker at the current start time, or at 10:00 AM while the field is
     * empty.
     */
    private void openDatePickerFrom() {
        Date date = null;
        try {
            if (!tvFromTime.getText().toString().equalsIgnoreCase(""))
                date = sdf.parse(tvFromTime.getText().toString());
            else
                date = sdf.parse("10:00 AM");
        } catch (Exception ignored) {
        }
        // The parse succeeds because the field text comes from sdf.format or the fixed default.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        // HOUR_OF_DAY is 0 to 23, so "07:00 PM" starts the picker at 19.
        mHour = c1.get(Calendar.HOUR_OF_DAY);
        mMinute = c1.get(Calendar.MINUTE);

        // The picker reports a 24-hour hour; written into a Calendar and formatted, 19 and 5
        // become "07:05 PM".
        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
                        // Only the hour and minute matter; the date part is dropped when the text
                        // is parsed later.
                        Calendar c2 = Calendar.getInstance();
                        c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c2.set(Calendar.MINUTE, minute);
                        tvFromTime.setText(sdf.format(c2.getTime()));
                    }
                })
                .setThemeCustom(R.style.AppTheme)
                .setStartTime(mHour, mMinute)
                .setForced12hFormat();
        rtpd.show(getSupportFragmentManager(), "test");
    }

    /**
     * Same as openDatePickerFrom for the end time, with 7:00 PM as the default.
     */
    private void openDatePickerTo() {
        try {
            if (tvFromTo.getText().toString().equalsIgnoreCase(""))
                date = sdf.parse("7:00 PM");
            else
                date = sdf.parse(tvFromTo.getText().toString());
        } catch (Exception ignored) {
        }
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        mHour = c2.get(Calendar.HOUR_OF_DAY);
        mMinute = c2.get(Calendar.MINUTE);


        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
                        Calendar c2 = Calendar.getInstance();
                        c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c2.set(Calendar.MINUTE, minute);
                        tvFromTo.setText(sdf.format(c2.getTime()));
                    }
                })
                .setThemeCustom(R.style.AppTheme)
                .setStartTime(mHour, mMinute)
                .setForced12hFormat();
        rtpd.show(getSupportFragmentManager(), "test");
    }


    /**
     * Shows the image at mImagePath as the vendor image and reveals the remove button; a null path
     * changes nothing.
     */
    private void showCroppedImage(String mImagePath) {
        if (mImagePath != null) {
            // The file is decoded at full size.
            myBitmap = BitmapFactory.decodeFile(mImagePath);

            rlImageIndicator.setVisibility(View.GONE);
            ivVendorImage.setImageBitmap(myBitmap);
            ivVendorImage.setScaleType(ImageView.ScaleType.FIT_XY);
            ibRemove.setVisibility(View.VISIBLE);

        }
    }

    /**
     * REQUEST_CODE_UPDATE_PIC is handled whatever the result code; every other code acts only on
     * RESULT_OK, so cancelled picks change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is neither OK nor cancelled carries its error under "error_msg".
        if (requestCode == REQUEST_CODE_UPDATE_PIC) {
            if (resultCode == RESULT_OK) {
                imagePath = data.getStringExtra("image-path");
                showCroppedImage(imagePath);
            } else if (resultCode != RESULT_CANCELED) {

                String errorMsg = data.getStringExtra("error_msg");
                Toast.makeText(ActivityNewFoodSpoot.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Picked images are shrunk and re-saved before joining the grid, and the "addMore"
                // sentinel is put back at the end.
                case GALLERY_REQUEST:
                    try {
                        // The sentinel comes off first so new images go before it; example: 3
                        // images + sentinel, pick 2, gives 3, then 5, then 6 entries with the
                        // sentinel last.
                        if (imagePathArray.size() != 0 && imagePathArray.get(imagePathArray.size() - 1).toString().equals("addMore")) {
                            imagePathArray.remove(imagePathArray.size() - 1);
                        }
                        // The picker returns its file paths as an ArrayList under "data".
                        ArrayList<String> selectedItems = (ArrayList<String>) data.getExtras().get("data");
                        for (int i = 0; i < selectedItems.size(); i++) {
                            // Each copy goes to private app storage under a millisecond timestamp
                            // name.
                            File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                            OutputStream outStream = new FileOutputStream(file);
                            // Decoded at about 1080 by 1080, rotated by Utils.checkRotation and
                            // written as JPEG at quality 30.
                            Utils.checkRotation(selectedItems.get(i), Utils.decodeSampledBitmapFromFile(selectedItems.get(i), 1080, 1080)).compress(Bitmap.CompressFormat.JPEG, 30, outStream);
                            outStream.flush();
                            outStream.close();
                            imagePathArray.add(new ImageItem(file.getAbsolutePath()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An exception stops the remaining items, but the sentinel is still restored
                    // and the grid refreshed.
                    if (imagePathArray.size() != 0) {
                        imagePathArray.add(imagePathArray.size(), new ImageItem("addMore"));
                        addPhoto.setVisibility(View.GONE);
                    }
                    imageStoryAdapter.notifyDataSetChanged();
                    break;
                // Shows Constants.cropPhoto only when the cropper reports "cropped_flag" as
                // "true".
                case CROPPER_REQUEST:
                    // Requires the "cropped_flag" extra whenever data is present.
                    if (data != null && data.getStringExtra("cropped_flag").equalsIgnoreCase("true")) {
                        rlImageIndicator.setVisibility(View.GONE);
                        ivVendorImage.setImageBitmap(Constants.cropPhoto);
                        ivVendorImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        ibRemove.setVisibility(View.VISIBLE);
                    }
                    break;
                // The system picker returns a content Uri; its file path is read from MediaStore's
                // DATA column and handed to the cropper.
                case GALLERY_REQUEST_FOR_CAM:
                    try {

                        // No Uri means nothing happens.
                        if (data.getData() != null) {

                            Uri selectedImage = data.getData();

                            // A missing column gives index -1, which is guarded; the cursor is
                            // closed in finally either way.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            String filePath = null;
                            // A null cursor leaves filePath null, so the cropper is not opened.
                            if (cursor != null) {
                                try {
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    if (columnIndex >= 0 && cursor.moveToFirst())
                                        filePath = cursor.getString(columnIndex);
                                } finally {
                                    cursor.close();
                                }
                            }

                            // This picker is launched only for the vendor image, but the flag is
                            // checked again here.
                            if (filePath != null && isImageForVendor) {
                                Intent cropperIntent = new Intent(ActivityNewFoodSpoot.this, CropperDialogue.class);
                                cropperIntent.putExtra("param_file_name", filePath);
                                startActivityForResult(cropperIntent, CROPPER_REQUEST);

                            }
                        }
                    } catch (Exception e) {

                        Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The camera screen's result carries the photo path under "filepath". A vendor
                // photo goes to the cropper; any other photo joins the grid before the "addMore"
                // entry.
                case CAMERA_REQUEST:
                    try {
                        String selectedItem = (String) data.getExtras().get("filepath");
                        if (isImageForVendor) {
                            Intent cropperIntent = new Intent(this, CropperDialogue.class);
                            cropperIntent.putExtra("param_file_name", selectedItem);
                            startActivityForResult(cropperIntent, CROPPER_REQUEST);

                        } else {

                            if (imagePathArray.size() != 0 && imagePathArray.get(imagePathArray.size() - 1).toString().equals("addMore")) {
                                imagePathArray.remove(imagePathArray.size() - 1);
                            }
                            imagePathArray.add(new ImageItem(selectedItem));

                            if (imagePathArray.size() != 0) {
                                imagePathArray.add(imagePathArray.size(), new ImageItem("addMore"));
                                addPhoto.setVisibility(View.GONE);
                            } else {
                                addPhoto.setVisibility(View.VISIBLE);
                            }
                            imageStoryAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        Toast.makeText(this, e.toString() + "camera", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The map screen returns the address, the point and whether it is the device
                // location.
                case LOCATION_RESULT:
                    if (data != null) {
                        // Checking the box here, when it was unchecked, fires its listener and
                        // also starts getLocation.
                        boolean isCurrent = data.getBooleanExtra("isCurrent", false);
                        myLocation.setChecked(isCurrent);
                        String address = data.getStringExtra("address");
                        setLocatenText(address);
                        // Missing coordinates default to 0.
                        selectedLatLng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                        NounsApp.imageLoader.displayImage(Utils.getMapPreview(selectedLatLng.latitude, selectedLatLng.longitude), mapPreview, NounsApp.options);
                    }
                    break;


                // The result list replaces the old selection, an empty list included.
                case CATEGORY_RESULT:
                    if (data != null) {
                        mCategoryList = data.getParcelableArrayListExtra("category");

                        // An empty list resets the heading and hides the selected-category row.
                        if (mCategoryList.size() == 0) {
                            tvSelCategory.setText("");
                            tvCategoryHeading.setText("Add Categories");
                            rlSelectedCategoryContainer.setVisibility(View.GONE);
                        } else {
                            tvCategoryHeading.setText("Categories");
                            rlSelectedCategoryContainer.setVisibility(View.VISIBLE);
                            // Names are joined with ", ": two categories "A" and "B" give "A, B".
                            StringBuilder mBuilder = new StringBuilder("");
                            for (int i = 0; i < mCategoryList.size(); i++) {
                                if (i > 0)
                                    mBuilder.append(", ");
                                mBuilder.append(mCategoryList.get(i).getName());
                            }
                            tvSelCategory.setText(mBuilder);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops location updates before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (tracker != null)
            tracker.stopListening();
        super.onDestroy();
    }

    /**
     * The menu's R.id.edit item is what onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_edit_menu, menu);
        return true;
    }

    /**
     * Runs before the menu is shown and stores the R.id.edit item in more.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // more stays null until this runs, and onOptionsItemSelected calls setVisible on it.
        more = menu.findItem(R.id.edit);
        if (fromWhere.equalsIgnoreCase("UserStory")) {
            more.setTitle("More");
            more.setVisible(true);
        } else {
            more.setVisible(true);
            more.setTitle("Done");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only a full grant of request 1339 continues into the gallery; location
     * (REQUEST_CODE_ASK_PERMISSIONS) and camera (1338) grants need the user to repeat the action.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], int[] grantResults) {
        boolean valid = true;
        for (int i = 0; i < permissions.length; i++) {
            // Handling stops at the first denial. Without a rationale, where the user chose not to
            // be asked again, app settings open. Otherwise the rationale is shown and the same
            // request is repeated.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                valid = false;
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                if (!showRationale)
                    Utils.startInstalledAppDetailsActivity(this);
                else
                    Utils.showMessageOKCancel(this,
                            Utils.getRationale(getResources(), permissions[i]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(ActivityNewFoodSpoot.this, permissions, requestCode);
                                }
                            });
                break;
            }
        }
        // An empty permissions array also leaves valid true; takePictureFromGallery checks the
        // permission again before doing anything.
        if (valid) {
            switch (requestCode) {
                // storage permission requested for the gallery
                case 1339:
                    takePictureFromGallery();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Offers gallery or camera; the destination comes from isImageForVendor, which the caller set.
     */
    private void imageSelectionOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose the Option");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                takePictureFromGallery();
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openCamera();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Needs storage permission; grid picks go to the multi-select picker with the remaining room,
     * and vendor picks go to the system picker.
     */
    private void takePictureFromGallery() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without a rationale flag, on the first ask or after "don't ask again", the
            // permission is requested with code 1339; with the flag set, app settings open
            // instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1339);

            } else {
                Utils.startInstalledAppDetailsActivity(this);
            }
        } else {
            // Grid mode; the size includes the "addMore" sentinel.
            if (!isImageForVendor) {
                // Refuses at 11 or more entries, which is 10 images plus the sentinel.
                if (!(imagePathArray.size() < 11)) {
                    Toast.makeText(ActivityNewFoodSpoot.this, "Sorry you can't select more than 10 images", Toast.LENGTH_LONG).show();
                } else {
                    Intent multiSelectIntent = new Intent(ActivityNewFoodSpoot.this, ImagePickerActivity.class);
                    multiSelectIntent.putExtra("count", imagePathArray.size());
                    multiSelectIntent.putExtra("title", "Select Images");
                    multiSelectIntent.putExtra("only_images", true);
                    // Room left is 10 minus the images, not counting the sentinel: 0 entries give
                    // 10, and 3 images plus the sentinel (4 entries) give 7.
                    multiSelectIntent.putExtra("limit", 10 - (imagePathArray.size() == 0 ? 0 : imagePathArray.size() - 1));
                    startActivityForResult(multiSelectIntent, GALLERY_REQUEST);
                }

            } else {
                // The vendor image is a single pick from device images; its result returns under
                // GALLERY_REQUEST_FOR_CAM.
                Intent intent_gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_gallery, GALLERY_REQUEST_FOR_CAM);
            }
        }
    }

    /**
     * Geocodes fullAddress and returns its sub-locality or, failing that, its locality; it also
     * writes shortAddress, country and city into mJson.
     */
    private String getShortAddress(HashMap<String, String> mJson, String fullAddress) {
        String shortAddress, locality;
        if (fullAddress == null)
            return null;
        else {
            shortAddress = "";

            List<Address> arAddress;
            // getFromLocationName blocks the calling thread until the lookup ends or fails; any
            // exception is caught and leads to null.
            Geocoder geocoder = new Geocoder(this);
            locality = "";

            try {
                // At most one address is requested, so the loop body runs once at most.
                arAddress = geocoder.getFromLocationName(fullAddress, 1);
                if (arAddress.size() > 0) {


                    // The map entries are written before the result is checked, so mJson can gain
                    // keys even when null is returned.
                    for (int i = 0; i < arAddress.size(); i++) {
                        Address address = arAddress.get(i);
                        if (address.getSubLocality() != null) {
                            shortAddress = address.getSubLocality();
                        } else {
                            shortAddress = address.getLocality();
                        }

                        locality = address.getLocality();
                        mJson.put("shortAddress", shortAddress);
                        mJson.put("country", address.getCountryName());
                        mJson.put("city", address.getLocality());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null is returned when no address is found, or when the short name or the locality is
            // null or empty; a sub-locality with no locality also gives null.
            if (shortAddress == null || locality == null)
                return null;
            else if (shortAddress.equals("") || locality.equals(""))
                return null;
        }

        return shortAddress;
    }

    /**
     * Needs camera, storage and audio permissions before it opens the in-app camera in image mode.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // A permission already granted reports no rationale, so any missing rationale leads to
            // requesting all three together with code 1338.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1338);
            else {
                // Only when every permission shows a rationale does the explanation appear, for
                // camera first, then audio, then storage, and OK opens app settings.
                String permission;
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                    permission = Manifest.permission.CAMERA;
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
                    permission = Manifest.permission.RECORD_AUDIO;
                else
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                Utils.showMessageOKCancel(this, Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.startInstalledAppDetailsActivity(ActivityNewFoodSpoot.this);
                    }
                });
            }

        } else if (Utils.isDeviceSupportCamera(this)) {
            // The camera screen returns the photo path under "filepath" with CAMERA_REQUEST.
            Intent intent = new Intent(this, RecordVideoPostsActivity.class);
            intent.putExtra("type", "image");
            startActivityForResult(intent, CAMERA_REQUEST);
        } else
            Toast.makeText(this, "Your device doesn't support camera", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the create request from the whole form and starts it; validation has already run in
     * both callers.
     */
    private void createFoodSpot() {
        // Clearing first keeps phone, dayTime and image keys from an earlier attempt out of this
        // request.
        params.clear();
        params.put("method", "createVendor");
        params.put("service_key", NounsApp.getUser().getUserData().getToken());
        params.put("deviceToken", NounsApp.getApp().getDeviceId());
        params.put("userID", "" + NounsApp.getUser().getUserData().getId());
        params.put("vendorName", edtVendorName.getText().toString());
        // A type that needs no address has no point (selectedLatLng is null) and is sent without one.
        if (selectedLatLng != null) {
            params.put("longitude", "" + selectedLatLng.longitude);
            params.put("latitude", "" + selectedLatLng.latitude);
        }
        params.put("serviceTags", serviceTagArray.toString());
        params.put("description", edtVendorDescription.getText().toString());
        params.put("description", edtVendorDescription.getText().toString());
        params.put("locationName", edtVendorLocation.getText().toString());
        // The spinner position indexes typeArray, and validation has already excluded the
        // placeholder at 0.
        params.put("vendorTypeID", "" + typeArray.get(typeOfFoodSpot.getSelectedItemPosition()).getId());
        params.put("url", ((EditText) findViewById(R.id.edt_url)).getText().toString());
        params.put("landmark", landmark.getText().toString());
        // Dishes become [{"dishName": ...}] and categories [{"catID": ...}], each sent as a JSON
        // string.
        params.put("recommendations", getJRecoms().toString());
        params.put("cuisines", getJCats().toString());
        // getShortAddress also writes shortAddress, country and city into params. A null or empty
        // result stops the submission with a message, so an address the Geocoder cannot resolve to
        // a locality blocks creation, unless the type needs no address or an optional address is
        // left empty.
        String adr = addressType.equalsIgnoreCase("notRequired") || (!addressType.equalsIgnoreCase("required") && edtVendorLocation.getText().toString().trim().isEmpty()) ? "notRequired" : getShortAddress(params, edtVendorLocation.getText().toString());
        // A null or empty result ends here with a message and no request.
        if (adr == null || adr.equals("")) {
            Toast.makeText(ActivityNewFoodSpoot.this, "Oops you given an incurret address!", Toast.LENGTH_SHORT).show();
        } else {
            // Phones go as phone1 and phone2 in row order; their lengths are not checked again
            // here.
            for (int i = 0; i < llPhoneBar.getChildCount(); i++) {
                EditText edtPhone = (EditText) llPhoneBar.getChildAt(i).findViewById(R.id.edt_phone);
                params.put("phone" + (i + 1), edtPhone.getText().toString());
            }
            // One object per day of each range; a range on two days yields two objects with the
            // same times.
            JSONArray dayTime = new JSONArray();
            if (!timeTemp.isEmpty()) {
                for (Map.Entry<String, TreeMap<Integer, String>> entry : timeTemp.entrySet()) {
                    for (Map.Entry<Integer, String> entryDays : entry.getValue().entrySet()) {
                        try {
                            JSONObject day = new JSONObject();
                            day.put("dayName", entryDays.getValue());
                            String[] time = entry.getKey().split("#");
                            try {
                                Date date = sdf.parse(time[0]);
                                Date date2 = sdf.parse(time[1]);
                                // JSONObject keeps the Timestamp object and serialises it as its
                                // toString(), so "10:00 AM" becomes "1970-01-01 10:00:00.0" in
                                // local time.
                                day.put("startTime", new Timestamp(date.getTime()));
                                day.put("endTime", new Timestamp(date2.getTime()));
                                dayTime.put(day);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // With no ranges the dayTime key is left out.
            if (dayTime.length() > 0)
                params.put("dayTime", dayTime.toString());
            // The vendor image is sent only when Constants.photo is set; the grid images are
            // uploaded separately after creation.
            if (Constants.photo != null)
                try {
                    File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                    OutputStream outStream = new FileOutputStream(file);
                    // The image is written as JPEG at quality 50 to private app storage, and its
                    // path goes under "multipart_image".
                    Constants.photo.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                    outStream.flush();
                    outStream.close();
                    params.put("multipart_image", file.getAbsolutePath());
                    JSONObject object = new JSONObject();
                    // Example: cropPoints {10, 20, 110, 20, 110, 220, 10, 220} give cropX 10,
                    // cropY 20, crop_width 110 − 10 = 100 and crop_height 220 − 20 = 200.
                    object.put("cropX", Constants.cropPoints[0]);
                    object.put("cropY", Constants.cropPoints[1]);
                    object.put("crop_width", Constants.cropPoints[2] - Constants.cropPoints[0]);
                    object.put("crop_height", Constants.cropPoints[5] - Constants.cropPoints[1]);
                    params.put("image_properties", object.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // The URL and method go in the bundle; the body fields come from params through
            // onCreateLoader.
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
            bundle.putString("request_type", "POST");
            // initLoader, unlike the restartLoader calls above, keeps an existing loader with this
            // id instead of building a new one from params.
            getSupportLoaderManager((SmoothProgressBar) findViewById(R.id.progressBar)).initLoader(R.id.CREATE_VENDOR, bundle, this);
        }
    }

    /**
     * Example: ["Dosa"] becomes [{"dishName":"Dosa"}].
     */
    private JSONArray getJRecoms() {
        JSONArray recomJsonArray = new JSONArray();
        for (int j = 0; j < recommendationsItemArrayList.size(); j++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("dishName", recommendationsItemArrayList.get(j));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recomJsonArray.put(jsonObject);
        }
        return recomJsonArray;
    }

    /**
     * One {"catID": id} object per chosen category, in list order.
     */
    private JSONArray getJCats() {
        JSONArray categoryArray = new JSONArray();
        for (int i = 0; i < mCategoryList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("catID", mCategoryList.get(i).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            categoryArray.put(jsonObject);
        }
        return categoryArray;
    }

    /**
     * Acts only when the response has no exception and status 200, then branches by loader id.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse response, Message msg) {
        super.onLoadFinished(id, response, msg);
        try {
            // The else-if below sits inside this check.
            if (response.getException() == null) {
                if (response.getResponseCode() == 200) {
                    switch (id) {
                        // Fills the location text with the first result's formatted address; the
                        // point was already set by the tracker.
                        case R.id.CURRENT_LOCATION:
                        case R.id.GET_CENTRAL_LOCATION:
                            try {
                                JSONObject object = new JSONObject(response.getServerResponse());
                                if (object.getString("status").equals("OK"))
                                    setLocatenText(object.optJSONArray("results").optJSONObject(0).optString("formatted_address"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // The placeholder goes first so spinner positions match typeArray and
                        // position 0 stands for no choice.
                        case R.id.GET_FOOD_SPOT_TYPE:
                            Gson gson1 = new Gson();
                            FoodSpotWrapper foodSpotType = gson1.fromJson(response.getServerResponse(), FoodSpotWrapper.class);
                            if (foodSpotType.errorCode == 0) {
                                // The placeholder has only a name set.
                                FoodSpotType resultItem = new FoodSpotType();
                                resultItem.setName("Select foodspot category");
                                typeArray.add(resultItem);
                                typeArray.addAll(foodSpotType.result);
                                categorySpinnerAdapter = new CategorySpinnerAdapter(this, R.layout.custom_spinner_category_layout_item, (ArrayList<FoodSpotType>) typeArray);
                                categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                typeOfFoodSpot.setAdapter(categorySpinnerAdapter);
                            }
                            break;
                        // Sets the text, the point and the map preview from the first result's
                        // geometry.
                        case R.id.GET_PLACE_LOCATION:
                            try {
                                JSONObject object = new JSONObject(response.getServerResponse());
                                if (object.getString("status").equals("OK")) {
                                    object = object.optJSONArray("results").optJSONObject(0);
                                    setLocatenText(object.optString("formatted_address"));
                                    object = object.getJSONObject("geometry").getJSONObject("location");
                                    selectedLatLng = new LatLng(object.getDouble("lat"), object.getDouble("lng"));
                                    NounsApp.imageLoader.displayImage(Utils.getMapPreview(selectedLatLng.latitude, selectedLatLng.longitude), mapPreview, NounsApp.options);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        // Every other loader id, in practice CREATE_VENDOR, is parsed as a vendor
                        // creation reply.
                        default:
                            Gson gson = new Gson();
                            VendorCreated vendor = gson.fromJson(response.getServerResponse(), VendorCreated.class);
                            // success 1 means the vendor was created and vendorID holds its id.
                            if (vendor.success == 1) {

                                // In "UserStory" mode the caller gets the id, the name and the
                                // dish list, and this screen closes.
                                if (fromWhere.equalsIgnoreCase("UserStory")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("createdVendorID", vendor.vendorID);
                                    intent.putExtra("createdVendorName", edtVendorName.getText().toString());
                                    intent.putExtra("recomDataName", recommendationsItemArrayList);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Otherwise the vendor profile opens, and the grid images,
                                    // with the sentinel removed, go to PostVendorImagesService
                                    // with the new id.
                                    finish();
                                    Intent vndr = new Intent(this, VendorProfileActivity.class);
                                    vndr.putExtra("vendorID", "" + vendor.vendorID);
                                    startActivity(vndr);

                                    // Images are uploaded only after the vendor exists, because
                                    // the service needs its id.
                                    if (imagePathArray.size() > 0) {
                                        if (imagePathArray.size() != 0 && imagePathArray.get(imagePathArray.size() - 1).toString().equals("addMore")) {
                                            imagePathArray.remove(imagePathArray.size() - 1);
                                        }

                                        Intent intent = new Intent(this, PostVendorImagesService.class);
                                        intent.putExtra("imageArray", imagePathArray);
                                        intent.putExtra("vendorId", "" + vendor.vendorID);
                                        startService(intent);
                                    }
                                }
                            } else if (vendor.errorCode == 6) {
                                // errorCode 6 sends the user to the welcome screen.
                                Intent intent = new Intent(this, WelcomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            // The server's errstr is shown after every creation reply, success
                            // included.
                            getSnackbar(Snackbar.LENGTH_SHORT, vendor.errstr, "").show();
                            break;

                    }
                } else if (response.getException() != null) {
                    getSnackbar(Snackbar.LENGTH_SHORT, response.getException().getLocalizedMessage(), "").show();
                }
            }
        } catch (Exception e) {
            // Any failure while handling a reply, such as a parse error, ends here and its message
            // is shown.
            getSnackbar(Snackbar.LENGTH_SHORT, e.getLocalizedMessage(), "").show();
        }
    }

    /**
     * Only the create request is built from params; every other id goes to the base class with its
     * bundle.
     */
    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        if (id == R.id.CREATE_VENDOR)
            return new NetworkLoader(this, params, args);
        else
            return super.onCreateLoader(id, args);
    }

    /**
     * A recommendation holder with a String item removes that dish; in the photo grid the remove
     * icon deletes an image and a tap on the sentinel adds more.
     */
    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Object x) {
        // Recommendation rows are told apart by their holder type.
        if (holder instanceof RecomnedationDishAdapter.CustomViewHolder) {
            if (x instanceof String) {
                recommendationsItemArrayList.remove(position);
                recomnedationDishAdapter.notifyDataSetChanged();
            }
        } else {
            // The grid's remove icon has id R.id.like.
            if (view.getId() == R.id.like) {
                imagePathArray.remove(position);
                imageStoryAdapter.notifyDataSetChanged();
                // With one entry left it can only be the sentinel, so it is removed too and the
                // add button shows: [img, addMore] minus img gives [addMore], then [].
                if (imagePathArray.size() == 1) {
                    if (imagePathArray.size() != 0 && imagePathArray.get(imagePathArray.size() - 1).toString().equals("addMore")) {
                        imagePathArray.remove(imagePathArray.size() - 1);
                        addPhoto.setVisibility(View.VISIBLE);
                    } else
                        addPhoto.setVisibility(View.GONE);
                }

                imageStoryAdapter.notifyDataSetChanged();
            } else {
                // Only the sentinel cell opens the chooser; taps on image cells do nothing.
                if (imagePathArray.get(position).toString().equalsIgnoreCase("addMore")) {

                    if (imagePathArray.size() > 10) {
                        Toast.makeText(ActivityNewFoodSpoot.this, "You can select max 10 images", Toast.LENGTH_SHORT).show();

                    } else
                        imageSelectionOptions();
                }
            }
        }
    }

    /**
     * Receives the service tags chosen in the tag selection dialog.
     */
    @Override
    public boolean onMessege(int messageId, int code, String json, Bundle extras, Object payload) {
        // Any message id returns true; only R.id.SELECT_SERVICE_TAG changes state.
        if (messageId == R.id.SELECT_SERVICE_TAG) {
            ArrayList<String> arrayList = (ArrayList) payload;

            // Cleared first, so the dialog's choice replaces the old tags instead of adding to
            // them.
            serviceTagArray.clear();
            String selectedTag = "";
            // Names are joined with " , " and end with ".": ["A", "B"] gives "A , B.", and an
            // empty list gives empty text.
            for (int i = 0; i < arrayList.size(); i++) {
                if ((i + 1) != arrayList.size()) {
                    selectedTag = selectedTag + arrayList.get(i) + " , ";
                } else {
                    selectedTag = selectedTag + arrayList.get(i) + ".";
                }
            }
            selectedServiceTags.setText(selectedTag);
            try {
                // The ids come from the "badgesId" of each object in json; a parse error leaves
                // the list empty while the text still shows the names.
                JSONArray jsonArray1 = new JSONArray(json);
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject = (JSONObject) jsonArray1.get(j);
                    serviceTagArray.add(jsonObject.get("badgesId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Refuses an insertion when the whole inserted text occurs inside blockCharacterSet, and
     * returns null to keep any other input.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Typing "#" gives a match and is dropped, while pasting "a#b" has no match and is
            // kept whole.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };
}
