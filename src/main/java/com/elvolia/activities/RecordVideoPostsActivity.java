package com.elvolia.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.userstory.ActivityNewStory;

import java.io.File;

/**
 * Takes a photo or records a video with the camera app. With "type"="image" only a photo is
 * taken. The result carries "filepath" and "type" ("image" or "video"); with "to"="new_post" the
 * capture opens a new story instead.
 */
public class RecordVideoPostsActivity extends OptionsBaseActivity {

    private static final int CAPTURE_REQUEST = 1;

    File file;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findAllViews();
        if (savedInstanceState != null && savedInstanceState.getSerializable("file") != null) {
            // The camera app may have replaced this activity while it was open.
            file = (File) savedInstanceState.getSerializable("file");
            type = savedInstanceState.getString("type");
        } else if ("image".equals(getIntent().getStringExtra("type"))) {
            capture("image");
        } else {
            new AlertDialog.Builder(this)
                    .setItems(new CharSequence[]{getString(R.string.images), getString(R.string.videos)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            capture(which == 0 ? "image" : "video");
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void findAllViews() {
    }

    private void capture(String type) {
        this.type = type;
        boolean image = type.equals("image");
        File dir = getExternalFilesDir(image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (dir == null)
            dir = getFilesDir();
        file = new File(dir, "post_" + System.currentTimeMillis() + (image ? ".jpg" : ".mp4"));
        Intent intent = new Intent(image ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, CAPTURE_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
        outState.putString("type", type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_REQUEST) {
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.putExtra("filepath", file.getAbsolutePath());
                result.putExtra("type", type);
                if ("new_post".equals(getIntent().getStringExtra("to"))) {
                    result.setClass(this, ActivityNewStory.class);
                    startActivity(result);
                } else {
                    setResult(RESULT_OK, result);
                }
            }
            finish();
        }
    }
}
