package com.elvolia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, each with a tab title. A page can be given a new title or a new fragment
 * after the pager is shown.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mFragmentTitleList = new ArrayList<>();
    // FragmentPagerAdapter finds a page's fragment again by its item id, so a replaced page gets
    // a new id.
    private final ArrayList<Long> mFragmentIds = new ArrayList<>();
    private long nextId = 0;

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentIds.add(nextId++);
    }

    public void setPageTitle(int position, String title) {
        mFragmentTitleList.set(position, title);
    }

    /**
     * Shows the given fragment in place of page position; the title stays.
     */
    public void replaceFrag(int position, Fragment fragment) {
        mFragmentList.set(position, fragment);
        mFragmentIds.set(position, nextId++);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return mFragmentIds.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mFragmentList.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
