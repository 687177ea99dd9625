// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor): a marker icon; it keeps nothing (markers are drawn as dots).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
