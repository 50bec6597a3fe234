package com.elvolia.interfaces;

/**
 * provide the methods for the handle the fab click interface
 */

public interface IClickFabBtn {
  /**
   * Takes no arguments, and the implementer decides what the tap does.
   */
  void onClickFab();
}
