// Stand-in for Google Maps' OnMapReadyCallback: called with the map once it is ready, written from the app's calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
