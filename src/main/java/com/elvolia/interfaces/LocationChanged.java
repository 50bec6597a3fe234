/*
 * Callback pair delivering either an Android Location or a failure notice.
 */
package com.elvolia.interfaces;

import android.location.Location;

public interface LocationChanged {
    void onLocation(Location location);
    void onLocationFailed();

}
