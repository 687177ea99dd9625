// Stand-in for the Facebook SDK's app-events logger (com.facebook.AppEventsLogger). It sends nothing.
package com.facebook;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
    }
}
