/*
 * Shows another user's profile by placing FragUserProfile into R.id.otherUser and putting that
 * user's name and handle in the toolbar. The launching intent gives the user either as JSON
 * notification data under data, whose id is then added to the arguments under id, or as plain name
 * and uName extras. That extras bundle becomes the fragment's arguments. The menu adds a shortcut
 * to FindFriendsActivity.
 */
package com.elvolia.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.fragments.user.FragUserProfile;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.models.NotificationData;

public class UserProfile extends OptionsBaseActivity implements OnHideLocationPicker {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.getString("data", null) != null) {
                Gson gson = new Gson();
                NotificationData modelNotifications = gson.fromJson(args.getString("data", null), NotificationData.class);
                setTitle(modelNotifications.getName(), modelNotifications.getuName());
                args.putString("id",modelNotifications.getId());
            } else {
                setTitle(getIntent().getStringExtra("name"), getIntent().getStringExtra("uName"));
            }
        }
        replaceFragment(new FragUserProfile(), R.id.otherUser, args);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void hideSearchMenu(boolean hide) {

    }


    @Override
    public void setTitle(String title, String subTitle) {
        // A null title leaves the current title, and an empty or null subtitle leaves the current
        // subtitle; a handle such as abc appears as @abc.
        if (title != null)
            toolbar.setTitle(title);
        if (subTitle != null && !subTitle.equals(""))
            toolbar.setSubtitle("@" + subTitle);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {


            case R.id.findFriend:
                // Opens the friend finder with a fade instead of the default transition, and
                // returns true so the base class does not handle the item too.
                Intent findFriendsActivity = new Intent(this, FindFriendsActivity.class);
                startActivity(findFriendsActivity);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
