/*
 * Adapts the library LocationTracker to a callback interface: the constructor stores an OnLocation
 * listener, and both tracker callbacks forward to it unchanged.
 */
package com.elvolia.util;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

public class LocationTrackerImpl extends LocationTracker {

    private OnLocation onLocation;

    private static LocationTrackerImpl tracker;

    /**
     * Each call builds a new tracker and overwrites the static field, so only the latest instance
     * stays reachable through this class.
     */
    public static LocationTrackerImpl getLocationTracker(Context context, TrackerSettings settings, OnLocation location){
        tracker = new LocationTrackerImpl(context, settings, location);
        return tracker;
    }

    public LocationTrackerImpl(Context context, TrackerSettings settings, @NonNull OnLocation location) {
        super(context, settings);
        onLocation = location;
    }

    @Override
    public void onLocationFound(@NonNull Location location) {
        onLocation.onLocationFound(location);
    }

    @Override
    public void onTimeout() {
        onLocation.onTimeout();
    }

    /**
     * The listener must be non-null, since each callback calls it without a check.
     */
    public interface OnLocation{
        public void onLocationFound(@NonNull Location location);

        public void onTimeout();
    }
}
