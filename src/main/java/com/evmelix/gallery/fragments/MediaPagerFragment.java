/*
 * Shows two tabs, images and videos, each a bucket fragment built from this fragment's own
 * arguments; the tab bar is tied to the ViewPager, so its titles come from the adapter. The
 * inflated view is kept in a field and returned again when the view is recreated, so the pager and
 * adapter are set up once per instance.
 */
package com.evmelix.gallery.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.BaseFragment;

public class MediaPagerFragment extends BaseFragment {
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ViewGroup view;
    public TabLayout tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls return the cached view without rebuilding the tabs or child fragments.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.curated_list_pager_fragment, container, false);
            findAllViews(view);
            setViewPager(viewPager);
            tabs.setupWithViewPager(viewPager);
        }
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        // Reads the cached field rather than the parameter; they are the same object, as the only
        // call passes view.
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
    }

    private void setViewPager(ViewPager viewPager) {
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Order of addFragment sets tab position: images at 0, videos at 1.
        adapter.addFragment(ImagesBucketFragment.
                newInstance(getArguments()), getResources().getString(R.string.images));
        adapter.addFragment(VideoBucketFragment.
                newInstance(getArguments()), getResources().getString(R.string.videos));
        viewPager.setAdapter(adapter);
    }

    /**
     * The extras become the arguments, which setViewPager passes on to both tabs.
     */
    public static MediaPagerFragment newInstance(Bundle extras) {
        MediaPagerFragment fb = new MediaPagerFragment();
        fb.setArguments(extras);
        return fb;
    }
}
