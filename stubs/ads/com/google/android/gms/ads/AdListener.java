/*
 * Stand-in for the ad SDK's listener: it is told whether a banner loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
