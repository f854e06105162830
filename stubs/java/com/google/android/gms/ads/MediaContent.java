/*
 * Stand-in for the Google Mobile Ads MediaContent (the ad service is not rebuilt here): a native
 * ad's media, reached through its video controller.
 */
package com.google.android.gms.ads;

/**
 * In the library this is an interface.
 */
public class MediaContent {

    private final VideoController videoController;

    public MediaContent(boolean hasVideo) {
        videoController = new VideoController(hasVideo);
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
