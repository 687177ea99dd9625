// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps.CameraUpdate): either a centre and zoom,
// or bounds and a padding in pixels (the other pair is null / 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /**
     * The real class exposes none of these fields.
     */
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
