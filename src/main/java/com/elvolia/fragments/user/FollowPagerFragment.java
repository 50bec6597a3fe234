/*
 * Hosts two tabs in a ViewPager, followers and following, with titles built from counts passed in
 * the arguments; both child lists receive the same argument bundle. Follow children call
 * updateFollowingCount after a follow change so that the second tab's title keeps step. Search
 * intents received by onNewIntent are stored, forwarded to the page on screen, and forwarded again
 * to each page as it is selected.
 */
package com.elvolia.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.interfaces.OnNewIntent;

public class FollowPagerFragment extends BaseFragment implements OnNewIntent {
    private ViewGroup view;
    public TabLayout tabs;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    /**
     * Counts read from the arguments; followings then changes through updateFollowingCount and
     * setFollowingCount.
     */
    int followers, followings;
    /**
     * Index of the selected page, restored by onResume.
     */
    int currentPosition = 0;

    /**
     * The last search intent and text, replayed to each page when it is selected; they stay null
     * until onNewIntent runs.
     */
    Intent intent;
    String search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept in a field, so the pager and adapter are built once and later calls
        // return the same view.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.curated_list_pager_fragment, container, false);
            findAllViews(view);
        }
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        // Looks up views through the field view, which is the same object passed in as v.
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabs = (TabLayout) view.findViewById(R.id.tabs);

        setViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Connections");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

    }

    private void setViewPager(ViewPager viewPager) {

        followers = getArguments().getInt("followerCount", 0);
        followings = getArguments().getInt("followingCount", 0);

        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Followers is added as page 0 and Followings as page 1; updateFollowingCount and
        // setFollowingCount retitle index 1.
        adapter.addFragment(Followers.getInstance(getArguments()), getResources().getString(R.string.followers, followers));
        adapter.addFragment(Followings.getInstance(getArguments()), getResources().getString(R.string.following, followings));

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Fragment frag = adapter.getItem(position);
                if (frag instanceof OnNewIntent) {
                    (((OnNewIntent) frag)).onNewIntent(intent, search);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * value is a delta, +1 after a follow and -1 after an unfollow; for example, 10 followings
     * with -1 gives a title formatted with 9.
     */
    public void updateFollowingCount(int value) {
        followings += value;
        adapter.setPageTitle(1, getResources().getString(R.string.following, followings));
        // TabLayout, set up with this pager, reads page titles again when the adapter reports a
        // change.
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the count outright instead of adding to it, then retitles the second tab the same
     * way.
     */
    public void setFollowingCount(int value){
        followings = value;
        adapter.setPageTitle(1, getResources().getString(R.string.following, followings));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns to the page that was selected before the fragment was paused.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onNewIntent(Intent intent, String search) {
        this.intent = intent;
        // Only the page currently shown receives the search at once; the others get it in
        // onPageSelected.
        Fragment frag = adapter.getItem(currentPosition);
        this.search = search;
        if (frag instanceof OnNewIntent) {

            (((OnNewIntent) frag)).onNewIntent(intent, search);
        }
    }
}
