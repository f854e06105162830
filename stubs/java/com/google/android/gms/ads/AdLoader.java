/*
 * Stand-in for the Google Mobile Ads AdLoader (the ad service is not rebuilt here). It answers at
 * once: a blank unit id fails with AdRequest.ERROR_CODE_INVALID_REQUEST, any other gets a native ad
 * made from the unit id (see NativeAd).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        // Only a blank id fails here; the library also fails on network errors or no fill.
        if (builder.adUnitId == null || TextUtils.isEmpty(builder.adUnitId.trim())) {
            builder.adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST));
            return;
        }
        builder.loadedListener.onNativeAdLoaded(new NativeAd(builder.context, builder.adUnitId, builder.adListener));
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        /**
         * The options are ignored; the library applies them to the ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
