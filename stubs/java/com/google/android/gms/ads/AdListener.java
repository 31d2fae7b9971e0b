/*
 * Stand-in for the ad SDK's AdListener (no ad network is reachable here): the callbacks that
 * InterstitialAd reports to, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
