/*
 * Hosts a CuratedListDetailItemFragment in the curatedListItem container under a toolbar and
 * passes the launching intent's extras straight to it. The toolbar's home button goes back.
 */
package com.elvolia.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.fragments.curatedlist.CuratedListDetailItemFragment;

public class CuratedListActivity extends OptionsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curated_list_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findAllViews();
        // findAllViews is empty here, so the fragment is the only content set up, and it receives
        // the same extras bundle the activity was started with.
        replaceFragment(new CuratedListDetailItemFragment(), R.id.curatedListItem,getIntent().getExtras());
    }

    @Override
    protected void findAllViews() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cureted_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home is the toolbar's up arrow; any other item falls through to OptionsBaseActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
