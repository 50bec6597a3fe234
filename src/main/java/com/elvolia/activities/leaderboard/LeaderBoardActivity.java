/*
 * Shows the current user's leaderboard screen: a two-page pager of LeaderBoardFriends fragments,
 * one typed "all" and one typed "tvFollow", above the user's name and picture taken from
 * NounsApp.getUser(). The rank and points come later, through onMessege. Its wording depends on
 * which pager page is current when the message arrives.
 */
package com.elvolia.activities.leaderboard;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.leaderboards.LeaderBoardFriends;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.squareup.picasso.Picasso;

/**
 * The views are looked up in findAllViews and must exist before setUpViewPager or onMessege use
 * them.
 */
public class LeaderBoardActivity extends OptionsBaseActivity implements IMessenger {
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TextView tvUserName;
    TextView tvLocation;
    ImageView userImage;
    /**
     * Holds the last "points" string received in a rank message.
     */
    String points;

    FullUserWrapper user;
    @Override
    protected void findAllViews() {
        // Called from onCreate after setContentView, so every lookup here finds the inflated
        // layout.
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        // These two tabs are replaced once setupWithViewPager runs, because TabLayout then
        // rebuilds its tabs from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.friends));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.city));

        tvUserName  = findViewById(R.id.tv_username);
        tvLocation  = findViewById(R.id.tv_location);

        userImage = findViewById(R.id.imageview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        // Must run before setUpViewPager, which needs viewPager and tabLayout to be set.
        findAllViews();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("LeaderBoard");
        setUpViewPager();
        user= NounsApp.getUser();
        // Picasso is only asked to load when the image URL is non-empty; otherwise the layout's
        // default image stays.
        if(!TextUtils.isEmpty(user.getUserData().getImage()))
            Picasso.with(this).load(user.getUserData().getImage()).into(userImage);
        tvUserName.setText(user.getUserData().getName());
    }

    private  void setUpViewPager(){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Two separate instances are created so each page keeps its own type string.
        LeaderBoardFriends leaderBoardFriends = LeaderBoardFriends.getInstance(null);
        leaderBoardFriends.setType("all");
        adapter.addFragment(leaderBoardFriends, getResources().getString(R.string.all));
        LeaderBoardFriends leaderBoardFriend = LeaderBoardFriends.getInstance(null);
        leaderBoardFriend.setType("tvFollow");
        // The "following" string is formatted with an empty argument and trimmed to serve as a
        // bare tab title.
        adapter.addFragment(leaderBoardFriend, getResources().getString(R.string.following, "").trim());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is always reset to "all" and every other page to "tvFollow" when it
                // becomes selected.
                if(position==0){
                    ((LeaderBoardFriends)adapter.getItem(position)).setType("all");

                }else{
                    ((LeaderBoardFriends)adapter.getItem(position)).setType("tvFollow");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public boolean onMessege(int id, int code, String text, Bundle bundle, Object data) {
        // Only the rank notification is handled here; every message, handled or not, is passed on
        // to the superclass, whose result is returned.
        if(id==R.id.NOTIFY_LEADER_BOARD_RANK){
            points=bundle.getString("points");
            ((TextView)findViewById(R.id.tv_points)).setText(points+" Points");
            // The rank sentence is chosen by the page showing now, so page 0 says "all friends"
            // and page 1 says "followings".
            if(viewPager.getCurrentItem()==0){
                ((TextView)findViewById(R.id.user_rank)).setText("you are ranked #"+text+" out of your all friends");
            }else{
                ((TextView)findViewById(R.id.user_rank)).setText("you are ranked #"+text+" out of your followings");
            }
        }
        return super.onMessege( id,  code,  text,  bundle,  data) ;
    }
}
