/*
 * Callback that receives a Firebase user for the implementer to update its UI with.
 */
package com.elvolia.interfaces;

import com.google.firebase.auth.FirebaseUser;

public interface Social {

    public void updateUI(FirebaseUser user);

}
