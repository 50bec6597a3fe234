/*
 * Lets the user crop one image file, whose path arrives in the "param_file_name" extra, in a
 * fixed-aspect cropping view. The image is decoded at reduced size and shown. Done hands the
 * cropped bitmap, crop points and full bitmap back through static fields on Constants, with only a
 * flag in the result intent. Cancel returns RESULT_CANCELED.
 */
package com.elvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvolia.R;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropperDialogue extends Activity implements View.OnClickListener {

    private Button btnCancel, btnDone;
    private CropImageView mCropperView;
    private String mFilePath;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper_dialogue);

        init();
        mFilePath = getIntent().getStringExtra("param_file_name");
        if (mFilePath != null) {
            loadNewImage(mFilePath);
        }
    }

    private void init() {
        mCropperView = (CropImageView) findViewById(R.id.CropImageView);
        mCropperView.setFixedAspectRatio(true);
        // An "isProfilepic" extra of 1 gives a square crop; any other value, or a missing one
        // (default 0), gives 16:9.
        int isProfilepic = getIntent().getExtras().getInt("isProfilepic", 0);
        if (isProfilepic == 1) {
            mCropperView.setAspectRatio(1, 1);
        } else {
            mCropperView.setAspectRatio(16, 9);
        }
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
    }

    private void loadNewImage(String mFilePath) {
        // Decodes the file sampled against a 1080 by 1080 bound, then passes the path and bitmap
        // to Utils.checkRotation; the result is kept in mBitmap so cropImage can publish the full
        // image as well.
        mBitmap = Utils.checkRotation(mFilePath, Utils.decodeSampledBitmapFromFile(mFilePath, 1080, 1080));
        mCropperView.setImageBitmap(mBitmap);
    }

    private void cropImage() {
        Bitmap cropedImgBitmap = mCropperView.getCroppedImage();
        // These static fields are written before the null check, so when getCroppedImage returns
        // null they are still overwritten while the activity stays open without a result.
        Constants.cropPoints = mCropperView.getCropPoints();
        Constants.cropPhoto = cropedImgBitmap;
        Constants.photo = mBitmap;
        if (cropedImgBitmap != null) {
            try {

                Intent intent = new Intent();
                intent.putExtra("cropped_flag", "true");
                setResult(RESULT_OK, intent);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnDone:
                cropImage();
                break;
            case R.id.btnCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
