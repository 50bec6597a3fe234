/*
 * Serializable callback taking a target code, bundle, position, string and object, and returning a
 * boolean.
 */
package com.elvolia.interfaces;

import android.os.Bundle;

import java.io.Serializable;

public interface IMessengerNew extends Serializable {

  public boolean onMessage(int target, Bundle bundle, int position, String prod, Object cell);
}
