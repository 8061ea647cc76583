// Stand-in for Google Mobile Ads' AdListener (not served here; ads come through the device's
// Play services app): what an ad view reports about its load; every callback does nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
