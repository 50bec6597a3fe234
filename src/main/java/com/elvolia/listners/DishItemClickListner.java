/*
 * Opens CCDActivity when a Recommendation chip is tapped. The intent carries the extra "type" set
 * to "dish" and the whole Recommendation under "data". The view, view holder and position are not
 * used. Only the one-argument base constructor is called, so the loader callback is the activity
 * itself, and only if it implements LoaderCallbacks.
 */
package com.elvolia.listners;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elvolia.activities.foodspot.CCDActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.Recommendation;
import com.elvolia.viewholders.VhChipRec;

/**
 * Decide the action to take when recommended dish is make a click
 */

public class DishItemClickListner extends ItemClickListner
    implements BaseAdapter.OnListItemClick<Recommendation, VhChipRec> {
  public DishItemClickListner(FragmentActivity activity) {
    super(activity);
  }

  @Override
  public void onListItemClick(View v, VhChipRec vh, int position, Recommendation recommendation) {
    Intent i = new Intent(getActivity(), CCDActivity.class);
    i.putExtra("type", "dish");
    i.putExtra("data", recommendation);//sending the data
    getActivity().startActivity(i);
  }
}
