/*
 * Hosts a post-list fragment titled from the intent's "title" extra, passing the intent extras as
 * the fragment's arguments. A new intent retitles the toolbar and forwards that intent and its
 * "hashtag" extra to the current fragment, or installs a fresh fragment if none is present. Back
 * returns RESULT_OK with the public result intent.
 */
package com.elvolia.activities.userstory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.fragments.post.FragPostList;

public class StoryListActivity extends OptionsBaseActivity {

	Toolbar toolbar;

	@Override
	protected void findAllViews() {
		// Sets the action bar title as well, so it must run after setContentView.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_list);
		findAllViews();
		replaceFragment(new FragPostList(), R.id.content_story_list,
				getIntent().getExtras());
	}
	public Intent result = new Intent();

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, result);
		super.onBackPressed();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		toolbar.setTitle(intent.getStringExtra("title"));
		FragPostList fg = (FragPostList) getSupportFragmentManager()
				.findFragmentById(R.id.content_story_list);
		if(fg!=null){
			fg.onNewIntent(intent,intent.getStringExtra("hashtag"));
		}else{
			replaceFragment(new FragPostList(),
					R.id.content_story_list, intent.getExtras());
		}
		
	}
}
