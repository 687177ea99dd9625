// Stand-in for the Facebook SDK's settings (com.facebook.Settings). It records nothing.
package com.facebook;

public final class Settings {
    private Settings() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
