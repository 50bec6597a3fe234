/*
 * Builds a form for creating or editing an event, with fields for name, location, description,
 * start and end date and time, public or private visibility, invitees, exhibitors and an optional
 * cropped photo. In edit mode, onCreate reads the "edit" and "EventDetails" extras, fills the form
 * and fires two loader requests whose invitee and exhibitor lists come back through
 * onLoadFinished. Pickers, child activities and the invite dialog each write into shared string
 * fields (startDate, endDate, fromTime, endTime, invitees, exhitbitors, selectedLatLng). The Done
 * button then runs webserviceValidation, which builds the combined start and end strings, and
 * callCreateEventService, which copies everything into the params map. That map is what the
 * CREATE_EVENT NetworkLoader sends, and a code of zero in the server reply lets the activity
 * finish with RESULT_OK.
 */
package com.elvolia.activities.events;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CropperDialogue;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.location.SearchLocationActivity;
import com.elvolia.fragments.dialogs.InviteEventVisibleToDialog;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.oldmodels.AddressComponent;
import com.elvolia.oldmodels.EventInvitees;
import com.elvolia.oldmodels.events.EventDetails;
import com.elvolia.oldmodels.map.PredictionsItem;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;
import com.elvolia.widget.ProfileImageView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every form view, its own calendar date listener, and an
 * IMessenger so that the invite dialog can hand its selection back through onMessege rather than
 * onActivityResult.
 */
