/*
 * Declares a single no-argument callback, onLoadMore, for implementers to handle.
 */
package com.elvolia.interfaces;

public interface OnLoadMoreListener {
  void onLoadMore();
}
