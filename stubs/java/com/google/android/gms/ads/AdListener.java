/*
 * Stand-in for the Google Mobile Ads AdListener (the ad service is not rebuilt here): what a
 * native ad loader reports besides the ad itself.
 */
package com.google.android.gms.ads;

/**
 * Lacks the library's other callbacks.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
