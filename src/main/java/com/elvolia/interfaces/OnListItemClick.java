/*
 * Click callback that passes the clicked view, its ViewHolder, its position and the bound data.
 */
package com.elvolia.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnListItemClick {
  void onListItemClick(View v, RecyclerView.ViewHolder vh, int position, Object data);
}
