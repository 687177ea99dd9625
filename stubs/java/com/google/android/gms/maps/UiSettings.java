// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps.UiSettings): stores the switch it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
