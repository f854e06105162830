/*
 * Loads, caches and shows one Google Mobile Ads interstitial or native ad per instance; the kind
 * is fixed by the type passed to the constructor and checked by both load methods and both show
 * methods. loadInsertAd and loadNativeAd start SDK requests guarded by per-kind loading flags,
 * keep the results in holder objects and report through AdManager's notify helpers.
 * showInterstitial and showNativeAd consume those holders via presentInsertAd and presentNativeAd.
 * Native display inflates a layout chosen by AdStyle, binds the ad's assets into a NativeAdView,
 * replaces the container's contents and later paints a blurred copy of the first image as
 * background.
 */
package com.obsatra.clean.ads.source;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.obsatra.clean.R;
import com.obsatra.clean.ads.AdManager;
import com.obsatra.clean.ads.AdStats;
import com.obsatra.clean.ads.AdStyle;
import com.obsatra.clean.ads.AdType;
import com.obsatra.clean.ads.AdUnitIds;
import com.obsatra.clean.ads.BlurUtils;
import com.obsatra.clean.util.AdViewDecorator;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.loglib.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;
import java.util.Locale;

public class AdmobAdProvider extends AdProvider {
    /**
     * Holds the loaded interstitial only until it is shown. presentInsertAd drops it after one
     * show, so each loaded interstitial is shown at most once.
     */
    private InterstitialAdHolder insertAd;
    /**
     * Kept after showing: presentNativeAd only flags it used, and the next loadNativeAd destroys a
     * used or invalid holder before fetching again.
     */
    private NativeAdHolder nativeAd;

    /**
     * Each flag blocks a second load of its kind. It is set when a request starts and cleared by
     * the SDK callback or by the matching release method.
     */
    private boolean insertLoading = false;
    private boolean nativeLoading = false;

    private boolean bannerLoading = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bannerTimedOut = false;
    private LoadTimeoutTask timeoutTask = new LoadTimeoutTask() {
        @Override
        public void run() {
            bannerLoading = false;
            bannerTimedOut = true;
            mainHandler.removeCallbacks(this);
            AdManager.notifyLoadFailed(getCallback());
            setCallback(null);
            Logger.info("AdMgr", localize("adx_banner_failed") + " Error code: 999 internet timeout!");
        }
    };

    public AdmobAdProvider(AdType adType,  String sceneName, String adId, int platformPriority) {
        super(adType, sceneName, adId, platformPriority);
    }

    /**
     * Carries the three outcomes of fetchNativeAd back to the caller: a loaded ad, a load failure
     * with the SDK error code, or a click.
     */
    public interface NativeAdListener {
        void onNativeLoaded(NativeAd nativeAd);

        void onAdFailed(int errorCode);

        void onAdClicked();
    }

