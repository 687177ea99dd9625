// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor): names a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
