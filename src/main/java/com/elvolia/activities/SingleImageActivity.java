package com.elvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;

/**
 * Shows one image full screen, e.g. a profile photo; a tap closes it.
 */
public class SingleImageActivity extends OptionsBaseActivity {

    private static final String IMAGE = "image";

    ImageView imageView;

    /**
     * Opens url with a shared-element transition from sharedElement.
     */
    public static void navigate(Activity activity, View sharedElement, String url) {
        Intent intent = new Intent(activity, SingleImageActivity.class);
        intent.putExtra(IMAGE, url);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, IMAGE);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_single_image);
        findAllViews();
        NounsApp.imageLoader.displayImage(getIntent().getStringExtra(IMAGE), imageView, NounsApp.options);
    }

    @Override
    protected void findAllViews() {
        imageView = (ImageView) findViewById(R.id.scr_single_image);
        ViewCompat.setTransitionName(imageView, IMAGE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.finishAfterTransition(SingleImageActivity.this);
            }
        });
    }
}
