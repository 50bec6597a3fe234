/*
 * Declares two no-argument callbacks, findAllViews and setData, for card implementations.
 */
package com.elvolia.interfaces;

public interface FoodSpotCards {
  void findAllViews();

  void setData();
}
