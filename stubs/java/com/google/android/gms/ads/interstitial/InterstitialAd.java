/*
 * Stand-in for the Google Mobile Ads InterstitialAd (the ad service is not rebuilt here). load
 * answers at once: a blank unit id fails with AdRequest.ERROR_CODE_INVALID_REQUEST, any other gets
 * an ad for that unit. show puts up a plain dialog naming the unit over the activity; the callback
 * hears when it is shown and when it is closed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Answers before returning; the library calls back later, once the load finishes.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        if (adUnitId == null || TextUtils.isEmpty(adUnitId.trim())) {
            loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST));
        } else {
            loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call opens a new dialog, while the library shows an ad only once.
     */
    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText("Ad: " + adUnitId);
        text.setPadding(48, 48, 48, 48);
        dialog.setContentView(text);
        dialog.setOnShowListener(d -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
    }
}
