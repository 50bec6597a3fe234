/*
 * Hosts the picker screen: the toolbar becomes the action bar with an Up arrow, and on first
 * creation one fragment is added to the view_holder container. The launching intent's extras pick
 * that fragment: a nonzero "count" or a true ONLY_IMAGES shows the image bucket list directly,
 * otherwise a pager with image and video tabs. In both cases the extras bundle is handed to the
 * fragment as its arguments.
 */
package com.evmelix.gallery.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evmelix.gallery.fragments.ImagesBucketFragment;
import com.evmelix.gallery.fragments.MediaPagerFragment;
import com.elvolia.R;

public class ImagePickerActivity extends AppCompatActivity {

    public static final String SUB_TITLE = "sub_title";
    public static final String TITLE = "title";
    public static final String ONLY_IMAGES = "only_images";
    public static final String SELECTION_LIMIT = "limit";
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already in the container, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            addBucketFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up acts like Back, popping a fragment pushed onto the back stack or finishing
                // the activity.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addBucketFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fb;
        // Example: count=3 with ONLY_IMAGES false still skips the tabs; only a zero or absent
        // count together with a false or absent ONLY_IMAGES gets the pager.
        if (getIntent().getIntExtra("count", 0) != 0 || getIntent().getBooleanExtra(ONLY_IMAGES, false)) {
            fb = ImagesBucketFragment.newInstance(getIntent().getExtras());
        } else {
            fb = MediaPagerFragment.newInstance(getIntent().getExtras());
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.view_holder, fb);
        ft.commit();
    }

    /**
     * Null until onCreate has run.
     */
    public Toolbar getToolBar() {
        return toolbar;
    }
}
