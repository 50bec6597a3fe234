/*
 * Runs a step-by-step flow in which the signed-in user claims a vendor. The steps are an optional
 * check of one of the vendor's phone numbers by one-time code, then the claimant's name, email and
 * mobile, then photo proofs, then a thank-you view. The page field records the visible step, and
 * it decides which image list a picked or removed photo belongs to. Verify, resend and claim each
 * post a JSON body through the base class's loader, and onLoadFinished dispatches on the loader
 * id. After a successful claim, both image lists and the returned claim id go to a service.
 */
package com.elvolia.activities.foodspot;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.SimpleImageAdapter;
import com.elvolia.models.ImageItem;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.ClaimModel;
import com.elvolia.services.PostClaimImageService;
import com.elvolia.util.Constants;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimVendorActivity extends OptionsBaseActivity implements BaseAdapter.OnListItemClick<Object, BaseAdapter.ItemHolder> {

    /**
     * Request code passed to startActivityForResult for the gallery picker; onActivityResult
     * matches on it.
     */
    private static final int GALLERY_REQUEST = 1;
    /**
     * Code onActivityResult compares against to treat a result as a camera capture read from
     * mImageFile.
     */
    private static final int CAMERA_REQUEST = 1337;
    /**
     * Root views of the four steps; each transition hides all four and shows exactly one.
     */
    View stepOne, steptwo, stepThree, thankYouView;
    String vendorId;
    TextView btnSkipOne, btnSubmitOTP, btnSendOTP, tvStepCount;
    EditText edOtp;
    TextView tvBack, btnSkipTwo, btnNextTwo, tvStepThree, tvBackThree, tvSkpiThree, tvSubmitThree;
    EditText edName, edEmail, edMobile;
    RadioGroup radioGroupContact;
    RadioButton rbtPhone1, rbtPhone2;
    /**
     * Vendor phone numbers from the "phone" extra; only the first two are offered as radio
     * choices, and a null or empty list skips the phone step.
     */
    ArrayList<String> phones;
    ImageView ivPicTwo;
    RecyclerView rvidFroof;
    /**
     * Static, so the capture target chosen before the camera opens is still reachable when
     * onActivityResult runs, even on a new instance of the activity.
     */
    private static File mImageFile;
    SimpleImageAdapter idFroofAdapter;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    private static final String ACTION_RECEVE_SMS = "android.provider.Telephony.SMS_RECEIVED";
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 20098;
    RecyclerView rvOtherProofs;
    SimpleImageAdapter otherProofsAdapter;
    /**
     * Set only by a VERIFY_OTP response with error code 0, and sent with the claim whether or not
     * the phone step was completed.
     */
    boolean isOtpVeified = false;
    /**
     * Each list holds picked image paths followed by an "addMore" placeholder item while there is
     * room for more.
     */
    ArrayList<ImageItem> otherProofs = new ArrayList<>(), idProofs = new ArrayList<>();
    /**
     * Visible step: 0 phone check, 1 claimant details, 2 other proofs, 3 thank-you; 2 routes image
     * results to otherProofs and every other value to idProofs.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_vendor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Extras are read before findAllViews because that method uses phones to pick the first
        // step to show.
        if (getIntent().getExtras() != null) {
            vendorId = getIntent().getStringExtra("vendorId");
            phones = getIntent().getStringArrayListExtra("phone");
        }
        findAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECEVE_SMS);
        // Listens for incoming SMS only while the screen is in the foreground, so a received code
        // can be verified without typing.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver registered in onResume.
        unregisterReceiver(receiver);
    }

    /**
     * Joins the bodies of all message parts with newlines and, when the joined text contains
     * "NAUNS", takes the code from the first part and verifies it at once.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(ClaimVendorActivity.this, "received", Toast.LENGTH_SHORT);
            if (intent.getAction().equals(ACTION_RECEVE_SMS)) {
                // Get the SMS message.
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs;
                String strMessage = "";
                if (bundle != null) {
                    // Retrieve the SMS message received.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    // One SmsMessage per PDU, since a long message arrives split into several
                    // parts.
                    msgs = new SmsMessage[pdus.length];
                    // Fill the msgs array.
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        // Build the message to show.
                        strMessage += msgs[i].getMessageBody();
                        strMessage += "\n";
                    }
                    if (msgs.length > -1) {
                        if (strMessage.contains("NAUNS")) {
                            // The code follows "OTP is" in the first message part
                            String temp = msgs[0].getMessageBody();
                            // Keeps everything after "OTP is", leading space included; for "Your
                            // OTP is 4821" that is " 4821". If the phrase is absent, indexOf gives
                            // -1 and the cut starts at index 5 (-1 + 6).
                            temp = temp.substring(temp.indexOf("OTP is") + "OTP is".length(), temp.length());
                            onVerify(temp);

                        }
                    }
                }
            }
        }
    };

    @Override
    protected void findAllViews() {
        super.findAllViews();
        stepOne = findViewById(R.id.include_layout_step_one);
        radioGroupContact = findViewById(R.id.radio_grp_number);
        rbtPhone1 = findViewById(R.id.rbone);
        rbtPhone2 = findViewById(R.id.rbtwo);
        btnSkipOne = findViewById(R.id.btn_skip);
        btnSubmitOTP = findViewById(R.id.tv_submit);
        btnSendOTP = findViewById(R.id.tv_send);
        edOtp = findViewById(R.id.ed_otp);
        tvStepCount = findViewById(R.id.tv_step_count);
        tvBack = findViewById(R.id.tv_back_two);


        steptwo = findViewById(R.id.include_layout_step_two);
        btnSkipTwo = findViewById(R.id.btn_skip_two);
        btnNextTwo = findViewById(R.id.tv_next_two);
        edEmail = findViewById(R.id.ed_email);
        edMobile = findViewById(R.id.ed_contact);
        edName = findViewById(R.id.ed_name);
        ivPicTwo = findViewById(R.id.iv_pic_two);

        // Grid of ID proof images, three per row; its item clicks come back to onListItemClick.
        rvidFroof = findViewById(R.id.rcl_photo);
        RecyclerView.LayoutManager photomanager = new GridLayoutManager(this, 3);

        // Seeds the list with the placeholder before the adapter is built, so the grid opens with
        // one tile to add an image.
        addActionItem(idProofs);
        idFroofAdapter = new SimpleImageAdapter(this, idProofs, R.layout.image_story_layout_grid_item);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen._2dp);
        rvidFroof.addItemDecoration(itemDecoration);
        rvidFroof.setLayoutManager(photomanager);
        rvidFroof.setAdapter(idFroofAdapter);
        idFroofAdapter.setOnListItemClick(this);

        tvBack.setOnClickListener(this);
        tvStepThree = findViewById(R.id.tv_stpe_count_three);
        tvBackThree = findViewById(R.id.tv_back_three);
        stepThree = findViewById(R.id.include_layout_step_three);
        tvSkpiThree = findViewById(R.id.btn_skip_three);
        tvSubmitThree = findViewById(R.id.tv_submit_three);
        rvOtherProofs = findViewById(R.id.rcl_photo_three);
        RecyclerView.LayoutManager photomanage = new GridLayoutManager(this, 3);

        // Same setup for the step-three proofs grid, with its own list and adapter.
        addActionItem(otherProofs);
        otherProofsAdapter = new SimpleImageAdapter(this, otherProofs, R.layout.image_story_layout_grid_item);
        ItemOffsetDecoration itemDecoratio = new ItemOffsetDecoration(this, R.dimen._2dp);
        rvOtherProofs.addItemDecoration(itemDecoratio);
        rvOtherProofs.setLayoutManager(photomanage);
        rvOtherProofs.setAdapter(otherProofsAdapter);
        otherProofsAdapter.setOnListItemClick(this);

        tvBackThree.setOnClickListener(this);

        thankYouView = findViewById(R.id.include_layout_step_thankyou);

        // With at least one phone, the flow starts at the phone step with the first number
        // preselected, and the second radio button is hidden when there is only one number.
        if (phones != null && phones.size() > 0) {
            rbtPhone1.setText(phones.get(0));
            rbtPhone1.setChecked(true);
            if (phones.size() > 1) {
                rbtPhone2.setText(phones.get(1));
            } else {
                rbtPhone2.setVisibility(View.GONE);
            }
            stepOne.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.VISIBLE);
            // Asks for both SMS permissions only when neither is granted, on API 23 or later, and
            // when no rationale is due for either one.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS)) {

                        if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    }
                }
            }
        } else {
            // With no phones the phone step is skipped, so details become step 1, proofs become
            // step 2, and there is no step to go back to.
            tvBack.setVisibility(View.GONE);
            steptwo.setVisibility(View.VISIBLE);
            tvStepCount.setText("STEP 1");
            tvStepThree.setText("STEP 2");
        }
        btnSendOTP.setOnClickListener(this);
        btnSubmitOTP.setOnClickListener(this);
        btnSkipOne.setOnClickListener(this);
        btnNextTwo.setOnClickListener(this);
        btnSkipTwo.setOnClickListener(this);
        tvSkpiThree.setOnClickListener(this);
        tvSubmitThree.setOnClickListener(this);
    }

    /**
     * Called before each step change so that exactly one step view stays visible.
     */
    private void hideAll() {
        stepOne.setVisibility(View.GONE);
        steptwo.setVisibility(View.GONE);
        stepThree.setVisibility(View.GONE);
        thankYouView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_submit:
                // Only checks that the field is not empty; the server decides whether the code is
                // right.
                if (edOtp.getText().toString().length() != 0) {
                    onVerify(edOtp.getText().toString());
                } else {
                    Toast.makeText(this, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
                }
                break;

            // Skipping the phone check leaves isOtpVeified false, and that value is what the claim
            // sends.
            case R.id.btn_skip:
                hideAll();
                steptwo.setVisibility(View.VISIBLE);
                page = 1;
                break;
            case R.id.tv_send:
                onResend();
                break;
            case R.id.btn_skip_three:
            // Skip and submit both send the claim and move to the thank-you view at once, without
            // waiting for the server's answer.
            case R.id.tv_submit_three:
                claimVendor();
                hideAll();
                thankYouView.setVisibility(View.VISIBLE);
                page = 3;
                break;
            case R.id.tv_back_three:
                hideAll();
                steptwo.setVisibility(View.VISIBLE);
                page = 1;
                break;
            case R.id.btn_skip_two:
            case R.id.tv_next_two:
                // Skip and next share the same checks: all three fields filled, an email accepted
                // by Utils.isEmailValid, and a mobile of exactly 10 characters.
                if (!TextUtils.isEmpty(edName.getText().toString()) && !TextUtils.isEmpty(edEmail.getText().toString()) && !TextUtils.isEmpty(edMobile.getText().toString())) {
                    if (Utils.isEmailValid(edEmail.getText().toString().trim())) {
                        // Counts characters only; for example "9876543210" passes and "987654321"
                        // shows the number toast.
                        if (edMobile.getText().toString().length() == 10) {
                            hideAll();
                            stepThree.setVisibility(View.VISIBLE);
                            page = 2;
                        } else {
                            Toast.makeText(this, "please enter valid number", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "please enter valid email", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, "please fill all field", Toast.LENGTH_SHORT).show();
                }
                break;
            // Back from step two returns to the phone step; this button is hidden when that step
            // was skipped.
            case R.id.tv_back_two:
                hideAll();
                stepOne.setVisibility(View.VISIBLE);
                page = 0;
                break;
        }
    }

    /**
     * Opens the gallery-or-camera choice only when the write storage permission is held. Otherwise
     * it asks for the permission and returns, so the user has to tap the add tile again after
     * granting it.
     */
    private void showDialogForImageCapture() {

        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {

            // When no rationale is due, an explanation dialog is shown first and the request is
            // made from its OK button; otherwise the request is made directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Utils.showMessageOKCancel(this, "You need to allow access to images",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ClaimVendorActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
            return;
        } else {
            imageSelectionOptions();
        }
    }

    /**
     * Gallery results come back through onActivityResult with GALLERY_REQUEST. For the camera, the
     * file returned by Utils.takePictureFromCamera is kept in mImageFile for onActivityResult to
     * read.
     */
    private void imageSelectionOptions() {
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
                mImageFile = Utils.takePictureFromCamera(ClaimVendorActivity.this);
            }
        });
        AlertDialog alertDialog = b.create();
        alertDialog.show();

    }

    /**
     * Stops at the first denied permission. If the system will not show a rationale, the dialog
     * leads to this app's settings screen; otherwise it asks again for the same permissions under
     * the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        boolean isGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int value = grantResults[i];
            if (value == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                boolean showRationaleFlag = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (!showRationaleFlag) {
                    Utils.showMessageOKCancel(this, Utils.getRationale(getResources(), permission),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utils.startInstalledAppDetailsActivity(ClaimVendorActivity.this);
                                }
                            });
                } else {
                    Utils.showMessageOKCancel(this, Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ClaimVendorActivity.this, permissions, requestCode);
                        }
                    });
                }
                break;
            }
        }
        // Only a fully granted request with code 1338 continues to a camera capture; other granted
        // codes do nothing here.
        if (isGranted) {
            switch (requestCode) {
                case 1338:
                    mImageFile = Utils.takePictureFromCamera(ClaimVendorActivity.this);
                    break;
            }
        }

    }

    /**
     * Re-encodes the chosen image into a new timestamped JPEG in the app's files directory at
     * quality 30, then adds its path to the list for the current step. Any exception is shown as a
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try {
                if (requestCode == CAMERA_REQUEST) {
                    if (mImageFile.getAbsolutePath() != null) {
                        OutputStream outStream = new FileOutputStream(file);
                        // The source is decoded with 1080 by 1080 passed as the requested size,
                        // passed through Utils.checkRotation, and compressed into the new file.
                        Utils.checkRotation(mImageFile.getAbsolutePath(), Utils.decodeSampledBitmapFromFile(mImageFile.getAbsolutePath(), 1080, 1080)).compress(Bitmap.CompressFormat.JPEG, 30, outStream);
                        outStream.flush();
                        outStream.close();
                    }
                } else if (requestCode == GALLERY_REQUEST) {
                    if (data.getData() != null) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Looks up the picked image's file path through the media DATA column; the
                        // cursor is closed in finally even if reading it throws.
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String imgDecodableString;
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            imgDecodableString = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        if (imgDecodableString != null) {
                            OutputStream outStream = new FileOutputStream(file);
                            Utils.checkRotation(imgDecodableString, Utils.decodeSampledBitmapFromFile(imgDecodableString, 1080, 1080)).compress(Bitmap.CompressFormat.JPEG, 30, outStream);
                            outStream.flush();
                            outStream.close();
                        }
                    }
                }
                // A new path is inserted just before the trailing "addMore" item. When the list
                // then reaches three entries, the last one is removed: [a, addMore] plus b gives
                // [a, b, addMore] and then [a, b], so at most two images are kept.
                if (page == 2) {
                    if (otherProofs.size() != 0 && otherProofs.get(otherProofs.size() - 1).toString().equals("addMore")) {
                        otherProofs.add(otherProofs.size() - 1, new ImageItem(file.getAbsolutePath()));
                    }
                    if (otherProofs.size() >= 3) {
                        otherProofs.remove(otherProofs.size() - 1);
                    }

                    otherProofsAdapter.notifyDataSetChanged();
                } else {
                    // Same rule for the ID proof list, used on any page other than 2.
                    if (idProofs.size() != 0 && idProofs.get(idProofs.size() - 1).toString().equals("addMore")) {
                        idProofs.add(idProofs.size() - 1, new ImageItem(file.getAbsolutePath()));
                    }
                    if (idProofs.size() >= 3) {
                        idProofs.remove(idProofs.size() - 1);
                    }
                    idFroofAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Appends the "addMore" placeholder as the last item of the given list.
     */
    private void addActionItem(ArrayList<ImageItem> list) {
        list.add(list.size(), new ImageItem("addMore"));
    }

    /**
     * Routes grid clicks. A click on the "like" view inside an image holder removes that item, and
     * a click on an empty holder opens the image capture flow.
     */
    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Object x) {

        if (holder instanceof SimpleImageAdapter.ImageViewHolder) {
            if (view.getId() == R.id.like) {
                // Page 2 means the click came from the other-proofs grid; any other page means the
                // ID proof grid.
                if (page != 2) {
                    idProofs.remove(position);
                    // After a removal, the placeholder is restored when it is no longer last, so
                    // [a, b] minus a gives [b, addMore]. A list left empty gets no placeholder.
                    if (idProofs.size() != 0 && !idProofs.get(idProofs.size() - 1).toString().equals("addMore")) {
                        addActionItem(idProofs);
                    }
                    idFroofAdapter.notifyDataSetChanged();
                } else {
                    otherProofs.remove(position);
                    if (otherProofs.size() != 0 && !otherProofs.get(otherProofs.size() - 1).toString().equals("addMore")) {
                        addActionItem(otherProofs);
                    }
                    otherProofsAdapter.notifyDataSetChanged();
                }
            }
        } else if (holder instanceof SimpleImageAdapter.EmptyViewHolder) {
            showDialogForImageCapture();
        }
    }
    //isOtpVerified,claimant
    // Name,
    // claimantEmail,claimantMobile,mobile
    private void claimVendor() {
        // Builds the claim request from vendorId, the verification flag, the three claimant fields
        // and the selected vendor phone.
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
        bundle.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "claimVendorByUser");
            // Authenticates this call with the signed-in user's token, while onVerify and onResend
            // send a fixed service_key string.
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorID", vendorId);
            jsonObject.put("isOtpVerified", isOtpVeified);
            jsonObject.put("claimantName", edName.getText().toString());
            jsonObject.put("claimantEmail", edEmail.getText().toString());
            jsonObject.put("claimantMobile", edMobile.getText().toString());
            // Sends the second radio's text whenever the first one is not checked.
            if (rbtPhone1.isChecked()) {
                jsonObject.put("mobile", rbtPhone1.getText().toString());
            } else {
                jsonObject.put("mobile", rbtPhone2.getText().toString());
            }
            bundle.putString("json_req_str", jsonObject.toString());

            // restartLoader drops any earlier CLAIM_VENDOR load, so repeated taps leave only the
            // latest request; the result arrives in onLoadFinished.
            if (getSupportLoaderManager() != null)
                getSupportLoaderManager((SmoothProgressBar) findViewById(R.id.progressBar)).restartLoader(R.id.CLAIM_VENDOR, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only HTTP 200 responses, parses the body with Gson, and picks the handler by loader
     * id; other status codes are ignored silently.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            if (id == R.id.CLAIM_VENDOR) {
                ClaimModel claimModel = gson.fromJson(rdata.getServerResponse(), ClaimModel.class);
                // On success the server's message is shown and both image lists are handed to
                // PostClaimImageService, placeholder entries included, together with the new claim
                // id.
                if (claimModel.success == 1) {
                    Toast.makeText(this, claimModel.errstr, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, PostClaimImageService.class);
                    intent.putExtra("imageArrayThree",otherProofs);
                    intent.putExtra("imageArrayTwo",idProofs);
                    intent.putExtra("claimID",claimModel.claimId);
                    startService(intent);
                }
            } else if (id == R.id.VERIFY_OTP) {
                Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                // Error code 0 marks the phone as verified and moves to the details step. Any
                // other code clears the flag, and the server message is shown in both cases.
                if (response.errorCode == 0) {
                    isOtpVeified = true;
                    hideAll();
                    steptwo.setVisibility(View.VISIBLE);
                    page = 1;

                } else {
                    isOtpVeified = false;
                }
                Toast.makeText(this, response.errstr, Toast.LENGTH_SHORT).show();
            } else if (id == R.id.RESEND_OTP) {
                Response res = gson.fromJson(rdata.getServerResponse(), Response.class);
                // The resend result is shown only on success; a failed resend gives no feedback.
                if (res.success==1) {
                    Toast.makeText(this, res.errstr, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Used both for codes typed by the user and for codes taken from a received SMS.
     */
    private void onVerify(String verificationCode) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "verifyOTP");
            jsonObject.put("service_key", "YOUR_SERVICE_KEY");
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("vendorID", vendorId);
            // The phone key is left out when neither radio is checked.
            if (rbtPhone1.isChecked()) {
                jsonObject.put("phone", rbtPhone1.getText().toString());
            } else if (rbtPhone2.isChecked()) {
                jsonObject.put("phone", rbtPhone2.getText().toString());
            }

            // The code is sent exactly as given, so a code taken from an SMS keeps its leading
            // space.
            jsonObject.put("verificationCode", verificationCode);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());

            if (getSupportLoaderManager() != null)
                getSupportLoaderManager((SmoothProgressBar) findViewById(R.id.progressBar)).restartLoader(R.id.VERIFY_OTP, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send the code again to the selected vendor phone.
     */
    private void onResend() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "resendOTP");
            jsonObject.put("service_key", "YOUR_SERVICE_KEY");
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            if (rbtPhone1.isChecked()) {
                jsonObject.put("phone", rbtPhone1.getText().toString());
            } else if (rbtPhone2.isChecked()) {
                jsonObject.put("phone", rbtPhone2.getText().toString());
            }
            // Unlike onVerify, this request adds a country code and sends the user id as a string.
            jsonObject.put("countryCode", Constants.COUNTRY_CODE);
            jsonObject.put("userID", "" + NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorID", vendorId);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());

            if (getSupportLoaderManager() != null)
                getSupportLoaderManager((SmoothProgressBar) findViewById(R.id.progressBar)).restartLoader(R.id.RESEND_OTP, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
