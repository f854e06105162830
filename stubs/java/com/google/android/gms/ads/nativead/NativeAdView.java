/*
 * Stand-in for the Google Mobile Ads NativeAdView (the ad service is not rebuilt here): the frame
 * a native ad is shown in. It keeps the views the app registers for the ad's assets, and
 * setNativeAd makes a click on any of them a click on the ad.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lacks getImageView, getMediaView and the library's price, store, rating and advertiser views.
 */
public class NativeAdView extends FrameLayout {

    private View iconView;
    private View headlineView;
    private View bodyView;
    private View imageView;
    private View callToActionView;
    private View mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only clicks are wired here; the library also tracks impressions of the registered views.
        for (View view : new View[]{iconView, headlineView, bodyView, imageView, callToActionView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(v -> nativeAd.reportClick());
            }
        }
    }
}
