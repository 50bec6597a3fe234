/*
 * Activity base that turns the action-bar home item into back navigation and has no views of its
 * own to look up.
 */
package com.elvolia.activities.base;

import android.view.MenuItem;

public class OptionsBaseActivity extends BaseActivity {


  @Override protected void findAllViews() {
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean retVal = true;
    switch (item.getItemId()) {
      // The home item is handled here and returns true. Any other item returns whatever the base
      // class reports.
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        retVal = super.onOptionsItemSelected(item);
        break;
    }
    return retVal;
  }
}
