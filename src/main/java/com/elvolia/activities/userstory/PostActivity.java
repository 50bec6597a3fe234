package com.elvolia.activities.userstory;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.fragments.post.FragPostList;
import com.elvolia.fragments.post.SinglePostFragment;
import com.elvolia.fragments.post.TagFrandFragment;
import com.elvolia.interfaces.OnNewIntent;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Shows one post ("postId", or the notification "data" and "action") in SinglePostFragment, or
 * with "from"="vendor" and "id" the remark posts of a vendor in FragPostList. The intent extras
 * are the fragment's arguments. With "from"=TAG_FRIENDS it hosts TagFrandFragment (argument
 * "tagedUser"), which returns the tagged friends of a story being written.
 */
public class PostActivity extends OptionsBaseActivity {

    public static final String TAG_FRIENDS = "tagFriends";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_fragment_host);
        findAllViews();
        Bundle extras = getIntent().getExtras();
        Fragment fragment;
        if (extras != null && "vendor".equals(extras.getString("from"))) {
            fragment = new FragPostList();
        } else if (extras != null && TAG_FRIENDS.equals(extras.getString("from"))) {
            fragment = new TagFrandFragment();
        } else {
            fragment = new SinglePostFragment();
        }
        replaceFragment(fragment, R.id.fragment_holder, extras);
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void handleIntent(Intent intent) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (fragment instanceof OnNewIntent) {
            ((OnNewIntent) fragment).onNewIntent(intent, intent.getStringExtra(SearchManager.QUERY));
        }
    }
}
