/*
 * Lets the user pick one of three sort keys (distance, rating or popularity), each shown as a
 * selectable text view, and reports each choice and its direction to the host activity. The first
 * build of the view marks the starting choice from the fragment arguments. After that, each tap
 * either flips the direction of the current key or switches to a new key in ascending order, then
 * calls onSortBY. The reset menu action and the activity's reset callback both go through a
 * simulated tap on distance, so they share that path and its notification.
 */
package com.elvolia.fragments.filters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.interfaces.OnfilterDataChange;

public class SortByFilterFrag extends Fragment implements View.OnClickListener, ActivityFilterFoodSpot.OnResetFilter {
    /**
     * Current direction; true draws the up arrow. It starts false, so without arguments the
     * starting distance item shows the down arrow.
     */
    private boolean orderAsc = false;
    /**
     * Name of the chosen sort setting. Only onClick assigns it, so it stays empty until the first
     * tap or reset.
     */
    private String sortBy = "";


    private TextView tv_distance;


    private TextView tv_popularity;
    private TextView tv_rating;

    OnfilterDataChange dataChange;

    private ViewGroup view;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement OnfilterDataChange, or this cast throws
        // ClassCastException.
        dataChange = (OnfilterDataChange) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the reset menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so the lookups, the listeners and the
        // argument-based starting selection run only once per fragment instance.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.frag_sort_by, container, false);


            tv_distance = (TextView) view.findViewById(R.id.textViewdistance);
            tv_rating = (TextView) view.findViewById(R.id.tvRating);
            tv_popularity = (TextView) view.findViewById(R.id.textViewpopularity);
            tv_distance.setOnClickListener(this);
            tv_popularity.setOnClickListener(this);
            tv_rating.setOnClickListener(this);


            // Clear all three first, because setSortBySelection only marks the one item that
            // matches.
            resetSortBySelection();
            setSortBySelection();
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled = false;
        switch (item.getItemId()) {
            case R.id.action_reset:
                reset();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void reset() {
        // Forcing false before the click makes the result ascending either way: a selected
        // distance item toggles false to true, and an unselected one is set to true.
        orderAsc = false;
        tv_distance.performClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvRating:
                // Tapping the item that is already selected flips the direction; tapping a
                // different item starts it ascending. For example, two taps on rating give
                // ascending, then descending.
                if (view.isSelected()) orderAsc = !orderAsc;
                else orderAsc = true;
                // The tapped view's selected state has already been read above, so clearing all
                // items here leaves only this one selected once it is set below.
                resetSortBySelection();
                sortBy = NounsApp.SETTINGS.SORT_BY_RATING.name();
                view.setSelected(true);
                // The left drawable is the key's icon and the right drawable is the arrow for the
                // current direction.
                if (orderAsc)
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_normal, 0, R.drawable.sltr_up_arrow, 0);
                else
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_normal, 0, R.drawable.sltr_down_arrow, 0);
                break;
            case R.id.textViewdistance:
                if (view.isSelected()) orderAsc = !orderAsc;
                else orderAsc = true;
                resetSortBySelection();
                sortBy = NounsApp.SETTINGS.SORT_BY_DISTANCE.name();
                view.setSelected(true);
                if (orderAsc)
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.sltr_location, 0, R.drawable.sltr_up_arrow, 0);
                else
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.sltr_location, 0, R.drawable.sltr_down_arrow, 0);

                break;
            case R.id.textViewpopularity:
                if (view.isSelected()) orderAsc = !orderAsc;
                else orderAsc = true;
                resetSortBySelection();
                sortBy = NounsApp.SETTINGS.SORT_BY_POPULARITY.name();
                view.setSelected(true);
                if (orderAsc)
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.sltr_popularity, 0, R.drawable.sltr_up_arrow, 0);
                else
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.sltr_popularity, 0, R.drawable.sltr_down_arrow, 0);

                break;
        }
        // Reached on every click, including the reset path, so the activity receives the key and
        // direction each time.
        if (dataChange != null)
            dataChange.onSortBY(sortBy, orderAsc);
    }

    private void resetSortBySelection() {
        tv_distance.setSelected(false);
        tv_rating.setSelected(false);
        tv_popularity.setSelected(false);
    }

    private void setSortBySelection() {
        // Defaults to distance when there are no arguments or the argument key is absent.
        String tempSortBy = NounsApp.SETTINGS.SORT_BY_DISTANCE.name();
        TextView tv = tv_distance;
        if (getArguments() != null) {
            tempSortBy = getArguments().getString(NounsApp.SETTINGS.SORT_BY.name(), tempSortBy);
            // Arguments that lack the order flag count as ascending, unlike the field's false
            // default, which applies when there are no arguments at all.
            orderAsc = getArguments().getBoolean("sort_order_asc", true);
        }
        // If the stored name matches none of the three keys, no item is selected, tv stays on
        // distance, and id 0 leaves it with only the arrow drawable.
        int drwabelId = 0;
        if (tempSortBy.equals(NounsApp.SETTINGS.SORT_BY_DISTANCE.name())) {
            tv_distance.setSelected(true);
            tv = tv_distance;
            drwabelId = R.drawable.sltr_location;
        } else if (tempSortBy.equals(NounsApp.SETTINGS.SORT_BY_RATING.name())) {
            tv_rating.setSelected(true);
            tv = tv_rating;
            drwabelId = R.drawable.ic_star_normal;
        } else if (tempSortBy.equals(NounsApp.SETTINGS.SORT_BY_POPULARITY.name())) {
            tv_popularity.setSelected(true);
            tv = tv_popularity;
            drwabelId = R.drawable.sltr_popularity;
        }
        if (orderAsc)
            tv.setCompoundDrawablesWithIntrinsicBounds(drwabelId, 0, R.drawable.sltr_up_arrow, 0);
        else
            tv.setCompoundDrawablesWithIntrinsicBounds(drwabelId, 0, R.drawable.sltr_down_arrow, 0);
    }


}
