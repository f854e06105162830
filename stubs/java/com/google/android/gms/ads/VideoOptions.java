/*
 * Stand-in for the Google Mobile Ads VideoOptions (the ad service is not rebuilt here). No video
 * is played, so the options are accepted and have no effect.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    /**
     * Only setStartMuted of the library's setters.
     */
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
