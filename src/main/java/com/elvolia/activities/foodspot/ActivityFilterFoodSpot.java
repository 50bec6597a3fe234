/*
 * Lets the user build a food-spot filter as a JSON object and returns it to the caller. The screen
 * pairs a list of filter rows (sort, rating, categories, cuisine, services) with one fragment
 * area. Picking a row swaps in that row's fragment, which reports choices back through the
 * callback methods; these write into filterType and flag the row as having a filter. A filter
 * passed in through the launching intent's data bundle seeds filterType, so rows and fragments
 * open showing earlier choices. Apply returns filterType as a string with RESULT_OK, and the reset
 * action clears it and rebuilds the list.
 */
package com.elvolia.activities.foodspot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.FilterAdapter;
import com.elvolia.fragments.filters.CategoryFilterFrag;
import com.elvolia.fragments.filters.CuisineFilterFrag;
import com.elvolia.fragments.filters.FoodServicesFilterFrag;
import com.elvolia.fragments.filters.RatingFilterFrag;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.OnfilterDataChange;
import com.elvolia.oldmodels.Filters;
import com.elvolia.util.DividerItemDecoration;
import com.elvolia.util.JsonUtil;
import com.elvolia.viewholders.FilterViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFilterFoodSpot extends OptionsBaseActivity
        implements BaseAdapter.OnListItemClick<Filters, FilterViewHolder>, IMessenger, OnfilterDataChange {

    /**
     * Holds a reference to the Adapter of the list fields.
     */
    FilterAdapter adapter;
    /**
     * Reference to the list holding the text items.
     */
    RecyclerView filterList;
    /**
     * Row currently shown as selected; it is null until the first click, and until then the first
     * row counts as selected.
     */
    Filters lastData;
    /**
     * Replaced by the launching intent in onCreate and reused as the result intent, so the reply
     * carries the caller's extras plus filterType.
     */
    private Intent intent = new Intent();
    private Button applyFilter;
    /**
     * The parameter will contain filters that have been set by the user
     */
    private JSONObject filterType = new JSONObject();
    /**
     * Row order is fixed, and the callbacks and the click switch rely on it: index 0 sort, 1
     * rating, 2 categories, 3 cuisine, 4 services.
     */
    ArrayList<Filters> filters = new ArrayList<>();
    /**
     * Index of the fragment on screen; clicking the row already shown does not reload its
     * fragment.
     */
    int currentFragment = 0;
    /**
     * Fragments opened by row clicks, keyed by row index, so reset can tell each one to clear its
     * own state; clicking a row again overwrites its entry with the new fragment.
     */
    HashMap<Integer, OnResetFilter> register = new HashMap<Integer, OnResetFilter>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        intent = getIntent();
        try {
            // A missing or unparsable filterType string leaves filterType as an empty object,
            // because the JSONException is only logged.
            if (intent.getBundleExtra("data") != null)
                filterType = new JSONObject(intent.getBundleExtra("data").getString("filterType", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findAllViews();
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        filterList = (RecyclerView) findViewById(R.id.filterList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterList.setLayoutManager(layoutManager);
        setAdapter();
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.divider));
        filterList.addItemDecoration(dividerItemDecoration);
        applyFilter = (Button) findViewById(R.id.btn_apply_filter);
        applyFilter.setOnClickListener(this);
    }

    /**
     * Rebuilds the rows from filterType and shows the sort fragment, so it serves both the first
     * setup and reset. It clears selection state first so the next click again treats the first
     * row as the previous selection.
     */
    private void setAdapter() {
        lastData = null;
        currentFragment = 0;
        filters.clear();
        // Note: The filters determine which filter fields to show
        filters.add(new Filters("Sort by", R.drawable.ic_sort_down, true, true));
        // Each row's flag marks whether filterType already holds a value for it: a rating above
        // zero, or a non-empty array for the list filters. For example categories [3,7] flags
        // Categories, while [] or a missing key does not.
        float rating = (float) JsonUtil.getDouble(filterType, "rating");
        filters.add(new Filters("Rating", R.drawable.ic_star_half24, false, rating > 0));
        JSONArray jsonArray = JsonUtil.getJArray(filterType, "categories");
        filters.add(new Filters("Categories", R.drawable.ic_categories, false, jsonArray != null && jsonArray.length() > 0));
        jsonArray = JsonUtil.getJArray(filterType, "cuisines");
        filters.add(new Filters("Cuisine", R.drawable.ic_cuisine, false, jsonArray != null && jsonArray.length() > 0));
        jsonArray = JsonUtil.getJArray(filterType, "badges");
        filters.add(new Filters("Services", R.drawable.ic_service_tag, false, jsonArray != null && jsonArray.length() > 0));
        adapter = new FilterAdapter(this, filters, R.layout.filter_item);
        adapter.setOnListItemClick(this);
        filterList.setAdapter(adapter);
        // load the first Fragment
        Bundle bundle = new Bundle();
        // The sort fragment receives the stored sort key and direction, so reopening the screen
        // shows the earlier choice.
        bundle.putString(NounsApp.SETTINGS.SORT_BY.name(), JsonUtil.getString(filterType, NounsApp.SETTINGS.SORT_BY.name()));
        bundle.putBoolean("sort_order_asc", JsonUtil.getBoolean(filterType, "sort_order_asc"));
        replaceFragment(R.id.FRAG_SORT_BY, R.id.filter_place, bundle, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset: {
                // Fragments clear their own controls first; then filterType is emptied and
                // setAdapter rebuilds the rows with no filter flags.
                for (Map.Entry<Integer, OnResetFilter> filter : register.entrySet()) {
                    filter.getValue().reset();
                }
                filterType = new JSONObject();
                setAdapter();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_filter:
                // send back the filter selected
                intent.putExtra("filterType", filterType.toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onListItemClick(View view, FilterViewHolder holder, int position, Filters data) {
        // Moves the highlight: the previous row, or the first row if nothing was clicked yet, is
        // cleared before the clicked row is set.
        if (lastData != null) {
            lastData.setSelected(false);
        } else {
            filters.get(0).setSelected(false);
        }
        lastData = data;
        lastData.setSelected(true);
        // The fragment swap and redraw only happen when a different row is chosen; for example
        // clicking Rating twice loads RatingFilterFrag once.
        if (currentFragment != position) {
            currentFragment = position;
            adapter.notifyDataSetChanged();
            OnResetFilter resetFilter;
            switch (position) {
                case 0: {
                    // Sort gets only its two fields, while the other fragments get the whole
                    // filterType string and pick out their own keys.
                    Bundle bundle = new Bundle();
                    bundle.putString(NounsApp.SETTINGS.SORT_BY.name(), JsonUtil.getString(filterType, NounsApp.SETTINGS.SORT_BY.name()));
                    bundle.putBoolean("sort_order_asc", JsonUtil.getBoolean(filterType, "sort_order_asc"));
                    resetFilter = (OnResetFilter) replaceFragment(R.id.FRAG_SORT_BY, R.id.filter_place, bundle, false);
                    register.put(position, resetFilter);
                }
                break;
                case 1: {
                    Bundle bundle = new Bundle();
                    bundle.putString("filterType", filterType.toString());
                    resetFilter = (OnResetFilter) replaceFragment(new RatingFilterFrag(), R.id.filter_place, bundle, false);
                    register.put(position, resetFilter);
                }
                break;
                case 2: {
                    Bundle bundle = new Bundle();
                    bundle.putString("filterType", filterType.toString());
                    resetFilter = (OnResetFilter) replaceFragment(new CategoryFilterFrag(), R.id.filter_place, bundle, false);
                    register.put(position, resetFilter);
                }
                break;
                case 3: {
                    Bundle bundle = new Bundle();
                    bundle.putString("filterType", filterType.toString());
                    resetFilter = (OnResetFilter) replaceFragment(new CuisineFilterFrag(), R.id.filter_place, bundle, false);
                    register.put(position, resetFilter);
                }
                break;
                case 4: {
                    Bundle bundle = new Bundle();
                    bundle.putString("filterType", filterType.toString());
                    resetFilter = (OnResetFilter) replaceFragment(new FoodServicesFilterFrag(), R.id.filter_place, bundle, false);
                    register.put(position, resetFilter);
                }
                break;
                case 5: {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("recommendation", JsonUtil.getBoolean(filterType, "recommendation"));
                    resetFilter = (OnResetFilter) replaceFragment(R.id.FRAG_SOCIAL_FILTER,
                            R.id.filter_place, bundle, false);
                    register.put(position, resetFilter);
                }
                break;
            }
        }
    }

    @Override
    public void onSortBY(String sortBy, boolean asc) {
        try {
            filterType.put(NounsApp.SETTINGS.SORT_BY.name(), sortBy);
            filterType.put("sort_order_asc", asc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRating(float rating, boolean rated) {
        try {
            // The rated argument, not the rating value, decides the Rating row's flag.
            filterType.put("rating", rating);
            filters.get(1).setHasFilter(rated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCategories(JSONArray catIDs) {
        // Each list callback stores the array as given and flags its row only when the array is
        // non-empty, so an empty array clears the flag but still leaves an empty entry in
        // filterType.
        try {
            filterType.put("categories", catIDs);
            filters.get(2).setHasFilter(catIDs.length() > 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubCategories(JSONArray cueId) {
        // Cuisine IDs arrive through the sub-category callback and are stored under cuisines,
        // which drives row 3.
        try {
            filterType.put("cuisines", cueId);
            filters.get(3).setHasFilter(cueId.length() > 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocialConnection(boolean social) {
        try {
            filterType.put("recommendation", social);
            filters.get(5).setHasFilter(social);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBadges(JSONArray badges) {
        // Service badges are stored under badges, which drives the Services row at index 4.
        try {
            filterType.put("badges", badges);
            filters.get(4).setHasFilter(badges.length() > 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the filter fragments so the reset menu action can clear them; only fragments
     * opened by a row click are held in register.
     */
    public interface OnResetFilter {
        void reset();
    }
}
