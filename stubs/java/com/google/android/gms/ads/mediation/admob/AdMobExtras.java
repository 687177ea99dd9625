// Stand-in for Google Play services' AdMob network extras (com.google.android.gms.ads.mediation.admob.AdMobExtras).
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
    public AdMobExtras(Bundle extras) {
    }
}
