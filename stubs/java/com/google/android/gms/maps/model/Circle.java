// Stand-in for Google Maps' Circle: a circle kept in its GoogleMap's memory, removed by remove(); written
// from the app's calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> owner;
    private final CircleOptions options;

    /** Made by GoogleMap.addCircle, which passes the list of circles the map keeps. */
    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void remove() {
        owner.remove(this);
    }
}
