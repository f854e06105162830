/*
 * Stand-in for the Google Mobile Ads NativeAd (the ad service is not rebuilt here). The ad is
 * made from its unit id: the headline is the unit id, the body "About " and the unit id, the call
 * to action "Install", the icon a small blue square and the one image an orange picture. Each of
 * "no_headline", "no_body", "no_cta", "no_icon" and "no_image" in the unit id leaves that asset
 * out, and "video" in it gives the ad video content.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's NativeAd is abstract and has more getters, such as advertiser, price and star
 * rating.
 */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** A picture of the ad. */
    public static class Image {
        private final Drawable drawable;

        Image(Context context, int width, int height, int color) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final List<Image> images = new ArrayList<>();
    private final MediaContent mediaContent;
    private AdListener listener;

    /**
     * Apps cannot build a NativeAd in the library; only its loader does.
     */
    public NativeAd(Context context, String adUnitId, AdListener listener) {
        this.listener = listener;
        headline = adUnitId.contains("no_headline") ? null : adUnitId;
        body = adUnitId.contains("no_body") ? null : "About " + adUnitId;
        callToAction = adUnitId.contains("no_cta") ? null : "Install";
        icon = adUnitId.contains("no_icon") ? null : new Image(context, 48, 48, Color.BLUE);
        if (!adUnitId.contains("no_image")) {
            images.add(new Image(context, 320, 180, 0xFFFF9800));
        }
        mediaContent = new MediaContent(adUnitId.contains("video"));
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** After this, clicks on the ad's views are no longer reported. */
    public void destroy() {
        // This only stops click reports; the library also releases the ad's resources.
        listener = null;
    }

    /** A click on one of the ad's views (see NativeAdView.setNativeAd). */
    void reportClick() {
        if (listener != null) listener.onAdClicked();
    }
}
