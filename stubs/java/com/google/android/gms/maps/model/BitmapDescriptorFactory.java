// Stand-in for Google Maps' BitmapDescriptorFactory: wraps a bitmap as a marker icon, written from the app's
// and maps-utils' calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
