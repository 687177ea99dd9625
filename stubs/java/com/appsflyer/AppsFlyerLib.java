// Stand-in for the AppsFlyer install-tracking library (com.appsflyer.AppsFlyerLib). It sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.UUID;

public final class AppsFlyerLib {
    private static String uid;

    private AppsFlyerLib() {
    }

    public static void setAppsFlyerKey(String key) {
    }

    public static void setAppUserId(String userId) {
    }

    public static void sendTracking(Context context) {
    }

    /** A random id made once per process. */
    public static synchronized String getAppsFlyerUID(Context context) {
        // The real library keeps its id across launches, while here each process gets a new one.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }
}
