/*
 * Stand-in for the Google Mobile Ads VideoController (the ad service is not rebuilt here): tells
 * whether a native ad has video. No video is played, so its callbacks are kept but never called.
 */
package com.google.android.gms.ads;

/**
 * Has no play, pause or mute controls, unlike the library.
 */
public class VideoController {

    private final boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
