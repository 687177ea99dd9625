// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps.GoogleMap). Nothing is fetched: it keeps the
// markers, the last camera move and the listeners in memory, and SupportMapFragment's view draws the markers.
// Beyond the calls the app makes: getMarkers(), getCameraUpdate(), and clickMarker/clickInfoWindow/clickMap/
// longClickMap, which do what a tap would do (the drawing view calls them too).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        /** A whole window for the marker, or null to use getInfoContents inside a default frame. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame, or null for the default contents (title and snippet). */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** True when the click is handled; false lets the map show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camera;
    InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    /** The marker whose info window is open, or null. */
    Marker infoWindowMarker;
    /** The view that draws this map while the fragment has one. */
    View view;

    GoogleMap() {
    }

    /**
     * Ignored here, while the real map shows a location dot and needs location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        changed();
    }

    /**
     * Accepts bounds before layout, where the real map throws IllegalStateException.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
        changed();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        changed();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The markers added since the last clear(), in the order added (read-only). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The last camera move, or null if the camera was never moved. */
    public CameraUpdate getCameraUpdate() {
        return camera;
    }

    /** A tap on a marker: the marker listener, then (unless it returns true) the marker's info window opens. */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        // The real map also centres the camera on the marker, but this one does not.
        infoWindowMarker = marker;
        changed();
    }

    /** A tap on a marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from markers: closes the info window, then the map listener. */
    public void clickMap(LatLng point) {
        infoWindowMarker = null;
        changed();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /** A long press on the map. */
    public void longClickMap(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    private void changed() {
        if (view != null) {
            view.postInvalidate();
        }
    }
}
