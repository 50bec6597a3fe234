/*
 * Supplies a custom info window for map markers: getInfoWindow inflates the same layout for every
 * marker and ignores the marker itself. Because that view is never null, the map does not fall
 * back to getInfoContents, which returns null.
 */
package com.elvolia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.elvolia.R;

class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
    private LayoutInflater inflator = null;
    private TextView tvTitle;

    public MarkerInfoAdapter(LayoutInflater inflator) {
        this.inflator = inflator;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v = inflator.inflate(R.layout.marker_info_text, null);
        return v;
    }
}
