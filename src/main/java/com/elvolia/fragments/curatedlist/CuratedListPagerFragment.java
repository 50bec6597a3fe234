/*
 * Hosts the curated-list tabs in a ViewPager with a TabLayout: Popular always, and Mine, Shared
 * and Saved only for signed-in users, each built from this fragment's own arguments. On a page
 * change it forwards its search string to the new page through IMessenger. Scroll messages hide or
 * show the tab strip, and location updates reach a page only while the first page is current. An
 * always-shown "New List" menu item opens the CreateCuratedList dialog for signed-in users and a
 * sign-in snackbar for guests.
 */
package com.elvolia.fragments.curatedlist;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.dialogs.CreateCuratedList;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.LocationChanged;
import com.elvolia.interfaces.OnHideLocationPicker;

public class CuratedListPagerFragment extends BaseFragment implements IMessenger, LocationChanged {
    /**
     * Argument key for the page to open first; if it is missing, page 0 opens.
     */
    public static String POSITION = "position";
    public TabLayout tabs;
    private String search = "";
    int position = 0;
    private ViewPagerAdapter adapter;
    /**
     * Inflated root, cached so a recreated view keeps the same pager and adapter.
     */
    private ViewGroup view;
    private ViewPager viewPager;

    @Override
    public void onResume() {
        super.onResume();
        // The host title is cleared each time this fragment resumes, not only on attach.
        if (getActivity() instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) getActivity()).setTitle("", "");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that implement OnHideLocationPicker are told at attach time, before any view
        // exists.
        if (activity instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) activity).hideSearchMenu(false);
            ((OnHideLocationPicker) activity).setTitle("", "");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.curated_list_pager_fragment, container, false);
            // Order matters: findAllViews assigns viewPager and tabs, setViewPager needs
            // viewPager, and setupWithViewPager needs the adapter in place to build one tab per
            // page.
            findAllViews(view);
            setViewPager(viewPager);
            tabs.setupWithViewPager(viewPager);
            Bundle bundle = getArguments();
            if (bundle != null) {
                position = bundle.getInt(POSITION, 0);
            }
            // ViewPager clamps an index past the last page, so e.g. position 2 for a guest, who
            // has only the Popular page, lands on page 0.
            viewPager.setCurrentItem(position, true);
        }
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        // Views are looked up on the view field, which onCreateView has already set.
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            // The cast assumes each page implements IMessenger; for pages built on
            // CuratedListBaseFragment, the message stores the term and reloads the list.
            @Override
            public void onPageSelected(int i) {
                // pass the current search term on to the newly shown page
                ((IMessenger) adapter.getItem(i)).onMessege(R.id.SEARCH_STRING, 1, search, null, null);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Replaces any dialog tagged "dialog" and adds the transaction to the back stack, so back
     * closes the new-list dialog.
     */
    private void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CreateCuratedList dialogFrag = CreateCuratedList.newInstance();
        dialogFrag.show(ft, "dialog");
    }

    private void setViewPager(ViewPager viewPager) {
        // The child fragment manager makes the pages belong to this fragment. A guest gets 1 page
        // and a signed-in user gets 4, so page indices other than 0 exist only for signed-in
        // users.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(FragmentCuratedListPopular.getInstance(getArguments()), getResources().getString(R.string.popular));
        if (!NounsApp.isGuestUser()) {
            adapter.addFragment(FragmentCuratedListMine.getInstance(getArguments()), getResources().getString(R.string.mine));
            adapter.addFragment(FragmentCuratedListShared.getInstance(getArguments()), getResources().getString(R.string.shared));
            adapter.addFragment(FragmentCuratedListSaved.getInstance(getArguments()), getResources().getString(R.string.saved));
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onMessege(int cmd, int level, String msg, Bundle bundle, Object obj) {
        switch (cmd) {
            case R.id.SCROLL_DOWN:
                // Scrolling down shows the tab strip and scrolling up hides it; the visibility
                // checks make repeated messages do nothing.
                if (tabs.getVisibility() == View.GONE)
                    tabs.setVisibility(View.VISIBLE);
                break;
            case R.id.SCROLL_UP:
                if (tabs.getVisibility() == View.VISIBLE)
                    tabs.setVisibility(View.GONE);
                break;
            case R.id.SHOW_MINE:
                // "Mine" is the second tab, after "Popular"
                viewPager.setCurrentItem(1, true);
                break;
        }
        // Returns false whichever command arrived.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The item is kept so onOptionsItemSelected can match it by identity, since it was added
        // without an id.
        addnewList = menu.add("New List");
        addnewList.setIcon(R.drawable.ic_add);
        addnewList.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    MenuItem addnewList;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == addnewList) {
            if (NounsApp.isGuestUser()) {
                ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
            } else {
                showDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocation(Location location) {
        Fragment frag = adapter.getItem(viewPager.getCurrentItem());
        // Only the first page, Popular, hears about location; while another page is current, the
        // fix is dropped.
        if (viewPager.getCurrentItem() == 0) {
            if (frag != null && frag instanceof LocationChanged)
                ((LocationChanged) frag).onLocation(location);
        }
    }

    @Override
    public void onLocationFailed() {
        Fragment frag = adapter.getItem(viewPager.getCurrentItem());
        // The same page-0 rule as onLocation.
        if (viewPager.getCurrentItem() == 0) {
            if (frag != null && frag instanceof LocationChanged)
                ((LocationChanged) frag).onLocationFailed();
        }
    }
}