public class ActivityCreateNewEvent extends OptionsBaseActivity implements IMessenger, View.OnClickListener, CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * onActivityResult treats this code as a finished camera capture and sends mImageFile to the
     * cropper.
     */
    private static final int CAMERA_REQUEST = 1337;


    /**
     * Result code of CropperDialogue; on success its bitmap is read from Constants.cropPhoto, not
     * from the result intent.
     */
    private static final int CROPPER_REQUEST = 111;

    private static final int GALLERY_REQUEST = 1;
    public static final int EXHIBITOR_REQUEST_CODE = 10001;
    /**
     * Checked before the RESULT_OK switch in onActivityResult, so both its success and its error
     * results are handled; an error result shows the "error_msg" extra.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 0x1001;
    public static final int REQUEST_LOCATION = 1199;
    /**
     * Static, so it is shared by every instance of this activity; it holds the file returned by
     * Utils.takePictureFromCamera until the CAMERA_REQUEST result arrives.
     */
    private static File mImageFile;
    EditText name, description, ed_fromDate, ed_fromTime, ed_toDate, ed_toTime;
    SwitchCompat visibleto;
    AutoCompleteTextView location;
    TextView exhibitors, invitedPeoples;
    RelativeLayout addPhoto, rl_invitePeople, rl_addExhibitors;
    Bitmap myBitmap;
    ImageView removeImg;
    Button doneBtn;
    private ProfileImageView ivEventImage;
    /**
     * Request body for the CREATE_EVENT loader, filled by callCreateEventService and
     * getShortAddress. It is never cleared, so keys from an earlier tap stay in it; for example,
     * "invitedTo" keeps "All" once it has been set.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Twelve-hour display format used to show and parse the time fields, e.g. 19:00 is shown as
     * "07:00 PM".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Hour and minute that the next time picker opens on, taken from the field's current text or
     * the default time.
     */
    private int mHour, mMinute;
    /**
     * Used only by openTimePickerTo; openTimePickerFrom parses into its own local variable.
     */
    private Date date = null;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    /**
     * dateId is 1 for the start date and 2 for the end date, set in onClick just before
     * showCalender so that onDateSet knows which field to update.
     */
    private int dateId, timeId;

    /**
     * Exhibitor IDs chosen so far, sent to ActivitySelectExhibitors as "vendorIDs"; replaced on
     * each exhibitor result or GET_EXHIBITORS response.
     */
    ArrayList arrayList = new ArrayList<>();
    /**
     * Invitee IDs chosen so far, passed to the invite dialog as "alreadySelected" so it can show
     * the current selection.
     */
    ArrayList inviteesArrayList = new ArrayList<>();
    boolean isEdit = false;
    EventDetails eventDetails;

    /**
     * Indexed by the picker's zero-based month, so monthOfYear 2 gives "Mar".
     */
    private static String[] monthsName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"};
    private Uri mImageCaptureUri;
    /**
     * Server-format dates ("yyyy-MM-dd"), empty until a date is picked or filled in edit mode.
     */
    String startDate = "", endDate = "";
    /**
     * Server-format times ("HH:mm:ss"); getTimeValidation substitutes midnight while they are
     * empty.
     */
    String fromTime = "", endTime = "";
    /**
     * startDateAndTime and endDateAndTime are written by getTimeValidation and read by
     * callCreateEventService; invitees and exhitbitors hold JSON array strings sent as "invitors"
     * and "exhibitors".
     */
    String startDateAndTime, endDateAndTime, invitees, exhitbitors;
    /**
     * Set only by the REQUEST_LOCATION result; null until a location that carries coordinates is
     * chosen.
     */
    private LatLng selectedLatLng;
    String imagePath;


    /**
     * Twenty-four-hour format sent to the server, e.g. 7 PM with zero seconds becomes "19:00:00".
     */
    final SimpleDateFormat validSdfFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }

        // Edit mode needs both "edit" true and an "EventDetails" parcelable, because
        // setDataAutoFill dereferences eventDetails.result without a null check.
        if (intent.getExtras() != null) {
            isEdit = intent.getBooleanExtra("edit", false);
            eventDetails = intent.getParcelableExtra("EventDetails");
        }
        // Views must be bound before setDataAutoFill writes into them.
        findAllViews();
        if (isEdit) {
            setDataAutoFill();
        }
        // Clears the static photo so that a bitmap left from an earlier screen is not uploaded by
        // callCreateEventService.
        Constants.photo = null;
    }

    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    void handleSendImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }


    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }


    /**
     * Copies the event into the form and also sets startDate, endDate, fromTime and endTime, so
     * that validation passes without the user reopening any picker. Afterwards it requests the
     * event's invitees and exhibitors.
     */
    private void setDataAutoFill() {
        location.setText(eventDetails.result.locationName);
        name.setText(eventDetails.result.eventName);
        description.setText(eventDetails.result.description);
        // Compared case-insensitively with "public"; any other value, such as "private", leaves
        // the switch off.
        visibleto.setChecked(eventDetails.result.visibility.equalsIgnoreCase("public"));
        // When a stored image URL exists, the image loader shows it, the add-photo area is hidden
        // and the remove button is shown; an empty or null URL shows the add-photo area instead.
        if ((eventDetails.result.image != null && !TextUtils.isEmpty(eventDetails.result.image))) {
            NounsApp.imageLoader.displayImage(eventDetails.result.image, ivEventImage, NounsApp.options);
            addPhoto.setVisibility(View.GONE);
            removeImg.setVisibility(View.VISIBLE);
        } else {
            addPhoto.setVisibility(View.VISIBLE);
            removeImg.setVisibility(View.GONE);
        }
        Date startDateAndTime = Utils.getDateForEvent(eventDetails.result.from);
        Date endDateAndTime = Utils.getDateForEvent(eventDetails.result.to);
        // Display formats only; the server-side copies come from the "yyyy-MM-dd" and
        // validSdfFormat formatting below.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM yyyy");
        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        String startD = dayFormat.format(startDateAndTime);
        String startT = sdf.format(startDateAndTime);

        String endD = dayFormat.format(endDateAndTime);
        String endT = sdf.format(endDateAndTime);

        ed_fromDate.setText(startD);
        ed_fromTime.setText(startT);
        ed_toDate.setText(endD);
        ed_toTime.setText(endT);

        // In edit mode the button label changes, and callCreateEventService sends "updateEvent"
        // together with eventID.
        doneBtn.setText("UPDATE");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startDate = simpleDateFormat.format(startDateAndTime);
        endDate = simpleDateFormat.format(endDateAndTime);

        fromTime = validSdfFormat.format(startDateAndTime);
        endTime = validSdfFormat.format(endDateAndTime);

        Log.e("startDate", startDate);
        Log.e("endDate", endDate);
        Log.e("startTime", fromTime);
        Log.e("endTime", endTime);

        // Both requests run as separate loaders; their results arrive in onLoadFinished under
        // GET_ALL_USERS and GET_EXHIBITORS.
        getInvitedPeople();
        getExhibitorsPeople();
    }

    /**
     * Asks the server for the event's invitees with a "getInvitees" JSON body that carries the
     * session token, user ID, device ID, event ID and an empty search value.
     */
    private void getInvitedPeople() {
        //URLConnections start
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.events-host.example/event10");
        b.putString("request_type", "POST");

        JSONObject j_Obj = new JSONObject();
        try {
            j_Obj.put("method", "getInvitees");
            j_Obj.put("service_key", NounsApp.getUser().getUserData().getToken());
            j_Obj.put("userID", NounsApp.getUser().getUserData().getId());
            j_Obj.put("deviceToken", NounsApp.getApp().getDeviceId());
            j_Obj.put("eventID", eventDetails.result.eventID);
            j_Obj.put("searchValue", "");
            b.putString("json_req_str", j_Obj.toString());
            if (getSupportLoaderManager() != null) {
                // restartLoader discards any earlier GET_ALL_USERS loader, so every call sends a
                // fresh request; onCreateLoader passes this ID to the base class together with
                // bundle b.
                getSupportLoaderManager(progressBar).restartLoader(R.id.GET_ALL_USERS, b, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //URLConnections end


    }

    /**
     * Same request pattern as getInvitedPeople but with method "getExhibitors". The JSON is built
     * before the bundle, so after a JSONException a partly filled body is still sent.
     */
    private void getExhibitorsPeople() {

        JSONObject j_Obj = new JSONObject();

        try {
            j_Obj.put("eventID", eventDetails.result.eventID);
            j_Obj.put("method", "getExhibitors");
            j_Obj.put("deviceToken", NounsApp.getApp().getDeviceId());
            j_Obj.put("service_key", NounsApp.getUser().getUserData().getToken());
            j_Obj.put("userID", NounsApp.getUser().getUserData().getId());
            j_Obj.put("searchValue", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //URLConnections start
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.events-host.example/event10");
        b.putString("json_req_str", j_Obj.toString());
        b.putString("request_type", "POST");
        if (getSupportLoaderManager() != null) {
            // Results are parsed under GET_EXHIBITORS in onLoadFinished, which replaces arrayList
            // and exhitbitors.
            getSupportLoaderManager(progressBar).restartLoader(R.id.GET_EXHIBITORS, b, this);
            //URLConnections end
        }
    }

    @Override
    protected void findAllViews() {
        invitedPeoples = (TextView) findViewById(R.id.tv_invitedPeople);
        addPhoto = (RelativeLayout) findViewById(R.id.rl_add_image);
        removeImg = (ImageView) findViewById(R.id.ib_remove);
        name = (EditText) findViewById(R.id.et_event_name);
        location = (AutoCompleteTextView) findViewById(R.id.edt_event_location);
        description = (EditText) findViewById(R.id.edt_description);
        ed_fromDate = (EditText) findViewById(R.id.tv_from_date);
        ed_fromTime = (EditText) findViewById(R.id.tv_from_time);
        ed_toDate = (EditText) findViewById(R.id.tv_to_date);
        ed_toTime = (EditText) findViewById(R.id.tv_to_time);
        visibleto = (SwitchCompat) findViewById(R.id.public_checkBox);
        rl_invitePeople = (RelativeLayout) findViewById(R.id.rl_invite);
        rl_addExhibitors = (RelativeLayout) findViewById(R.id.rl_exhibitors);
        doneBtn = (Button) findViewById(R.id.tvDone);
        ivEventImage = (ProfileImageView) findViewById(R.id.iv_event_image);
        exhibitors = (TextView) findViewById(R.id.tv_exhibitors);

        addPhoto.setOnClickListener(this);
        rl_addExhibitors.setOnClickListener(this);
        rl_invitePeople.setOnClickListener(this);
        removeImg.setOnClickListener(this);
        ed_toTime.setOnClickListener(this);
        ed_toDate.setOnClickListener(this);
        ed_fromTime.setOnClickListener(this);
        ed_fromDate.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        // The switch has no case in onClick, so its click falls to default; only isChecked() is
        // read, at submit time.
        visibleto.setOnClickListener(this);
        location.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first, then the IDs below are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ib_remove:
                alertForRemovingImage();
                break;
            case R.id.rl_add_image:
                showDialogForImageCapture();
                break;
            case R.id.tvDone:
                // Validation must run first, because getTimeValidation builds the startDateAndTime
                // and endDateAndTime values that callCreateEventService sends.
                if (webserviceValidation()) {
                    callCreateEventService();
                }
                break;
            // The location text is set only by the REQUEST_LOCATION result handled in
            // onActivityResult.
            case R.id.edt_event_location:
                Intent intent = new Intent(ActivityCreateNewEvent.this, SearchLocationActivity.class);
                startActivityForResult(intent, REQUEST_LOCATION);
                break;
            // The dialog's choice returns through onMessege as INVITE_SINGLE_PEOPLE or INVITE_ALL.
            case R.id.rl_invite:
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                DialogFragment dialogFrag = InviteEventVisibleToDialog.newInstance();

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("alreadySelected", inviteesArrayList);
                dialogFrag.setArguments(bundle);
                dialogFrag.show(ft, "dialog");
                break;
            // The selection returns to onActivityResult under EXHIBITOR_REQUEST_CODE as parallel
            // JSON arrays of IDs and names.
            case R.id.rl_exhibitors:
                Intent exhibitorIntent = new Intent(this, ActivitySelectExhibitors.class);
                exhibitorIntent.putParcelableArrayListExtra("vendorIDs", arrayList);
                startActivityForResult(exhibitorIntent, EXHIBITOR_REQUEST_CODE);
                break;
            case R.id.tv_from_time:
                openTimePickerFrom();
                break;
            case R.id.tv_from_date:
                // Set before the calendar opens; onDateSet reads it when the user confirms.
                dateId = 1;
                showCalender();
                break;
            case R.id.tv_to_date:
                dateId = 2;
                showCalender();
                break;
            case R.id.tv_to_time:
                openTimePickerTo();
                break;
            default:
                break;
        }
    }


//webservices for creating a event

    private void callCreateEventService() {


        // Fills params from the form and shared fields, adds a compressed photo when one exists,
        // then starts the CREATE_EVENT loader. Any exception while filling stops the remaining
        // puts, but the request is still sent with whatever keys are present.
        try {
            if (isEdit) {
                params.put("method", "updateEvent");
            } else {
                params.put("method", "createEvent");
            }
            params.put("service_key", NounsApp.getUser().getUserData().getToken());
            params.put("deviceToken", NounsApp.getApp().getDeviceId());
            params.put("userID", NounsApp.getUser().getUserData().getId() + "");
            // vendorID is always sent as an empty string.
            params.put("vendorID", "");

            params.put("eventName", name.getText().toString());

            params.put("locationName", location.getText().toString());


            boolean locset = false;
            if (!isEdit && selectedLatLng != null) {
                // Coordinates come only from selectedLatLng, which is set only by the location
                // result. Edits always send empty coordinates.
                params.put("longitude", selectedLatLng.longitude + "");
                params.put("latitude", selectedLatLng.latitude + "");
            } else {
                params.put("longitude", "");
                params.put("latitude", "");
            }
            // Runs the geocoder lookup here, which adds "area", "country" and "city" to params
            // when the location text resolves.
            getShortAddress(params, location.getText().toString(), locset ? false : true);
            params.put("description", description.getText().toString());
            // Null until the invite dialog reports a selection or the edit-mode invitee fetch
            // succeeds; choosing "All" leaves the previous value in place.
            params.put("invitors", invitees);
            // The label reads "All" only after an INVITE_ALL message, so this key is added just in
            // that case.
            if (invitedPeoples.getText().toString().equalsIgnoreCase("All")) {
                params.put("invitedTo", "All");
            }
            params.put("exhibitors", exhitbitors);
            params.put("visibility", visibleto.isChecked() ? "public" : "private");
            // These values come from getTimeValidation, which webserviceValidation runs before
            // this method.
            params.put("from", startDateAndTime);
            params.put("to", endDateAndTime);

            // Only an update names the event; a create lets the server assign the ID.
            if (isEdit) {
                params.put("eventID", eventDetails.result.eventID);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes the photo as a JPEG at quality 50 to a file in app storage named with the current
        // milliseconds, then passes that path under "multipart_image".
        if (Constants.photo != null) {
            try {
                File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                OutputStream outStream;
                outStream = new FileOutputStream(file);
                Constants.photo.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                outStream.flush();
                outStream.close();
                params.put("multipart_image", file.getAbsolutePath());

                // The crop box comes from the static cropPoints array: width is [2] minus [0] and
                // height is [5] minus [1]. For example, {10, 20, 110, 20, 110, 220} gives cropX
                // 10, cropY 20, width 100 and height 200. An array with fewer than six entries
                // throws, and the exception is caught, so "image_properties" is left out while
                // "multipart_image" stays.
                JSONObject arr = new JSONObject();
                arr.put("cropX", Constants.cropPoints[0]);
                arr.put("cropY", Constants.cropPoints[1]);
                arr.put("crop_width", Constants.cropPoints[2] - Constants.cropPoints[0]);
                arr.put("crop_height", Constants.cropPoints[5] - Constants.cropPoints[1]);


                params.put("image_properties", arr.toString());
            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // The bundle carries only the URL and POST method; the body comes from params, which
        // onCreateLoader hands to NetworkLoader.
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.events-host.example/event10");
        b.putString("request_type", "POST");
        // initLoader keeps an existing CREATE_EVENT loader rather than creating a second one, so a
        // repeated tap reuses it.
        getSupportLoaderManager((SmoothProgressBar) findViewById(R.id.progressBar)).initLoader(R.id.CREATE_EVENT, b, this);
    }


    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        if (id == R.id.CREATE_EVENT) {
            return new NetworkLoader(this, params, args);
        } else {
            return super.onCreateLoader(id, args);
        }

    }

    /**
     * Geocodes the typed location and takes the first match. "area" is the sublocality, falling
     * back to the locality, and "city" is always the locality; with no sublocality both keys hold
     * the same value. No match, a lookup error or an exception adds no keys.
     */
    private void getShortAddress(HashMap<String, String> mJson, String fullAddress, boolean b) {
        Geocoder geocoder = new Geocoder(this);
        try {
            List<Address> strAddress = geocoder.getFromLocationName(fullAddress, 1);
            if (fullAddress != null && strAddress.size() > 0) {
                Address location = strAddress.get(0);
                String shortAddress;
                if (location.getSubLocality() != null) {
                    shortAddress = location.getSubLocality();
                } else {
                    shortAddress = location.getLocality();
                }

                mJson.put("area", shortAddress);
                mJson.put("country", location.getCountryName());
                mJson.put("city", location.getLocality());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in order and shows a toast for the first one that fails, so only one
     * message appears per tap. Emptiness is judged on the visible text, while the time order check
     * uses the backing strings.
     */
    private boolean webserviceValidation() {
        boolean isValid = false;
        if (name.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Enter event name", Toast.LENGTH_SHORT).show();
        } else if (location.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select location", Toast.LENGTH_SHORT).show();
        } else if (ed_fromDate.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select from date", Toast.LENGTH_SHORT).show();
        } else if (ed_toDate.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select end date", Toast.LENGTH_SHORT).show();
        } else if (ed_fromDate.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select start date", Toast.LENGTH_SHORT).show();
        } else if (ed_fromTime.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select start time", Toast.LENGTH_SHORT).show();
        } else if (ed_toTime.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select end time", Toast.LENGTH_SHORT).show();
        } else if (!getTimeValidation()) {
            Toast.makeText(this, "Select valid from and to time", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Joins the date and time strings into "yyyy-MM-dd HH:mm:ss", using midnight for a blank time,
     * and requires the start to be strictly before the end. For example, start 10:00:00 and end
     * 09:00:00 on the same day fails, and equal values also fail. If parsing fails, the result
     * stays true. The joined strings are kept for callCreateEventService.
     */
    private boolean getTimeValidation() {
        boolean isValidTime = true;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startDateAndTime = startDate + " " + fromTime;
        if (fromTime.equalsIgnoreCase("")) {
            startDateAndTime = startDate + " 00:00:00";
        }
        endDateAndTime = endDate + " " + endTime;
        if (endTime.equalsIgnoreCase("")) {
            endDateAndTime = endDate + " 00:00:00";
        }
        try {
            Date startDate = simpleDateFormat.parse(startDateAndTime);
            Date endDate = simpleDateFormat.parse(endDateAndTime);
            if (startDate.after(endDate)) {
                isValidTime = false;
            } else if (startDate.equals(endDate)) {
                isValidTime = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("startDateAndTime", startDateAndTime);
            Log.e("endDateAndTime", endDateAndTime);
        }

        return isValidTime;
    }

    //To show date selection
    private void showCalender() {
        // The calendar allows dates from today up to the same day one year later, with today
        // preselected; the choice goes to onDateSet.
        Calendar calendar = Calendar.getInstance();

        MonthAdapter.CalendarDay calendarStartDay = new MonthAdapter.CalendarDay();
        MonthAdapter.CalendarDay calendarEndDay = new MonthAdapter.CalendarDay();


        calendarStartDay.setDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        calendarEndDay.setDay(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                .setDateRange(calendarStartDay, calendarEndDay);
        cdp.show(getSupportFragmentManager(), null);
    }

    //To get selected date value
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (dateId == 1) {
            startDate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
            try {
                Date datefomat = sdf.parse(startDate);
                startDate = sdf.format(datefomat);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.e("StartDate", startDate);
            ed_fromDate.setText(dayOfMonth + " " + monthsName[monthOfYear] + " " + year + " ");
        } else if (dateId == 2) {
            ed_toDate.setText(dayOfMonth + " " + monthsName[monthOfYear] + " " + year + " ");
            endDate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
            try {
                Date datefomat = sdf.parse(endDate);
                endDate = sdf.format(datefomat);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Log.e("endDate", endDate);
        }
    }


    // To open clock to get time for ending events
    private void openTimePickerTo() {
        try {
            date = sdf.parse("7:00 PM");
            if (!ed_toTime.getText().toString().equalsIgnoreCase("")) {
                date = sdf.parse(ed_toTime.getText().toString());
            }
        } catch (Exception e) {
            // keeps the default time when the shown text can't be parsed
        }
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        mHour = c2.get(Calendar.HOUR_OF_DAY);
        mMinute = c2.get(Calendar.MINUTE);
        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

                        // Calendar.getInstance keeps the current seconds, so endTime carries them;
                        // for example, picking 7:00 PM at second 42 stores "19:00:42". The
                        // equality check in getTimeValidation therefore compares to the second.
                        Calendar c2 = Calendar.getInstance();
                        c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c2.set(Calendar.MINUTE, minute);
                        endTime = validSdfFormat.format(c2.getTime());
                        Log.e("endTime", endTime);
                        ed_toTime.setText(sdf.format(c2.getTime()));
                    }
                })
                .setThemeCustom(R.style.AppTheme)
                .setStartTime(mHour, mMinute)
                .setForced12hFormat();
        rtpd.show(getSupportFragmentManager(), "test");
    }


    // To open clock to get time for stating events
    private void openTimePickerFrom() {

        Date date = null;
        try {
            date = sdf.parse("10:00 AM");
            if (!ed_fromTime.getText().toString().equalsIgnoreCase("")) {
                date = sdf.parse(ed_fromTime.getText().toString());
            }


        } catch (Exception e) {
            // keeps the default time when the shown text can't be parsed
        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        mHour = c1.get(Calendar.HOUR_OF_DAY);
        mMinute = c1.get(Calendar.MINUTE);
        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

                        Calendar c2 = Calendar.getInstance();
                        c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c2.set(Calendar.MINUTE, minute);
                        // fromTime also keeps the current seconds because only the hour and minute
                        // are set.
                        fromTime = validSdfFormat.format(c2.getTime());
                        Log.e("fromTime", fromTime);
                        ed_fromTime.setText(sdf.format(c2.getTime()));

                    }
                })
                .setThemeCustom(R.style.AppTheme)
                .setStartTime(mHour, mMinute)
                .setForced12hFormat();
        rtpd.show(getSupportFragmentManager(), "test");
    }


    //Asks for storage permission, then lets the user pick gallery or camera
    private void showDialogForImageCapture() {
        // The options dialog opens only if write-storage permission is already granted at tap
        // time. Otherwise the permission is requested, first behind an explanation dialog when no
        // rationale is due, or directly when one is due.
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Utils.showMessageOKCancel(this, "You need to allow access to images",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ActivityCreateNewEvent.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            imageSelectionOptions();
        }
    }

    private void imageSelectionOptions() {
        // Gallery starts an ACTION_PICK on external images with GALLERY_REQUEST. Camera lets
        // Utils.takePictureFromCamera start the capture and keeps the returned file in mImageFile
        // for the CAMERA_REQUEST result.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Choose the Option");
        b.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                Intent intent_gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_gallery, GALLERY_REQUEST);
            }
        });
        b.setNegativeButton("Camera", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                mImageFile = Utils.takePictureFromCamera(ActivityCreateNewEvent.this);
            }
        });
        AlertDialog alertDialog = b.create();
        alertDialog.show();
    }


    //Shows the cropped image stored at the given path
    private void showCroppedImage(String mImagePath) {
        // Decodes the file at the given path into myBitmap and shows it; a null path changes
        // nothing. The upload in callCreateEventService reads Constants.photo, not myBitmap.
        if (mImagePath != null) {

            myBitmap = BitmapFactory.decodeFile(mImagePath);
            addPhoto.setVisibility(View.GONE);
            ivEventImage.setImageBitmap(myBitmap);
            ivEventImage.setScaleType(ImageView.ScaleType.FIT_XY);
            removeImg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Choosing "Yes" nulls Constants.photo so that callCreateEventService skips the upload, then
     * restores the empty image and the add-photo area; "No" only dismisses the dialog.
     */
    private void alertForRemovingImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Street Food");
        builder.setMessage("Do you want to remove Image");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Constants.photo = null;
                    ivEventImage.setImageBitmap(null);
                    ivEventImage.setScaleType(ImageView.ScaleType.CENTER);
                    removeImg.setVisibility(View.INVISIBLE);
                    addPhoto.setVisibility(View.VISIBLE);
                } catch (Exception t) {
                    t.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }

        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {


        // REQUEST_CODE_UPDATE_PIC is handled before the RESULT_OK check; every other code is
        // handled only on RESULT_OK, so cancelled pickers change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPDATE_PIC) {
            if (resultCode == RESULT_OK) {

                imagePath = data.getStringExtra("image-path");
                showCroppedImage(imagePath);
            } else if (resultCode != RESULT_CANCELED) {
                String errorMsg = data.getStringExtra("error_msg");
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case GALLERY_REQUEST:

                    try {
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column and sends that path to the cropper. A null path skips the
                        // crop, and exceptions such as a null cursor are shown as a toast.
                        if (data.getData() != null) {
                            Uri selectedImage = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(
                                    selectedImage, filePathColumn, null, null, null);
                            String filePath;
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                filePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                            if (filePath != null) {
                                Intent cropperIntent = new Intent(this, CropperDialogue.class);
                                cropperIntent.putExtra("param_file_name", filePath);
                                startActivityForResult(cropperIntent, CROPPER_REQUEST);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    }


                    break;

                case CAMERA_REQUEST:

                    try {
                        // Sends the captured file's path to the cropper; if mImageFile is null,
                        // the exception is caught and shown as a toast.
                        if (mImageFile.getAbsolutePath() != null) {
                            Intent cropperIntent = new Intent(this, CropperDialogue.class);
                            cropperIntent.putExtra("param_file_name", mImageFile.getAbsolutePath());
                            startActivityForResult(cropperIntent, CROPPER_REQUEST);
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, e.toString() + "camera", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CROPPER_REQUEST:
                    // Only a "cropped_flag" of "true" shows Constants.cropPhoto and switches the
                    // add-photo area to the remove button.
                    if (data != null && data.getStringExtra("cropped_flag").equalsIgnoreCase("true")) {
                        addPhoto.setVisibility(View.GONE);
                        ivEventImage.setImageBitmap(Constants.cropPhoto);
                        ivEventImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        removeImg.setVisibility(View.VISIBLE);
                    }
                    break;

                case EXHIBITOR_REQUEST_CODE:

                    // The result holds two parallel JSON arrays, names and IDs, walked by the
                    // length of the names array. For IDs [4, 9] with names [A, B], it builds
                    // [{"exhibitorID":4},{"exhibitorID":9}], refills arrayList with 4 and 9, and
                    // labels the field "A , B.".
                    arrayList.clear();
                    Bundle bundle = data.getExtras();
                    String exhitbitorsArray = bundle.getString("vendorIDs", "");
                    String vendorNames = bundle.getString("vendorNames", "");
                    JSONArray vendorsArray = new JSONArray();
                    String vendorsName = "";

                    try {
                        JSONArray jsonArray = new JSONArray(vendorNames);
                        JSONArray jsonArray1 = new JSONArray(exhitbitorsArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("exhibitorID", jsonArray1.get(i));
                            arrayList.add(jsonArray1.get(i));
                            vendorsArray.put(jsonObject);
                            if (i + 1 != jsonArray.length()) {
                                vendorsName += jsonArray.get(i) + " , ";
                            } else {
                                vendorsName += jsonArray.get(i) + ".";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    exhibitors.setText(vendorsName);
                    exhitbitors = vendorsArray.toString();

                    Log.e("VendorIds", exhitbitors);
                    break;
                case REQUEST_LOCATION:
                    if (data == null) {
                        // A popular area comes back with no data: the picker stored it in the preferences.
                        location.setText(NounsApp.getApp().getPreferences().getString("area", ""));
                        selectedLatLng = new LatLng(Double.parseDouble(NounsApp.getApp().getPreferences().getString("lat", "0")),
                                Double.parseDouble(NounsApp.getApp().getPreferences().getString("lng", "0")));
                    } else if (data.hasExtra("data")) {
                        PredictionsItem item = data.getParcelableExtra("data");
                        if (item != null) {
                            location.setText(item.terms.get(0).value);
                        }
                    } else {
                        // A full place arrives as JSON in "myloc" and provides both the formatted
                        // address and its coordinates.
                        Gson gson = new Gson();
                        AddressComponent component = gson.fromJson(data.getStringExtra("myloc"), AddressComponent.class);
                        location.setText(component.formatted_address);
                        selectedLatLng = new LatLng(component.geometry.location.lat, component.geometry.location.lng);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onMessege(int rid, int eid, String json_user_ids, Bundle moreData, Object o) {
        if (rid == R.id.INVITE_SINGLE_PEOPLE) {
            invitees = json_user_ids;
            ArrayList<String> arrayList = (ArrayList<String>) o;
            String invitedArrays = "";
            inviteesArrayList.clear();
            try {
                JSONArray jsonArray1 = new JSONArray(json_user_ids);
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject = (JSONObject) jsonArray1.get(j);
                    inviteesArrayList.add(jsonObject.get("inviteesID"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < arrayList.size(); i++) {
                if (i + 1 != arrayList.size()) {
                    invitedArrays += arrayList.get(i) + " , ";
                } else {
                    invitedArrays += arrayList.get(i) + ".";
                }
            }
            invitedPeoples.setText(invitedArrays);
        } else if (rid == R.id.INVITE_ALL) {
            invitedPeoples.setText("All");
            inviteesArrayList.clear();
        }
        return super.onMessege(rid, eid, json_user_ids, moreData, o);
    }

    @Override
    protected void onLoadFinished(int loaderId, ServerResponse rdata, Message msg) {
        // Only replies with no exception and HTTP 200 are parsed; any other reply is ignored here,
        // and parse errors are caught.
        super.onLoadFinished(loaderId, rdata, msg);
        try {
            if (rdata.getException() == null) {
                if (rdata.getResponseCode() == 200) {
                    Gson gson = new Gson();
                    switch (loaderId) {
                        case R.id.CREATE_EVENT:
                            Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                            // RESULT_OK is set only when errorCode is 0, but the screen finishes
                            // and shows the server's errstr in either case.
                            if (response.errorCode == 0) {
                                ActivityCreateNewEvent.this.setResult(RESULT_OK);
                            }
                            finish();
                            Toast.makeText(ActivityCreateNewEvent.this, response.errstr, Toast.LENGTH_SHORT).show();
                            break;

                        case R.id.GET_ALL_USERS:
                            EventInvitees usersModel = gson.fromJson(rdata.getServerResponse(), EventInvitees.class);
                            // On success this rebuilds the invitees JSON and the ID list from the
                            // server's users, so that an edit submitted without opening the dialog
                            // keeps them. Each name is followed by " , ", including the last one.
                            if (usersModel.success == 1) {
                                String vendors = "";
                                inviteesArrayList.clear();
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < (usersModel.result.size()); i++) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("inviteesID", usersModel.result.get(i).userID);
                                    jsonArray.put(jsonObject);
                                    inviteesArrayList.add(Integer.valueOf(usersModel.result.get(i).userID));
                                    vendors += usersModel.result.get(i).name + " , ";
                                }

                                invitees = jsonArray.toString();
                                invitedPeoples.setText(vendors);
                            }
                            break;

                        case R.id.GET_EXHIBITORS:
                            // Unlike the invitee branch, there is no success check; the vendor
                            // list replaces arrayList and exhitbitors directly, and a missing list
                            // throws, which is caught below.
                            VendorsWrapper allVendor = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                            String vendorName = "";
                            JSONArray vendorsArray = new JSONArray();
                            arrayList.clear();
                            for (int i = 0; i < allVendor.getVendorData().size(); i++) {
                                Vendor vendor = allVendor.getVendorData().get(i);
                                vendorName += vendor.getName() + " , ";
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("exhibitorID", vendor.getId());
                                vendorsArray.put(jsonObject);
                                arrayList.add(vendor.getId());
                            }
                            exhibitors.setText(vendorName);
                            exhitbitors = vendorsArray.toString();
                            Log.e("exhibitors", exhitbitors);
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
