/*
 * Abstract NestedScrollView scroll listener that holds a RecyclerView layout manager and declares
 * onLoadMore(page, totalItemsCount) for subclasses. Its onScrollChange body is empty here.
 */
package com.elvolia.interfaces;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessParentScrollListener implements NestedScrollView.OnScrollChangeListener {

  RecyclerView.LayoutManager mLayoutManager;
  private int currentPage = 0;

  public EndlessParentScrollListener(RecyclerView.LayoutManager layoutManager) {
      this.mLayoutManager = layoutManager;
    }

  @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                     int oldScrollY) {
  }

  public abstract void onLoadMore(int page, int totalItemsCount);

}
