// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model.Marker): a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

/**
 * Values are fixed when the marker is made, unlike Google Maps' Marker, which also has setters
 * such as setPosition.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
