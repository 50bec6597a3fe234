/*
 * Shows one card that toggles a "by connection" social filter and reports its checked state to the
 * host activity on every toggle. The checkbox ignores taps, so the card's click handler is the
 * only path that changes it and keeps the label in step. The card starts checked when the
 * "recommendation" argument is true, and reset clicks it again only if it is checked.
 */
package com.elvolia.fragments.filters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.interfaces.OnfilterDataChange;

public class SocialFilterFrag extends Fragment implements View.OnClickListener, ActivityFilterFoodSpot.OnResetFilter {
    private ViewGroup view;
    private CheckBox cbByConnection;
    private TextView tvByconnection;
    private CardView crdByConnection;
    /**
     * Set in onAttach from the host activity, which must implement OnfilterDataChange or the cast
     * throws ClassCastException.
     */
    OnfilterDataChange dataChange;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        dataChange = (OnfilterDataChange) getActivity();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crd_byconnection:
                cbByConnection.setChecked(!cbByConnection.isChecked());
                // Set after the flip, so the label always mirrors the new checkbox state.
                tvByconnection.setSelected(cbByConnection.isChecked());
                break;

        }
        if (dataChange != null) {
            // Sent after every click, including the one made by reset, so the host receives false
            // when the filter is cleared.
            dataChange.onSocialConnection(cbByConnection.isChecked());
        }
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
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

    }

    @Override
    public void reset() {

        // The click toggles, so it runs only when checked; an unchecked card is left alone and
        // nothing is reported.
        if (cbByConnection.isChecked()) {
            crdByConnection.performClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.frag_social_filter, container, false);

            crdByConnection = (CardView) view.findViewById(R.id.crd_byconnection);

            tvByconnection = (TextView) view.findViewById(R.id.textView_connection);

            cbByConnection = (CheckBox) view.findViewById(R.id.checkboxconnection);
            cbByConnection.setClickable(false);
            crdByConnection.setOnClickListener(this);
            // The programmatic click reports true to the host at creation; it runs once because
            // the view is built only once.
            if (getArguments() != null&& getArguments().getBoolean("recommendation",false))
                crdByConnection.performClick();
        }
        return view;
    }


}
