// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps.UiSettings): keeps nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
