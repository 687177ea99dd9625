// Stand-in for the Crashlytics crash reporter (com.crashlytics.android.Crashlytics). It records nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}
