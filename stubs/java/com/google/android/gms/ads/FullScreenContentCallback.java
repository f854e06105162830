/*
 * Stand-in for the Google Mobile Ads FullScreenContentCallback (the ad service is not rebuilt
 * here): told when an interstitial is shown and when it is closed.
 */
package com.google.android.gms.ads;

/**
 * Lacks the library's other callbacks.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
