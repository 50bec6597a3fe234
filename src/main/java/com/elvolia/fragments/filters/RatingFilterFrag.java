/*
 * Shows a single rating bar and reports its value to the host activity as a minimum-rating filter.
 * The bar starts from the "rating" value in the "filterType" argument, and later changes are
 * forwarded through onRating with a flag that says whether the value counts as an active filter.
 * Reset sets the bar back to zero through the same change path.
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
import android.widget.RatingBar;

import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.interfaces.OnfilterDataChange;
import com.elvolia.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingFilterFrag extends Fragment implements RatingBar.OnRatingBarChangeListener, ActivityFilterFoodSpot.OnResetFilter {
    private ViewGroup view;
    OnfilterDataChange dataChange;
    private RatingBar averageRating;
    private JSONObject filterType;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        dataChange = (OnfilterDataChange) getActivity();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset: {
                reset();
                return  true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void reset() {
        // setRating notifies the change listener, so the host receives rating 0 with the active
        // flag false.
        averageRating.setRating(0.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.frag_rating, container, false);
             // The bar is restored from arguments before the listener is attached, so the initial
             // value is not reported back to the host.
             averageRating = (RatingBar) view.findViewById(R.id.ratingBar_average);
            setRating();
            averageRating.setOnRatingBarChangeListener(this);
        }
        return view;
    }

    private void setRating() {
        try {
            Bundle bundle= getArguments();
            if (bundle != null) {
              // A missing or unparsable "filterType" throws JSONException, caught below, and the
              // bar keeps its layout default.
              filterType =new JSONObject(bundle.getString("filterType", ""));

                averageRating.setRating((float) JsonUtil.getDouble(filterType, "rating"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (dataChange != null) {
            // The flag is true only for ratings above 0 and up to 5: a rating of 3.5 gives true, 0
            // gives false.
            dataChange.onRating(rating,rating > 0 && rating <= 5);
        }
    }




}
