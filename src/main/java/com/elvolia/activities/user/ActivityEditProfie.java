/*
 * Lets the signed-in user edit their profile: setData fills the form from the stored user, and the
 * Save menu item runs saveEditedUserDetails. That method gathers the fields into the shared params
 * map and restarts the UPDATE_USER_DETAILS loader, whose NetworkLoader is built in onCreateLoader.
 * A new photo comes from the gallery or camera through onActivityResult into CropperDialogue,
 * whose bitmap is read from Constants.cropPhoto and written to a file at save time. Phone and
 * email verification send JSON bodies through other loader ids, and onLoadFinished routes each id
 * to its own response handling.
 */
package com.elvolia.activities.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CropperDialogue;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.prelogin.AuthActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.adapter.ChooseLocalityAdapter;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.AddressComponent;
import com.elvolia.oldmodels.OTPModel;
import com.elvolia.oldmodels.map.PredictionsItem;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;
import com.elvolia.widget.KEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker's listener so onDateSet can write the chosen birthday; view clicks arrive
 * in onClick, which passes each one to the base class first.
 */
public class ActivityEditProfie extends OptionsBaseActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Sent with the storage permission request in showDialogForImageCapture.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    /**
     * Request codes matched in onActivityResult; each result is handled only when its code matches
     * one of these and the result is RESULT_OK.
     */
    private static final int GALLERY_REQUEST = 1;
    private static final int CAMERA_REQUEST = 1337;
    private static final int CROPPER_REQUEST = 111;
    /**
     * File the camera writes to. It is saved in onSaveInstanceState and restored in onCreate so
     * the CAMERA_REQUEST result can still find it after the activity is recreated.
     */
    private static File mImageFile;
    /**
     * This one map is reused for every save and is handed to NetworkLoader in onCreateLoader. Keys
     * from an earlier attempt, such as "isImageRemoved" or "dob", stay in it for later requests.
     * "multipart_image" is cleared on every save, and "isImageRemoved" when a new photo is cropped.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Its result carries either a "data" parcelable prediction or a "myloc" JSON address, both
     * handled in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 1199;

    TextView tvVerifyEmail, tvVerifyPhone;
    ImageButton ibEditContactVerified, ibEditEmailVerified;
    ImageView ivUser;
    /**
     * tvBday is an EditText, but findAllViews makes it read-only and clickable, so the date picker
     * is the only way to set it.
     */
    EditText edFName, edLName, tvBday, edPhone, edEmail, edBio, edUserName;
    AutoCompleteTextView edCity;
    RadioGroup rGender;
    RadioButton rbMale, rbFemale, rbOthers;

    /**
     * Indexed by the zero-based month from the picker. The three-letter English names match the
     * "dd MMM yyyy" pattern parsed with Locale.ENGLISH in onClick and saveEditedUserDetails.
     */
    private static String[] monthsName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profie);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Views must be bound before setData writes the stored user into them.
        findAllViews();
        setData();
        // Restores the camera target path only when one was saved, so a camera result after
        // recreation still reaches the cropper.
        if (savedInstanceState != null && savedInstanceState.getString("camera_image_path") != null) {
            mImageFile = new File(savedInstanceState.getString("camera_image_path"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a camera capture has been started.
        if (mImageFile != null) {
            outState.putString("camera_image_path", mImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void findAllViews() {
        // The base class binds its own views first; the fields below are this screen's form.
        super.findAllViews();
        tvVerifyEmail = (TextView) findViewById(R.id.tvEditVerifyEmail);
        tvVerifyPhone = (TextView) findViewById(R.id.tvEditVerifyPhone);
        ibEditContactVerified = (ImageButton) findViewById(R.id.ibEditContactVerified);
        ibEditEmailVerified = (ImageButton) findViewById(R.id.ibEditEmailVerified);
        ivUser = (ImageView) findViewById(R.id.iv_user);
        edFName = (EditText) findViewById(R.id.edt_fname);
        edLName = (EditText) findViewById(R.id.edt_lname);
        edCity = (AutoCompleteTextView) findViewById(R.id.edt_city);
        edUserName = (EditText) findViewById(R.id.edt_username);
        tvBday = (EditText) findViewById(R.id.edt_bday);
        edEmail = (EditText) findViewById(R.id.edt_email);
        edBio = (EditText) findViewById(R.id.edt_bio);
        edPhone = (EditText) findViewById(R.id.edt_phone);
        rbMale = (RadioButton) findViewById(R.id.rbmale);
        rbFemale = (RadioButton) findViewById(R.id.rbfemale);
        rbOthers = (RadioButton) findViewById(R.id.rbother);
        rGender = (RadioGroup) findViewById(R.id.rg_gender);

        // Email is never edited here; setData may also lock it again once the address is verified.
        edEmail.setEnabled(false);

        tvBday.setOnClickListener(this);
        // With no key listener and no focus, taps reach onClick and open the date picker instead
        // of the keyboard.
        tvBday.setKeyListener(null);
        tvBday.setFocusable(false);
        tvBday.setClickable(true);

        ivUser.setOnClickListener(this);
        tvVerifyPhone.setOnClickListener(this);
        tvVerifyEmail.setOnClickListener(this);
        // The name label opens the same photo flow as the image itself.
        findViewById(R.id.tv_user_name).setOnClickListener(this);

        // The adapter supplies place predictions as the user types.
        edCity.setAdapter(new ChooseLocalityAdapter(this, R.layout.place_list));
        edCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PredictionsItem item = (PredictionsItem) parent.getItemAtPosition(position);
                // Only the first term of the chosen prediction is kept, so a multi-part place
                // shows just its leading part.
                edCity.setText(item.terms.get(0).value);
            }
        });
    }

    /**
     * Offers removal of the current photo or picking a replacement. Remove draws a letter
     * placeholder, clears the cropped bitmap so no upload is built, and flags "isImageRemoved" for
     * the next save.
     */
    private void askToRemoveImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Edit profile image");
        builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fName = edFName.getText().toString();
                // An empty first name falls back to a space as the placeholder letter; the hue is
                // random, from 0 up to 360.
                Utils.setImage(ivUser, "", fName.isEmpty() ? ' ' : fName.charAt(0), new Random().nextFloat() * 360f);
                Constants.cropPhoto = null;
                params.put("isImageRemoved", "1");
            }
        });
        builder.setNegativeButton("Select new", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialogForImageCapture();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the gallery/camera chooser only when storage write permission is already granted. If
     * it is not, the permission is requested: through this screen's own message first when the
     * system says no rationale is needed, otherwise directly.
     */
    private void showDialogForImageCapture() {
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Utils.showMessageOKCancel(this, "You need to allow access to images", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ActivityEditProfie.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                    }
                });
                // Returning here keeps the request from being sent twice; the dialog's OK button
                // sends it.
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // The user must tap the photo again after granting permission to reach the chooser.
            imageSelectionOptions();
        }
    }

    private void imageSelectionOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose the Option");

        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked item's content Uri comes back under GALLERY_REQUEST and is resolved
                // to a file path in onActivityResult.
                Intent intent_gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_gallery, GALLERY_REQUEST);
            }
        });

        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the file returned by the helper so the CAMERA_REQUEST result can pass its
                // path to the cropper.
                mImageFile = Utils.takePictureFromCamera(ActivityEditProfie.this);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inflated menu's edit item is relabelled in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.event_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared event menu's edit item acts as Save on this screen.
        menu.findItem(R.id.edit).setTitle("Save");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard before any menu action so typed text is committed and the keyboard
        // does not linger.
        Utils.hideKeyBoard(this);
        if (item.getItemId() == R.id.edit) {
            saveEditedUserDetails();
        }
        // The base class still sees every item, including Save.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the stored user into the form and decides, per contact field, whether to show the
     * verify prompt or the locked verified icon.
     */
    private void setData() {
        // The all-zero date string means no birthday, so the field is left empty.
        if (!NounsApp.getUser().getUserData().getDob().equals("0000-00-00")) {
            String dateString = NounsApp.getUser().getUserData().getDob();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            String newDate = null;
            try {
                date = fmt.parse(dateString);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Years after 1920 show in full, as "1990-03-05" gives "05 Mar 1990". A year of
                // 1920 or earlier shows only day and month, as "1900-03-05" gives "05 Mar".
                if (calendar.get(Calendar.YEAR) > 1920) {
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    newDate = fmtOut.format(date);
                    tvBday.setText(newDate);
                } else {
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM");
                    newDate = fmtOut.format(date);
                    tvBday.setText(newDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The first character of the stored name is the placeholder letter used when the user has
        // no image.
        Utils.setImage(ivUser, NounsApp.getUser().getUserData().getImage(), NounsApp.getUser().getUserData().getName().charAt(0), new Random().nextFloat() * 360f);
        edPhone.setText(NounsApp.getUser().getUserData().getPhone());
        edUserName.setText(NounsApp.getUser().getUserData().getUName());
        edBio.setText(NounsApp.getUser().getUserData().getBio());
        edEmail.setText(NounsApp.getUser().getUserData().getEmail());
        edFName.setText(NounsApp.getUser().getUserData().getFirstName());
        edLName.setText(NounsApp.getUser().getUserData().getLastName());
        // Stored sex "0" checks Male, "1" Female, and any other value checks Others.
        if (NounsApp.getUser().getUserData().getSex().equalsIgnoreCase("0")) {
            rbMale.setChecked(true);
        } else if (NounsApp.getUser().getUserData().getSex().equalsIgnoreCase("1")) {
            rbFemale.setChecked(true);
        } else {
            rbOthers.setChecked(true);
        }
        edCity.setText(NounsApp.getUser().getUserData().getCity());
        // The verify or verified state is set up only when a phone number is stored, since the
        // field was just filled from it.
        if (!TextUtils.isEmpty(edPhone.getText().toString())) {
            // The verify prompt shows when the stored phone is empty or USER_PHONE_VERIFIED is
            // not set. Otherwise the verified icon shows and the field is locked so the verified
            // number cannot be edited.
            if (TextUtils.isEmpty(NounsApp.getUser().getUserData().getPhone()) || !AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(), AppConstants.USER_PHONE_VERIFIED)) {
                tvVerifyPhone.setVisibility(View.VISIBLE);
                tvVerifyPhone.setOnClickListener(this);
                ibEditContactVerified.setVisibility(View.GONE);
            } else {
                tvVerifyPhone.setVisibility(View.GONE);
                ibEditContactVerified.setVisibility(View.VISIBLE);
                edPhone.setEnabled(false);
                edPhone.setClickable(false);
            }
        }
        // Likewise, email verification state is set up only when an email is stored.
        if (!TextUtils.isEmpty(edEmail.getText().toString())) {
            // Same rule as the phone, using USER_EMAIL_VERIFIED.
            if (TextUtils.isEmpty(NounsApp.getUser().getUserData().getEmail()) || !AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(), AppConstants.USER_EMAIL_VERIFIED)) {
                tvVerifyEmail.setVisibility(View.VISIBLE);
                tvVerifyEmail.setOnClickListener(this);
                ibEditEmailVerified.setVisibility(View.GONE);
            } else {
                tvVerifyEmail.setVisibility(View.GONE);
                ibEditEmailVerified.setVisibility(View.VISIBLE);
                edEmail.setEnabled(false);
                edEmail.setClickable(false);
            }
        }
    }


    /**
     * Does nothing unless every validated field under llprofile passes. Each save overwrites the
     * text keys in the shared params map, adds the photo file when one was cropped, and restarts
     * the update loader.
     */
    private void saveEditedUserDetails() {
        if (KEditText.validateEditText(findViewById(R.id.llprofile))) {
            // The method name, token, device id and user id identify the call and the caller on
            // every save.
            params.put("method", "updateUserDetails");
            params.put("service_key", NounsApp.getUser().getUserData().getToken());
            params.put("deviceToken", NounsApp.getApp().getDeviceId());
            params.put("userID", String.valueOf(NounsApp.getUser().getUserData().getId()));
            params.put("userName", edUserName.getText().toString());
            params.put("city", edCity.getText().toString());
            params.put("description", edBio.getText().toString());
            params.put("firstName", edFName.getText().toString());
            params.put("lastName", edLName.getText().toString());
            params.put("emailID", edEmail.getText().toString());
            params.put("phone", edPhone.getText().toString());
            // Gender is the position of the checked button in the group: position 0 sends "0",
            // position 1 sends "1". Any other position, or no checked button (indexOfChild gives
            // -1 for the missing view), sends "-1".
            if (rGender.indexOfChild(findViewById(rGender.getCheckedRadioButtonId())) == 0) {
                params.put("gender", "0");
            } else if (rGender.indexOfChild(findViewById(rGender.getCheckedRadioButtonId())) == 1) {
                params.put("gender", "1");
            } else {
                params.put("gender", "-1");
            }


            // Converts the shown birthday back to server form, so "05 Mar 1990" becomes
            // "1990-03-05". Text without a year does not parse, so this save does not set the key.
            if (!TextUtils.isEmpty(tvBday.getText().toString())) {
                String dateString = tvBday.getText().toString();
                SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Date date = null;
                try {
                    date = fmt.parse(dateString);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
                    String newDate = fmtOut.format(date);
                    params.put("dob", newDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cleared first so a photo file from an earlier attempt is not resent once the cropped
            // bitmap is gone.
            params.remove("multipart_image");
            if (Constants.cropPhoto != null) {
                FileOutputStream outStream = null;
                try {
                    // Written to the app's private files directory with a millisecond timestamp so
                    // each save gets a new name; only its path is passed on.
                    File file = new File(getFilesDir(), "nauns_app_pics" + System.currentTimeMillis() + ".png");
                    outStream = new FileOutputStream(file);
                    // JPEG at quality 50 keeps the upload small.
                    Constants.cropPhoto.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                    outStream.flush();
                    outStream.close();
                    // Set only after the write and close succeed, so a failed write sends no
                    // image.
                    params.put("multipart_image", file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream on the error path too; closing an already closed
                    // FileOutputStream has no effect.
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            // The bundle carries only the URL and method; the form values travel in params, which
            // onCreateLoader hands to NetworkLoader.
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.api.example/api10");
            bundle.putString("request_type", "POST");
            if (getSupportLoaderManager() != null) {
                // restartLoader, not initLoader, so each save sends a new request instead of
                // returning the last result.
                getSupportLoaderManager().restartLoader(R.id.UPDATE_USER_DETAILS, bundle, this);
            }
        }
    }

    /**
     * Asks the server to send an email verification. The JSON body travels in "json_req_str", and
     * the reply is handled under VERIFY_EMAIL_FROM_USER_PROFILE in onLoadFinished.
     */
    private void onVerifyEmail(String email) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "userMobileEmailVerification");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("verificationType", "email");
            jsonObject.put("emailID", email);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.api.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getSupportLoaderManager() != null) {
                // This overload is passed progressBar, unlike the update request, which shows the
                // prograss dialog from onCreateLoader.
                getSupportLoaderManager(progressBar).restartLoader(R.id.VERIFY_EMAIL_FROM_USER_PROFILE, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to start phone verification for the entered number. A successful reply opens
     * the OTP screen from onLoadFinished.
     */
    private void onVerifyContact(String contact) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "userMobileEmailVerification");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("verificationType", "phone");
            jsonObject.put("phone", contact);
            // The country code is always sent as COUNTRY_CODE.
            jsonObject.put("countryCode", Constants.COUNTRY_CODE);
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.api.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getSupportLoaderManager() != null) {
                getSupportLoaderManager(progressBar).restartLoader(R.id.VERIFY_OTP_FROM_USER_PROFILE, bundle, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the profile update is built here, from the shared params map. Other ids, including both
     * verification loaders, are built by the base class from their args.
     */
    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        Loader<ServerResponse> loader;
        if (id == R.id.UPDATE_USER_DETAILS) {
            // The progress dialog is shown only when the base class has created it.
            if (prograss != null) {
                prograss.show();
            }
            loader = new NetworkLoader(this, params, args);
        } else {
            loader = super.onCreateLoader(id, args);
        }
        return loader;
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Builds text in the "dd MMM yyyy" pattern from the zero-based month, for example (1990,
        // 2, 5) gives "5 Mar 1990 ", which the English parser used on save accepts.
        tvBday.setText(dayOfMonth + " " + monthsName[monthOfYear] + " " + year + " ");
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click before this screen's cases.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_user:
            case R.id.tv_user_name:
                // With no stored image and no cropped photo there is nothing to remove, so the
                // chooser opens directly; otherwise the remove/replace dialog is offered.
                if (NounsApp.getUser().getUserData().getImage().equalsIgnoreCase("") && Constants.cropPhoto == null) {
                    showDialogForImageCapture();
                } else {
                    askToRemoveImage();
                }
                break;
            case R.id.tvEditVerifyEmail:
                // The trimmed address is sent; an empty field sends nothing.
                if (!TextUtils.isEmpty(edEmail.getText().toString()))
                    onVerifyEmail(edEmail.getText().toString().trim());
                break;
            case R.id.tvEditVerifyPhone:
                if (!TextUtils.isEmpty(edPhone.getText().toString())) {
                    onVerifyContact(edPhone.getText().toString());
                }
                break;
            // Opens the date picker at the current birthday, or at today minus 12 years when the
            // field is empty or unparseable.
            case R.id.edt_bday:
                Date date = null;
                if (!TextUtils.isEmpty(tvBday.getText().toString())) {
                    String dob = tvBday.getText().toString();
                    SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    try {
                        date = fmt.parse(dob);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Calendar calendar = Calendar.getInstance();
                if (date == null) {
                    // For example, if today is in 2024 the picker opens in 2012 on today's day and
                    // month.
                    calendar.add(Calendar.YEAR, -12);
                } else {
                    calendar.setTime(date);
                }

                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(this)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setThemeCustom(R.style.MyCustomBetterPickersDialogs)
                        .setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                cdp.show(getSupportFragmentManager(), null);
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case GALLERY_REQUEST:
                    try {
                        if (data.getData() != null) {
                            Uri selectedImage = data.getData();
                            // Resolves the picked Uri to a file path through the DATA column. A
                            // null cursor throws inside the try and is shown as a toast.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            String filePath;
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                filePath = cursor.getString(columnIndex);
                            } finally {
                                if (cursor != null) cursor.close();
                            }
                            //pass the filepath to the cropping class
                            if (filePath != null) {
                                Intent cropperIntent = new Intent(this, CropperDialogue.class);
                                cropperIntent.putExtra("param_file_name", filePath);
                                cropperIntent.putExtra("isProfilepic", 1);
                                startActivityForResult(cropperIntent, CROPPER_REQUEST);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CAMERA_REQUEST:
                    try {
                        // Uses the file set when the camera was chosen or restored in onCreate.
                        if (mImageFile.getAbsolutePath() != null) {
                            Intent cropperIntent = new Intent(this, CropperDialogue.class);
                            cropperIntent.putExtra("param_file_name", mImageFile.getAbsolutePath());
                            cropperIntent.putExtra("isProfilepic", 1);
                            startActivityForResult(cropperIntent, CROPPER_REQUEST);
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, e.toString() + "camera", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CROPPER_REQUEST:
                    // The cropper reports success through "cropped_flag" and leaves the bitmap in
                    // Constants.cropPhoto. Dropping "isImageRemoved" keeps a new photo from being
                    // sent along with a removal flag.
                    if (data != null && data.getStringExtra("cropped_flag").equalsIgnoreCase("true")) {
                        System.out.println("onActivityResult::Done");
                        ivUser.setImageBitmap(Constants.cropPhoto);
                        params.remove("isImageRemoved");
                    }
                    break;
                case REQUEST_LOCATION:
                    // A prediction from the picker fills the city with its first term; otherwise
                    // the current location arrives as JSON in "myloc".
                    if (data != null && data.hasExtra("data")) {
                        PredictionsItem item = data.getParcelableExtra("data");
                        if (item != null) edCity.setText(item.terms.get(0).value);
                    } else {
                        // The city is taken from the first non-empty of locality, then
                        // administrative_area_level_2, then administrative_area_level_1; if all
                        // are empty the field ends up blank.
                        Gson gson = new Gson();
                        AddressComponent component = gson.fromJson(data.getStringExtra("myloc"), AddressComponent.class);
                        String city = Utils.getLocality(component, "locality");
                        if (city.equals("")) {
                            city = Utils.getLocality(component, "administrative_area_level_2");
                        }
                        if (city.equals("")) {
                            city = Utils.getLocality(component, "administrative_area_level_1");
                        }
                        edCity.setText(city);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The base class handles the loader result first, then each id is handled below.
        super.onLoadFinished(id, rdata, msg);
        Gson gson = new Gson();
        switch (id) {
            case R.id.UPDATE_USER_DETAILS:
                // Non-200 update responses show nothing here.
                if (rdata.getResponseCode() == 200) {
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (response.success == 1) {
                        // On success the whole response replaces the stored user, the caller gets
                        // RESULT_OK and the screen closes.
                        NounsApp.setUser(rdata.getServerResponse());
                        setResult(RESULT_OK);
                        Toast.makeText(this, "Profile Updated.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Error code 6 sends the user to the welcome screen with the task cleared;
                        // any other error shows the server's errstr.
                        if(response.errorCode == 6){
                            Intent intent = new Intent(this,WelcomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else{
                            Toast.makeText(this, response.errstr, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.VERIFY_EMAIL_FROM_USER_PROFILE:
                // A non-200 reply or an unparseable body ends the email case silently.
                if (rdata.getResponseCode() != 200) break;
                OTPModel otpModel = gson.fromJson(rdata.getServerResponse(), OTPModel.class);
                if (otpModel == null) break;
                if (otpModel.success == 1) {
                    // On success the server's errstr is logged and a fixed verification message is
                    // shown.
                    Log.e("otp response : ", otpModel.errstr);
                    Toast.makeText(this, getResources().getString(R.string.email_verification), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, otpModel.errstr, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.VERIFY_OTP_FROM_USER_PROFILE:
                // For the phone request, the server's errstr is always shown. The OTP screen opens
                // only when errorCode is 0 and the reply carries a non-empty phone.
                if (rdata.getResponseCode() != 200) break;
                OTPModel otpModel1 = gson.fromJson(rdata.getServerResponse(), OTPModel.class);
                if (otpModel1 == null) break;
                Toast.makeText(this, otpModel1.errstr, Toast.LENGTH_SHORT).show();
                if (otpModel1.errorCode == 0 && otpModel1.phone != null && !otpModel1.phone.equals("")) {
                    Intent intent = new Intent(this, AuthActivity.class);
                    intent.putExtra("phone", otpModel1.phone);
                    intent.putExtra("userId", NounsApp.getUser().getUserData().getId());
                    // Tells AuthActivity which fragment to show, here the OTP entry, along with
                    // the phone and user id it needs.
                    intent.putExtra("fragtorep", R.id.OTP);
                    startActivity(intent);
                }
                break;

        }
    }
}
