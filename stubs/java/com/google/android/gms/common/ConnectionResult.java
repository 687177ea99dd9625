// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult): only SUCCESS.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
