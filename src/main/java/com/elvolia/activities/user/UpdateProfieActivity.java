/*
 * Lets the signed-in user fill in missing profile details (username, city, email and picture) and
 * sends them to the server in one POST request. setData hides each section whose value the stored
 * user already has. A picture comes from the gallery or the camera and passes through
 * CropperDialogue. The result is read back from Constants.cropPhoto, and saveEditedUserDetails
 * writes it to a file whose path goes into the shared params map. onCreateLoader hands that map to
 * a NetworkLoader, and onLoadFinished handles each loader id's reply; a successful update stores
 * the returned user and opens the dashboard in a cleared task.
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
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CropperDialogue;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.prelogin.AuthActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.adapter.ChooseLocalityAdapter;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.AddressComponent;
import com.elvolia.oldmodels.OTPModel;
import com.elvolia.oldmodels.map.PredictionsItem;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfieActivity extends BaseActivity {

    ImageButton ibEditEmailVerified;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; CROPPER_REQUEST is
     * started from both the gallery and the camera branches, so both picture sources end in the
     * same crop handling.
     */
    private static final int CROPPER_REQUEST = 111;
    private static final int GALLERY_REQUEST = 1;
    private static final int CAMERA_REQUEST = 1337;
    /**
     * Static, and also written to the saved instance state, so the camera's target file can still
     * be found when the camera result arrives after this activity has been recreated.
     */
    private static File mImageFile;
    private ImageView ivUser;
    private AutoCompleteTextView edCity;
    private EditText edUserName,edEmail;
    private AppCompatButton btn_update;
    /**
     * Request fields build up here across calls. Entries added earlier, such as isImageRemoved
     * from the removal dialog, stay in the map and go out with the next update request, unless a
     * new picture is cropped in between.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Handled in onActivityResult, where the result carries either a picked place prediction or a
     * JSON-encoded address.
     */
    public static final int REQUEST_LOCATION = 1199;
    TextView skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profie);
        findAllViews();
        setData();
        // Restores the camera file path that onSaveInstanceState stored, after the views are bound
        // and filled.
        if (savedInstanceState != null && savedInstanceState.getString("camera_image_path") != null) {
            mImageFile = new File(savedInstanceState.getString("camera_image_path"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mImageFile != null) {
            outState.putString("camera_image_path", mImageFile.getAbsolutePath());
        }
    }



    @Override
    protected void findAllViews() {
        ibEditEmailVerified = (ImageButton) findViewById(R.id.ibEditEmailVerified);
        btn_update = (AppCompatButton) findViewById(R.id.btn_update);
        ivUser = (ImageView) findViewById(R.id.iv_user);
        edCity = (AutoCompleteTextView) findViewById(R.id.edt_city);
        edUserName = (EditText)findViewById(R.id.edt_username);
        edEmail=(EditText)findViewById(R.id.edt_email);
        skip = (TextView) findViewById(R.id.skip);
        // Email is editable only while the profile has none; an existing email also hides its section in setData.
        edEmail.setEnabled(TextUtils.isEmpty(NounsApp.getUser().getUserData().getEmail()));
        skip.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        findViewById(R.id.tv_user_name).setOnClickListener(this);
        edCity.setAdapter(new ChooseLocalityAdapter(this, R.layout.place_list));
        edCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PredictionsItem predictionsItem = (PredictionsItem) parent.getItemAtPosition(position);
                edCity.setText(predictionsItem.terms.get(0).value);
            }
        });
    }


    /**
     * Shown when a picture already exists, either stored or freshly cropped. Remove draws a
     * placeholder from the first letter of the user's name with a random hue, and flags
     * isImageRemoved for the next update. Select new goes through the storage-permission check
     * before any picker opens.
     */
    private void askToRemoveImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                UpdateProfieActivity.this, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle("Edit profile image");
        builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                Utils.setImage(ivUser, "",
                        NounsApp.getUser().getUserData().getName().charAt(0),
                        new Random().nextFloat() * 360.0f);
                // Clearing the crop matters in two places: onClick treats a non-null crop as an
                // existing picture, and saveEditedUserDetails would otherwise upload it.
                Constants.cropPhoto = null;
                params.put("isImageRemoved", "1");
            }
        });
        builder.setNegativeButton("Select new", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                showDialogForImageCapture();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Picking needs write-storage permission; when it is granted, the source chooser opens at
     * once. When it is missing and no system rationale is due, a custom message is shown first and
     * the request follows its OK button; otherwise the request goes out directly. In both request
     * paths this method returns without opening the chooser.
     */
    private void showDialogForImageCapture() {
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Utils.showMessageOKCancel(this, "You need to allow access to images", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(UpdateProfieActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_ASK_PERMISSIONS);
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            imageSelectionOptions();
        }
    }

    /**
     * Gallery starts a MediaStore pick under GALLERY_REQUEST. Camera delegates to
     * Utils.takePictureFromCamera and keeps the returned file in mImageFile, which is where the
     * CAMERA_REQUEST branch looks for the picture to crop.
     */
    private void imageSelectionOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                UpdateProfieActivity.this, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle("Choose the Option");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent_gallery = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_gallery, GALLERY_REQUEST);
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                mImageFile = Utils.takePictureFromCamera(UpdateProfieActivity.this);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Draws the stored image or a letter placeholder, then hides each section whose value the user
     * already has: the username row, the city row, and, when an email exists, the account-info
     * block together with its email edit button.
     */
    private void setData() {
        Utils.setImage(ivUser, NounsApp.getUser().getUserData().getImage(), NounsApp.getUser().getUserData().getName().charAt(0),
                new Random().nextFloat() * 360.0f);
        if (!NounsApp.getUser().getUserData().getUName().equals(""))
            findViewById(R.id.rluser).setVisibility(View.GONE);
        if (!NounsApp.getUser().getUserData().getCity().equals(""))
            findViewById(R.id.rl_city).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(NounsApp.getUser().getUserData().getEmail())) {
            findViewById(R.id.rl_account_info).setVisibility(View.GONE);
            ibEditEmailVerified.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the update request in params, which onCreateLoader passes to NetworkLoader. userName
     * is sent as typed, even when empty. city is sent only when non-empty, and emailID only when
     * Utils.isEmailValid accepts it, so an invalid address is dropped without a message. Keys left
     * from earlier calls, such as isImageRemoved, stay unless they are overwritten here.
     */
    private void saveEditedUserDetails() {

        params.put("method", "updateUserDetails");
        params.put("service_key", NounsApp.getUser().getUserData().getToken());
        params.put("deviceToken", NounsApp.getApp().getDeviceId());
        params.put("userID", String.valueOf(NounsApp.getUser().getUserData().getId()));
        params.put("userName", edUserName.getText().toString());

        if(!TextUtils.isEmpty(edCity.getText().toString())){
            params.put("city",edCity.getText().toString());
        }
        if (Utils.isEmailValid(edEmail.getText().toString())) {
            params.put("emailID", edEmail.getText().toString());
        }

        // Clears a path left by a previous attempt, so a removed picture or a failed write does
        // not resend an old file.
        params.remove("multipart_image");
        if (Constants.cropPhoto != null) {

            try {
                // The file name carries the current time in milliseconds, so each save writes a
                // new file in app-private storage. The bitmap is compressed as JPEG at quality 50.
                // If writing fails, the stack trace is printed and the request still goes out
                // without multipart_image.
                File image=new File(this.getFilesDir(),"nauns_app_pics"+System.currentTimeMillis()+".png");
                OutputStream out = new FileOutputStream(image);
                Constants.cropPhoto.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
                params.put("multipart_image", image.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The bundle carries only the URL and the HTTP method; the form fields travel in params,
        // which onCreateLoader reads for this id. restartLoader drops any earlier load under the
        // same id, so a repeated tap sends a fresh request.
        Bundle data = new Bundle();
        data.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
        data.putString("request_type", "POST");
        if (getLoaderManager() != null)
            getSupportLoaderManager().restartLoader(R.id.UPDATE_USER_DETAILS, data, this);

    }

    /**
     * Unlike the update, this request travels as a JSON string under json_req_str, and its loader
     * is built by BaseActivity through the default branch of onCreateLoader. The reply is handled
     * under VERIFY_EMAIL_FROM_USER_PROFILE in onLoadFinished.
     */
    private void onVerifyEmail(String email) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("method", "userMobileEmailVerification");
            jsonRequest.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonRequest.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonRequest.put("userID", NounsApp.getUser().getUserData().getId());
            jsonRequest.put("verificationType", "email");
            jsonRequest.put("emailID", email);
            Bundle data = new Bundle();
            data.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
            data.putString("request_type", "POST");
            data.putString("json_req_str", jsonRequest.toString());
            if (getSupportLoaderManager() != null)
                getSupportLoaderManager(progressBar).restartLoader(R.id.VERIFY_EMAIL_FROM_USER_PROFILE, data, UpdateProfieActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        Loader<ServerResponse> loader = null;
        switch (id) {
            case R.id.UPDATE_USER_DETAILS:
                if (prograss != null)
                    prograss.show();
                loader = new NetworkLoader(UpdateProfieActivity.this, params, args);
                break;
            default:
                loader = super.onCreateLoader(id,args);
        }
        return loader;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_name:
            case R.id.iv_user:
                if (NounsApp.getUser().getUserData().getImage().equalsIgnoreCase("") && Constants.cropPhoto == null) {
                    showDialogForImageCapture();
                } else
                    askToRemoveImage();
                break;
            case R.id.skip:
                if (!TextUtils.isEmpty(NounsApp.getUser().getUserData().getEmail())) {
                    Intent in = new Intent(UpdateProfieActivity.this, DashBoardActivity.class);
            // NEW_TASK together with CLEAR_TASK makes the dashboard the only activity in a fresh
            // task, so Back does not return here.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
                } else
                    Toast.makeText(this, "Please update Email!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tvEditVerifyEmail:
                if (!TextUtils.isEmpty(edEmail.getText().toString()))
                    onVerifyEmail(edEmail.getText().toString().trim());
                break;
            case R.id.btn_update:
                saveEditedUserDetails();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (prograss != null)
            prograss.stop();
        if (resultCode == RESULT_OK) {
            Uri selectedImage = null;
            switch (requestCode) {
                case GALLERY_REQUEST:
                    try {
                        if (data.getData() != null) {
                            selectedImage = data.getData();
                            // The picked content URI is resolved to a file path through the
                            // MediaStore DATA column because CropperDialogue takes a path. If no
                            // path comes back, nothing happens, and any exception in this branch
                            // is shown as a toast.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            String filePath;
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                filePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                            if (filePath != null) {
                                Intent i = new Intent(this, CropperDialogue.class);
                                i.putExtra("param_file_name", filePath);
                                i.putExtra("isProfilepic", 1);
                                startActivityForResult(i, CROPPER_REQUEST);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_LOCATION:
                    // A parcelable prediction under data supplies its first term; otherwise the
                    // address is parsed from the JSON string under myloc.
                    if (data != null && data.hasExtra("data")) {
                        PredictionsItem predictionsItem = data.getParcelableExtra("data");
                        if (predictionsItem != null)
                            edCity.setText(predictionsItem.terms.get(0).value);
                    } else {
                        Gson gson = new Gson();
                        AddressComponent addressComponent = gson.fromJson(data.getStringExtra("myloc"), AddressComponent.class);
                        // Falls back from the finest area to broader ones: locality, then
                        // administrative_area_level_2, then administrative_area_level_1. The
                        // result of the last lookup is used as it is.
                        String locality = Utils.getLocality(addressComponent, "locality");
                        if (locality.equals(""))
                            locality = Utils.getLocality(addressComponent, "administrative_area_level_2");
                        if (locality.equals(""))
                            locality = Utils.getLocality(addressComponent, "administrative_area_level_1");
                        edCity.setText(locality);
                    }
                    break;
                case CROPPER_REQUEST:
                    // The cropped bitmap is read from Constants.cropPhoto, which
                    // saveEditedUserDetails also uploads. A new crop cancels an earlier removal
                    // flag, so the next update sends the picture rather than isImageRemoved.
                    if (data != null && data.getStringExtra("cropped_flag").equalsIgnoreCase("true")) {
                        System.out.println("onActivityResult::Done");
                        ivUser.setImageBitmap(Constants.cropPhoto);
                        params.remove("isImageRemoved");
                    }
                    break;
                case CAMERA_REQUEST:
                    try {
                        if (mImageFile.getAbsolutePath() != null) {
                            Intent i = new Intent(this, CropperDialogue.class);
                            i.putExtra("param_file_name", mImageFile.getAbsolutePath());
                            i.putExtra("isProfilepic", 1);
                            startActivityForResult(i, CROPPER_REQUEST);
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, e.toString() + "camera", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id,rdata,msg);
        Gson gson = new Gson();
        switch (id) {
            case R.id.UPDATE_USER_DETAILS:
                if (rdata.getResponseCode() == 200) {
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // With success 1, the stored user is replaced by the raw response, RESULT_OK
                    // is set and the dashboard opens as a new task. errorCode 6 sends the user to
                    // the welcome screen, and any other failure shows the server's errstr.
                    if (response.success == 1) {
                        NounsApp.setUser(rdata.getServerResponse());
                        setResult(RESULT_OK);
                        Toast.makeText(this, "Profile Updated.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(UpdateProfieActivity.this, DashBoardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                       finish();
                    } else if (response.errorCode == 6) { // logout
                        Intent i = new Intent(this, WelcomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        Toast.makeText(this, response.errstr, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.VERIFY_EMAIL_FROM_USER_PROFILE:
                if (rdata.getResponseCode() != 200) break;
                OTPModel otpModel = gson.fromJson(rdata.getServerResponse(), OTPModel.class);
                if (otpModel == null) break;
                if (otpModel.success == 1) {
                    Log.e("otp response : ", otpModel.errstr);
                    Toast.makeText(this, getResources().getString(R.string.email_verification), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, otpModel.errstr, Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.VERIFY_OTP_FROM_USER_PROFILE:
                // The message is shown whatever the outcome; on success with a non-empty phone,
                // AuthActivity opens at its OTP screen with the phone number and the user id.
                OTPModel otpResponse = gson.fromJson(rdata.getServerResponse(), OTPModel.class);
                Toast.makeText(this, otpResponse.errstr, Toast.LENGTH_SHORT).show();
                if (otpResponse.success == 1) {
                    if (otpResponse.phone != null && !otpResponse.phone.equals("")) {
                        Intent i = new Intent(this, AuthActivity.class);
                        i.putExtra("phone", otpResponse.phone);
                        i.putExtra("userId", NounsApp.getUser().getUserData().getId());
                        i.putExtra("fragtorep", R.id.OTP);
                        startActivity(i);
                    }

                }
                break;

            default:break;
        }


    }
}
