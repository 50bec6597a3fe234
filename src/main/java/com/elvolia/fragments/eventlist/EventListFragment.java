/*
 * Hosts the four event tabs in a ViewPager linked to a TabLayout, with a search card that the
 * search menu item shows or hides. Search text is forwarded through IMessenger to the page
 * fragment at the current position, and selecting a page sends it the same text, so each tab
 * reloads with the active search. The FAB starts the create-event screen, and a RESULT_OK return
 * asks the current tab to reload with an empty search. The listeners set up in findAllViews use
 * the adapter that setViewPager creates afterward. They only fire on later user input, by which
 * time the adapter exists.
 */
package com.elvolia.fragments.eventlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.activities.events.ActivityCreateNewEvent;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.interfaces.IClickFabBtn;
import com.elvolia.interfaces.IMessenger;

public class EventListFragment extends BaseFragment implements IMessenger, IClickFabBtn {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabs;
    private EditText editTextsearch;
    /**
     * The latest search text, kept so it can be resent to whichever tab becomes selected.
     */
    private String search = "";
    CardView crdSearch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    //on Menu item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            case R.id.search:
                // Each press of the search item toggles the card between visible and gone.
                if (crdSearch.getVisibility() == View.VISIBLE)
                    crdSearch.setVisibility(View.GONE);
                else
                    crdSearch.setVisibility(View.VISIBLE);
                // Returning true marks the search item as handled. Other items fall through to the
                // superclass.
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_list, container, false);
        findAllViews(rootView);
        // This must run after findAllViews, because setViewPager needs the tabs field found there.
        setViewPager(viewPager);
        return rootView;
    }

    protected void findAllViews(View v) {

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        editTextsearch = (EditText) v.findViewById(R.id.edtSearch);
        tabs = (TabLayout) v.findViewById(R.id.tabs);
        crdSearch = (CardView) v.findViewById(R.id.crdSearch);
        // The search card starts hidden until the menu item reveals it.
        crdSearch.setVisibility(View.GONE);
        // These tab labels use the same strings, in the same order, as the page fragments added in
        // setViewPager.
        tabs.addTab(tabs.newTab().setText(R.string.upcomming));
        tabs.addTab(tabs.newTab().setText(R.string.mine_event));
        tabs.addTab(tabs.newTab().setText(R.string.invited));
        tabs.addTab(tabs.newTab().setText(R.string.joined_event));
        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit goes to the page at the current position. That fragment must
                // implement IMessenger, or the cast throws ClassCastException.
                search = editable.toString();
                ((IMessenger) (adapter.getItem(viewPager.getCurrentItem()))).onMessege(R.id.SEARCH_STRING, 1, search, null, null);

            }
        });

        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((IMessenger) (adapter.getItem(position))).onMessege(R.id.SEARCH_STRING, position, search, null, null);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each page is created with a null argument bundle. Positions 0 to 3 are upcoming, mine,
        // invited and joined.
        adapter.addFragment(FragmentUpcommingEvents.getInstance(null), getResources().getString(R.string.upcomming));
        adapter.addFragment(FragmentMineEvents.getInstance(null), getResources().getString(R.string.mine_event));
        adapter.addFragment(FragmentInvitedEvent.getInstance(null), getResources().getString(R.string.invited));
        adapter.addFragment(FragmentJoinedEvent.getInstance(null), getResources().getString(R.string.joined_event));
        viewPager.setAdapter(adapter);
        // This ties tab taps and page swipes together, so either one changes the selected page.
        tabs.setupWithViewPager(viewPager);
    }


    @Override
    public boolean onMessege(int what, int value, String text, Bundle bundle, Object extra) {
        return false;
    }

    @Override
    public void onClickFab() {
        // Request code 1002 is the value checked in onActivityResult below.
        startActivityForResult((new Intent(getActivity(), ActivityCreateNewEvent.class)), 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current tab reloads with an empty search string, while this fragment's own search
        // field and value stay unchanged.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            ((IMessenger) (adapter.getItem(viewPager.getCurrentItem()))).onMessege(R.id.SEARCH_STRING, viewPager.getCurrentItem(), "", null, null);
        }
    }
}
