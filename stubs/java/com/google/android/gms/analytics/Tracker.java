// Stand-in for Google Analytics' tracker (com.google.android.gms.analytics.Tracker). It records nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
