package com.elvolia.interfaces;

import android.os.Bundle;

import java.io.Serializable;

/**
 * For communicate with any class that you want.
 */

public interface IMessenger<A> extends Serializable {
  /**
   * Serializable, so implementers and their fields must be serializable to be written out.
   */
  boolean onMessege(int cmd, int level, String msg, Bundle bundle, A obj);
}
