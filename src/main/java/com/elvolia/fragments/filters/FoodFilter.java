/*
 * Shows three toggleable badge rows (non veg, veg, verified) and reports the set of checked badges
 * to the host activity. Each row tap flips its checkbox and label, then rebuilds the whole badge
 * list from the three checkboxes and sends it through onBadges, so the host always gets the full
 * current selection rather than a delta. Initial state comes from the "filterType" argument: each
 * saved badge id is replayed as a row click, which also reports it. Reset works the same way,
 * clicking each checked row to uncheck it.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.interfaces.OnfilterDataChange;
import com.elvolia.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodFilter extends Fragment implements View.OnClickListener, ActivityFilterFoodSpot.OnResetFilter {

    /**
     * Inflated once and kept, so checkbox state survives the fragment's view being torn down and
     * recreated.
     */
    private ViewGroup view;
    private TextView tv_non_veg, tv_veg,tvVerified;
    private CheckBox cbVeg, cbNonVeg,cbVerified;
    private RelativeLayout rlVerified,rl_nonveg,rl_veg;
    OnfilterDataChange dataChange;
    private JSONObject filterType;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement OnfilterDataChange or this cast throws
        // ClassCastException; onAttach runs before onCreateView, so the listener is set before any
        // replayed click.
        dataChange = (OnfilterDataChange) getActivity();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nonveg:
                // The label is set from the checkbox state before it flips, so both end up in the
                // same new state: unchecked becomes selected and checked.
                tv_non_veg.setSelected(!cbNonVeg.isChecked());
                cbNonVeg.setChecked(!cbNonVeg.isChecked());


                break;
            case R.id.rl_veg:

                tv_veg.setSelected(!cbVeg.isChecked());
                cbVeg.setChecked(!cbVeg.isChecked());
                break;
            case R.id.rl_verified:
                tvVerified.setSelected(!cbVerified.isChecked());
                cbVerified.setChecked(!cbVerified.isChecked());
                break;

        }
        // Runs for any click, including ids not matched above, and rebuilds the list from scratch.
        // Order is always non veg, veg, verified; with veg and verified checked the array is [{id
        // 1, Veg}, {id 3, Verified}].
        try {
            JSONArray array = new JSONArray();
            if (cbNonVeg.isChecked()) {
                JSONObject object = new JSONObject();
                object.put("id",2);
                object.put("name","Non Veg");
                array.put(object);
            }
            if (cbVeg.isChecked()) {
                JSONObject object = new JSONObject();
                object.put("id",1);
                object.put("name","Veg");
                array.put(object);
            }
            if (cbVerified.isChecked()) {
                JSONObject object = new JSONObject();
                object.put("id",3);
                object.put("name","Verified");
                array.put(object);
            }
            if (dataChange != null) {
                // Sends an empty array when nothing is checked, which is how the host learns a
                // badge filter was cleared.
                dataChange.onBadges(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so the reset menu item is delivered to onOptionsItemSelected here.
        setHasOptionsMenu(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset: {
                reset();
                // Returning true consumes the reset action so it is not passed further down.
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void reset() {
        clearBadge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and badges restored only on first creation, so setBadges never runs
        // twice against the same checkboxes.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.frag_food_filter, container, false);
            tv_non_veg = (TextView) view.findViewById(R.id.textViewnonveg);
            tv_veg = (TextView) view.findViewById(R.id.textViewveg);
            tvVerified=(TextView) view.findViewById(R.id.textViewverified);

            cbVeg = (CheckBox) view.findViewById(R.id.cb_veg);
            cbNonVeg = (CheckBox) view.findViewById(R.id.cb_non_veg);
            cbVerified=(CheckBox) view.findViewById(R.id.cb_verified);

            rl_veg = (RelativeLayout) view.findViewById(R.id.rl_veg);
            rl_nonveg = (RelativeLayout) view.findViewById(R.id.rl_nonveg);
            rlVerified = (RelativeLayout) view.findViewById(R.id.rl_verified);
            // The checkboxes ignore direct taps; all toggling goes through the row listeners so
            // the label and the reported list stay in step.
            cbVeg.setClickable(false);
            cbNonVeg.setClickable(false);
            cbVerified.setClickable(false);
            rl_veg.setOnClickListener(this);
            rl_nonveg.setOnClickListener(this);
            rlVerified.setOnClickListener(this);
            setBadges();
        }
        return view;
    }

    private void setBadges() {

        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing or unparsable "filterType" string throws JSONException, caught below,
                // leaving every badge unchecked.
                filterType = new JSONObject(bundle.getString("filterType", ""));
                JSONArray mArray = JsonUtil.getJArray(filterType, "badges");
                if (mArray != null) {
                    // Each id toggles its row, so a duplicated id in the saved array checks and
                    // then unchecks that badge, and ids other than 1, 2 and 3 are ignored.
                    for (int k = 0; k < mArray.length(); k++) {
                        int id = mArray.getJSONObject(k).getInt("id");
                        // ids match those sent in onClick: 1 = veg, 2 = non veg, 3 = verified
                        if (id == 1) {
                            rl_veg.performClick();
                        }
                        if (id == 2) {
                            rl_nonveg.performClick();

                        }
                        if (id == 3) {
                            rlVerified.performClick();

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clearBadge() {

        // Only checked rows are clicked, because a click toggles; each click sends its own
        // onBadges report, and the last one carries the empty or remaining list.
        if (cbVeg.isChecked()) {
            rl_veg.performClick();
        }
        if (cbNonVeg.isChecked()) {
            rl_nonveg.performClick();
        }
        if (cbVerified.isChecked()) {
            rlVerified.performClick();
        }
    }

}
