// Stand-in for the Facebook SDK's logging switches (com.facebook.LoggingBehavior).
package com.facebook;

public enum LoggingBehavior {
    /**
     * The real enum has more values.
     */
    APP_EVENTS
}
