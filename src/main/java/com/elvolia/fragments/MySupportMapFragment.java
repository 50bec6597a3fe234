package com.elvolia.fragments;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of SearchLocationMapActivity's layout (R.id.map); it behaves as the plain
 * SupportMapFragment.
 */
public class MySupportMapFragment extends SupportMapFragment {
}
