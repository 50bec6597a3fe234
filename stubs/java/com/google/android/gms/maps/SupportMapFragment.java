// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view is a plain FrameLayout (with an
// empty my-location button, id 1, in a controls frame as the renderer has) and whose GoogleMap keeps the map's
// state in memory; getMapAsync posts onMapReady on the main looper. Written from the app's calls.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private FrameLayout mapView;
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new FrameLayout(inflater.getContext());
            FrameLayout controls = new FrameLayout(inflater.getContext());
            View myLocationButton = new View(inflater.getContext());
            myLocationButton.setId(1);
            controls.addView(myLocationButton, new FrameLayout.LayoutParams(0, 0));
            mapView.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return mapView;
    }

    /** The map is ready once the fragment has its view; a callback asked for before then waits for it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap(mapView);
                }
                callback.onMapReady(map);
            }
        });
    }
}
