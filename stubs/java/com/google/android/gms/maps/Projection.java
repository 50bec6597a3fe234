// Stand-in for Google Maps' Projection: the region the camera showed when the projection was taken (Web
// Mercator, 256 dp tiles, over the map view's size), written from maps-utils' calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        double worldSize = 256 * Math.pow(2, camera.zoom);
        double halfLng = Math.min(180, 180 * widthDp / worldSize);
        double y = mercatorY(camera.target.latitude);
        double halfY = heightDp / (2 * worldSize);
        LatLng southwest = new LatLng(latitude(y + halfY), camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(latitude(y - halfY), camera.target.longitude + halfLng - (halfLng == 180 ? 1e-9 : 0));
        visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** y in [0, 1] from the north edge of the world. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        double clamped = Math.max(0, Math.min(1, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
