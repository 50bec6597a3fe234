// Stand-in for Google Maps' CameraPosition: the camera's target and zoom, written from the app's and
// maps-utils' calls.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