    /**
     * Issues no request and calls no listener method when both flags are false; otherwise it asks
     * the SDK for one native ad for posId, with video starting muted. Results arrive later on the
     * listener, so the method returns before any outcome is known.
     */
    public void fetchNativeAd( Context context, boolean bestEffort, boolean smallerIcon, NativeAdListener listener) {
        if (!bestEffort && !smallerIcon) return;
        AdLoader.Builder builder = new AdLoader.Builder(context, posId);

        // A loaded ad goes straight to onNativeLoaded; failures and clicks come through the
        // AdListener attached below.
        builder.forNativeAd(listener::onNativeLoaded);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                listener.onAdFailed(loadAdError.getCode());
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only when one is cached and valid. The context is cast to Activity,
     * so callers must pass an Activity, as showInterstitial ensures. The analytics show event
     * fires from the SDK callback when the ad actually appears, while AdStats records as soon as
     * show() is called.
     */
    public boolean presentInsertAd(Context context) {
        boolean result = false;
        if (insertAd != null && insertAd.isValid()) {
            insertAd.getAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    EventTracker.getInstance().logEvent("ad_result", localize("adx_insert_show"), posId, false);
                    Logger.info("AdMgr", localize("adx_insert_show"));
                }
            });
            insertAd.getAd().show((Activity) context);
            AdStats.record(scene, "insert ad show");
            // Clearing the holder makes isInsertReady false, so the next loadInsertAd fetches a
            // new ad instead of returning early.
            insertAd = null;
            result = true;
        }
        return result;
    }

    /** 保存 scene，点击回调时按 scene 归因 */
    public boolean presentNativeAd(Context context, View viewGroup, String scene, AdStyle adStyle) {
        if (isNativeReady()) {
            // The scene field is overwritten here because the click handler created in
            // loadNativeAd reads it at click time, which credits each click to the scene of the
            // latest show.
            this.scene = scene;
            populateNativeAd(nativeAd.getAd(), context, viewGroup, scene, adStyle);
            nativeAd.used = true;
            Logger.info("AdMgr", localize("adx_native_show"));
            EventTracker.getInstance().logEvent("ad_result", localize("adx_native_show"), posId, false);
            return true;
        }
        return false;
    }

    @Override
    public void releaseInsertAd(Context context) {
        // Clears the loading flag as well as dropping the interstitial, so the next loadInsertAd
        // may start a new request.
        if (insertAd != null) {
            clearInsertLoading();
            insertAd.destroy();
            insertAd = null;
        }
    }

    @Override
    public void releaseNativeAd(Context context) {
        // Same pattern as releaseInsertAd, except that NativeAdHolder.destroy also calls the SDK's
        // destroy on the ad.
        if (nativeAd != null) {
            clearNativeLoading();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public boolean isInsertReady() {
        return insertAd != null && insertAd.isValid();
    }

    @Override
    public boolean isNativeReady() {
        return nativeAd != null && nativeAd.isValid();
    }

    @Override
    public synchronized void loadInsertAd(Context context, AdManager.AdLoadCallback callback) {
        if (type == AdType.INSERT && !insertLoading) {
            // 没有加载广告 检查是否准备好了广告
            if (isInsertReady()) {
                Logger.info("AdMgr", "Admob item isInsertEnable = true scene:" + scene);
                return;
            }
            insertLoading = true;


            Logger.info("AdMgr", localize("adx_main_insert_loading") + " posId=" + posId);
            // The passed context is not used for the request; AppContext.getContext() goes to the
            // SDK instead.
            InterstitialAd.load(
                    AppContext.getContext(),
                    posId,
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            insertLoading = false;
                            Logger.info("AdMgr", localize("adx_main_insert_failed") + " ErrorCode=" + loadAdError.getCode());
                            AdManager.notifyLoadFailed(callback);
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The holder is stored before the flag clears and the success callback
                            // runs, so code reacting to success finds the ad already cached.
                            insertAd = new InterstitialAdHolder(interstitialAd);
                            insertLoading = false;
                            Logger.info("AdMgr", localize("adx_main_insert_done") + " posId=" + posId);
                            AdManager.notifyLoadSuccess(callback);
                        }
                    });
        } else {
            Logger.info("AdMgr", "Admob item mIsPreLoading = true");
        }

    }

    /**
     * Unlike loadInsertAd, a cached, unused, valid ad is reported as a success at once. A used or
     * invalid holder is destroyed before one new fetch starts. A call for a non-NATIVE type, or
     * during a pending load, returns without calling the callback.
     */
    @Override
    public void loadNativeAd(Context context, AdManager.AdLoadCallback callback) {
        if (type == AdType.NATIVE && !nativeLoading) {
            if (nativeAd != null) {
                if (nativeAd.used || !nativeAd.isValid()) {
                    nativeAd.destroy();
                    Logger.info("AdMgr", "destroy last timeout admob native ad before start load");
                } else {
                    Logger.info("AdMgr", "Admob item isNativeEnable  scene:" + scene);
                    AdManager.notifyLoadSuccess(callback);
                    return;
                }
            }
            nativeLoading = true;
            AdStats.record(scene, "start load admob Native");
            // Both flags are true, so fetchNativeAd always issues the request from here.
            fetchNativeAd(context, true, true, new NativeAdListener() {
                @Override
                public void onNativeLoaded(NativeAd nativeAd) {
                    Logger.info("AdMgr", localize("adx_native_done") + " posId=" + posId);
                    // Qualified with AdmobAdProvider.this because the parameter nativeAd shadows
                    // the field.
                    AdmobAdProvider.this.nativeAd = new NativeAdHolder(nativeAd);
                    nativeLoading = false;
                    AdManager.notifyLoadSuccess(callback);
                }

                @Override
                public void onAdFailed(int errorCode) {
                    nativeLoading = false;
                    Logger.info("AdMgr", localize("adx_native_failed") + " AdID=" + posId);
                    AdManager.notifyLoadFailed(callback);
                }

                @Override
                public void onAdClicked() {
                    Logger.info("AdMgr", localize("adx_native_click"));
                    // Reads the scene field when the click happens, not when the load started, so
                    // it reflects the most recent presentNativeAd.
                    AdManager.getInstance().recordClick(scene);
                }
            });
        }
    }

    /**
     * Returns false without showing anything when the provider is not of INSERT type or the
     * context is not an Activity. recordShow runs with fromScene, and only after a successful
     * present.
     */
    @Override
    public boolean showInterstitial(Context context, String fromScene, String locationSign) {
        if (type != AdType.INSERT) {
            return false;
        }
        if (!(context instanceof Activity)) {
            Logger.info("AdMgr", "context 必须是Activity");
            return false;
        }
        boolean success = presentInsertAd(context);
        if (success) {
            recordShow(fromScene);
        }
        return success;
    }

    /**
     * A non-null callback receives exactly one of onSuccess or onFailed, always matching the
     * returned value.
     */
    @Override
    public boolean showNativeAd(Context context, View adContainer, String scene, AdStyle adStyle,
                                AdManager.AdShowCallback callback, boolean forceLoad) {
        if (type != AdType.NATIVE) {
            if (callback != null) callback.onFailed();
            return false;
        }
        boolean success = presentNativeAd(context, adContainer, scene, adStyle);
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
        }
        return success;
    }

    /**
     * Inflates a fresh NativeAdView on every call. APP_LOCK, BIG_NATIVE and SMALL_NATIVE each pick
     * their own layout, and any other style, null included, falls back to the junk layout. The
     * container is cast to ViewGroup without a check, and its previous children are removed before
     * the new view is added.
     */
    private void populateNativeAd(NativeAd nativeAd, Context context, View adContainer, String fromScene, AdStyle adStyle) {

        if (nativeAd == null) return;

        NativeAdView adView;
        if (adStyle == AdStyle.APP_LOCK) {
            adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_native_for_app_lock, null);
        } else if (adStyle == AdStyle.BIG_NATIVE) {
            adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_ad_main_native, null);
        } else if (adStyle == AdStyle.SMALL_NATIVE) {
            adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_native_for_small, null);
        } else {
            adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_native_for_junk, null);
        }


        // The video controller is looked up only to decide below whether the media view or the
        // static image is shown. The lifecycle callback here just forwards onVideoEnd to its
        // default.
        MediaContent mediaContent = nativeAd.getMediaContent();
        VideoController videoController = null;
        if (mediaContent != null) {
            videoController = mediaContent.getVideoController();
            if (videoController != null) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        }

        // For the full-screen scene, tvInfo is stretched to fill its parent with FrameLayout
        // params, so any layout used for that scene must contain tvInfo.
        if (TextUtils.equals(fromScene,AdUnitIds.FULL_SCREEN_SCENE)){
            adView.findViewById(R.id.tvInfo).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }

        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView adImg = adView.findViewById(R.id.ad_image);
        ImageView adClose = adView.findViewById(R.id.ad_close);
        if (adClose != null) {
            // Picks the left-named close drawable when the default locale is right-to-left, and
            // the right-named one otherwise.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                adClose.setImageResource(R.drawable.icon_ic_close_left);
            } else {
                adClose.setImageResource(R.drawable.icon_ic_close_right );
            }
        }
        // Video ads play in the MediaView with the static image hidden. Otherwise the MediaView is
        // hidden and the first image, if the list has one, fills adImg. Both ad_media and ad_image
        // are dereferenced, so every layout above must include them.
        if (videoController != null && videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            adImg.setVisibility(View.GONE);
        } else {
            adView.setImageView(adImg);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (!images.isEmpty()) {
                adImg.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Each missing text or icon asset hides its view, so no layout placeholder is left
        // showing; assets that are present are set and made visible.
        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.getHeadlineView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Posted to the view's queue, so the blur runs later on the main thread, after the image
        // drawable is set and the view has been added to the container below.
        adView.post(() -> applyBlurBackground(adView, context));


        // The ad is registered with the view only after every asset view has been assigned and
        // filled.
        adView.setNativeAd(nativeAd);

        AdViewDecorator.decorate(adView);

        ViewGroup adSpace = (ViewGroup) adContainer;
        adSpace.removeAllViews();
        adSpace.addView(adView);
    }

    /**
     * Does nothing unless the layout has adContainerInner, with an ImageView somewhere inside it
     * that currently holds a BitmapDrawable. The bitmap blurred with 20f becomes the background of
     * both the outer adContainer and the image view itself.
     */
    private void applyBlurBackground(NativeAdView adView, Context context) {
        FrameLayout container = adView.findViewById(R.id.adContainerInner);
        if (container == null) return;

        ImageView imageView = findImageView(container);
        if (imageView == null) return;

        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap blurred = BlurUtils.blur(context, bitmap, 20f);
            Drawable blurredDrawable = new BitmapDrawable(context.getResources(), blurred);

            ViewGroup backgroundContainer = adView.findViewById(R.id.adContainer);
            if (backgroundContainer != null) {
                backgroundContainer.setBackground(new BitmapDrawable(context.getResources(), blurred));
            }

            imageView.setBackground(blurredDrawable);
        }
    }

    /**
     * The first ImageView in the group's view tree, or null.
     */
    private static ImageView findImageView(ViewGroup group) {
        // Searches depth-first in child order. For children [TextView, FrameLayout containing
        // ImageView A, ImageView B], A is returned because the FrameLayout is searched before B is
        // reached.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) return (ImageView) child;
            if (child instanceof ViewGroup) {
                ImageView found = findImageView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void clearInsertLoading() {
        insertLoading = false;
    }

    private void clearNativeLoading() {
        nativeLoading = false;
    }

    /**
     * 插屏结果持有者
     */
    private static class InterstitialAdHolder extends AdHolder<InterstitialAd> {

        public InterstitialAdHolder(InterstitialAd interstitialAd) {
            super(interstitialAd);
        }

        /**
         * Only drops the reference and makes no SDK call; a repeated call finds ad null and does
         * nothing.
         */
        public void destroy() {
            if (ad != null) {
                ad = null;
            }
        }

    }

    /**
     * 原生结果持有者
     */
    private static class NativeAdHolder extends AdHolder<NativeAd> {

        public NativeAdHolder(NativeAd nativeAd) {
            super(nativeAd);
        }

        /**
         * Destroys the SDK ad before dropping the reference; a second call finds ad null and does
         * nothing.
         */
        public void destroy() {
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }

    }
}
