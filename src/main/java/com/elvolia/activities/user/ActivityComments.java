package com.elvolia.activities.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.fragments.chat.CommentFragment;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * All comments of a post in CommentFragment, which reads "commentCount" and "postId" from the
 * intent extras and sets the toolbar title.
 */
public class ActivityComments extends OptionsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_fragment_host);
        findAllViews();
        replaceFragment(new CommentFragment(), R.id.fragment_holder, getIntent().getExtras());
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
    }
}
