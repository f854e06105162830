/*
 * Stand-in for the Google Mobile Ads NativeAdOptions (the ad service is not rebuilt here). No video
 * is played, so the options are accepted and have no effect.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    /**
     * Only setVideoOptions of the library's setters.
     */
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
