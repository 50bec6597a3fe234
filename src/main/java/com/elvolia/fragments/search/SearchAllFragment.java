/*
 * Hosts the search screen's tab pager with six result pages: places, posts, collections, users,
 * cuisines and dishes. The root view is built once and kept in a field, so later onCreateView
 * calls return the same pager and tabs. The starting tab comes from the POSITION argument and is
 * applied on each resume, and each page change hands the current search-box text to the selected
 * page when it implements OnNewIntent.
 */
package com.elvolia.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.curatedlist.FragmentCuratedSearch;
import com.elvolia.fragments.filters.CuisineFilterFrag;
import com.elvolia.fragments.post.FragPostList;
import com.elvolia.fragments.vendor.PeopleFragmentFragment;
import com.elvolia.fragments.vendor.VendorListSearchFragment;
import com.elvolia.interfaces.OnNewIntent;

public class SearchAllFragment extends BaseFragment {

    /**
     * Cached root view; non-null means the pager and adapter already exist.
     */
    private ViewGroup view;

    private ViewPager viewPager;

    private ViewPagerAdapter adapter;

    public static final String POSITION = "position";

    /**
     * Tab shown on resume; set from the arguments and updated on every page change.
     */
    int currentPosition = 0;
    Intent intent;
    String search;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.curated_list_pager_fragment, container, false);
            findAllViews(view);
            setViewPager(viewPager);
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }
        return view;
    }

    /**
     * Swaps the adapter's fragment at pos, moves the pager to it and invalidates the pager so it
     * redraws.
     */
    public void replaceFrag(int pos, Fragment frag) {
        adapter.replaceFrag(pos, frag);
        viewPager.setCurrentItem(pos);
        viewPager.invalidate();
    }

    @Override
    protected void findAllViews(View v) {
        // Reads from the cached root field, which onCreateView assigns before calling this method.
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Fragment frag = adapter.getItem(position);
                // The page takes up the query typed in the search box above the pager.
                View box = getActivity().findViewById(R.id.search);
                if (box instanceof TextView) {
                    search = ((TextView) box).getText().toString();
                }
                if (frag instanceof OnNewIntent) {
                    ((OnNewIntent) frag).onNewIntent(intent,search);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (getArguments() != null) {
            // getInt returns 0 when POSITION is missing, so the first tab is the default.
            currentPosition = getArguments().getInt(POSITION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved tab on every resume, including a tab picked by swiping before the
        // pause.
        viewPager.setCurrentItem(currentPosition);
    }

    private void setViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The fragment's own arguments, or a new bundle when there are none, serve as the
        // arguments of every page, with from set to search.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("from", "search");
        adapter.addFragment(VendorListSearchFragment.getInstance(bundle), getResources().getString(R.string.places));
        adapter.addFragment(FragPostList.getInstance(bundle), getResources().getString(R.string.posts));
        adapter.addFragment(FragmentCuratedSearch.getInstance(bundle), getResources().getString(R.string.collections));
        adapter.addFragment(PeopleFragmentFragment.getInstance(bundle), getResources().getString(R.string.users));
        // fromHome is set to true before the cuisine and dish pages are created.
        bundle.putBoolean("fromHome",true);
        adapter.addFragment(CuisineFilterFrag.getInstance(bundle), getResources().getString(R.string.cuisines));
        adapter.addFragment(PopularDishes.getInstance(bundle), getResources().getString(R.string.dishes));
        viewPager.setAdapter(adapter);
    }
}
