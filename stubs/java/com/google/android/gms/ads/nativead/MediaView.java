/*
 * Stand-in for the Google Mobile Ads MediaView (the ad service is not rebuilt here): the place a
 * native ad's video would play. No video is played, so it stays an empty frame.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Lacks the library's setMediaContent and setImageScaleType.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
