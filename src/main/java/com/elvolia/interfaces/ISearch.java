/*
 * Lets callers attach TextWatcher instances to, and detach them from, an implementer.
 */
package com.elvolia.interfaces;

import android.text.TextWatcher;

public interface ISearch {

  public void addTextWatcher(TextWatcher watcher);

  public void removeTextWatcher(TextWatcher watcher);

}
