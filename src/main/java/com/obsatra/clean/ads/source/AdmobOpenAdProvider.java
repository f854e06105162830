/*
 * Loads, caches and shows one Google Mobile Ads app-open ad, with a load timeout and a four-hour
 * cache lifetime. loadInsertAd starts no new load while openAdLoading is set. It keeps the
 * caller's callback in openAdCallback and the SDK callback in pendingLoad, then posts timeoutTask;
 * whichever of result or timeout comes first notifies the caller, and the other is dropped.
 * showInterstitial displays a cached, unused, unexpired ad from an Activity, and its show and
 * dismiss callbacks stamp the open time into AdTimeStore and AppPrefs. The native-ad overrides do
 * nothing.
 */
package com.obsatra.clean.ads.source;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.obsatra.clean.ads.AdManager;
import com.obsatra.clean.ads.AdStyle;
import com.obsatra.clean.ads.AdTimeStore;
import com.obsatra.clean.ads.AdType;
import com.obsatra.clean.util.UiThread;
import com.obsatra.clean.prefs.AppPrefs;
import com.obsatra.loglib.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

public class AdmobOpenAdProvider extends AdProvider {

    /**
     * The cached ad. A successful load replaces it, and showing marks it used instead of clearing
     * it.
     */
    private OpenAdHolder openAd = null;
    private boolean openAdLoading = false;
    /**
     * The caller of the load in progress. It is nulled right after being notified, whether by the
     * result or by the timeout, so each load reports once.
     */
    private AdManager.AdLoadCallback openAdCallback = null;
    /**
     * Set when the timeout fires, so a later result for the same load is discarded; reset at the
     * end of each loadInsertAd.
     */
    private boolean openAdTimedOut = false;
    /** The latest load's callback; a result that reaches any other is stale and ignored. */
    private AppOpenAd.AppOpenAdLoadCallback pendingLoad = null;

    /**
     * Posted 10000 ms after a load starts, and removed by whichever SDK result comes first. It
     * does not cancel the SDK request: it frees the provider for a new load and fails the caller,
     * and the request's late result is then dropped.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 开屏广告超时需要清理后面进行的广告加载
            Logger.info("AdMgr", localize("adx_open_ad_failed") + " admobx open ad is timeout $posId");
            openAdTimedOut = true;
            openAdLoading = false;
            openAdCallback.onFailed();
            openAdCallback = null;
        }
    };



    public AdmobOpenAdProvider(AdType adType, String sceneName, String adId, int platformPriority) {
        super(adType, sceneName, adId, platformPriority);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Runs on show and again on dismissal, so both stores end up holding the dismissal time.
     */
    private void resetOpenTime() {
        AdTimeStore.saveTime(scene, System.currentTimeMillis());
        AppPrefs.setLastOpenTime(System.currentTimeMillis());
        Logger.info("AdMgr", "重置开屏时间：" + AppPrefs.getLastOpenTime());
    }

    @Override
    public boolean isInsertReady() {
        // Ready only when the cached ad is unshown and under four hours old.
        return openAd != null && !openAd.used && openAd.isValid();
    }

    @Override
    public void loadInsertAd(Context context, final AdManager.AdLoadCallback callback) {
        if (type != AdType.OPEN_AD) {
            Logger.info("AdMgr", "错误数据，不应该到这里，需要的type 是:AD_ENV.AD_TYPE.OPEN_AD 给的type是：${type.name}");
            return;
        }
        // A call during a load returns without notifying its own callback; only the callback
        // stored by the call that started the load hears the result.
        if (openAdLoading) {
            // 正在加载
            Logger.info("AdMgr", String.format("posId: %s is loading, object: %s", posId, this.toString()));
            return;
        }
        // An unused ad under four hours old is reported at once, with no load. An expired unused
        // ad is destroyed first, and a used ad is simply replaced when the new load succeeds.
        if (openAd != null) {
            if (!openAd.used){
                if (openAd.isValid()) {
                    callback.onSuccess();
                    Logger.info("AdMgr", "缓存有，用缓存的");
                    return;
                }else {
                    openAd.destroy();
                    Logger.info("AdMgr", "destroy last timeout adx ad before start load");
                }
            }
        }
        // 缓存没有, 或者过期 开始加载
        openAdCallback = callback;
        // Set before the SDK call, so any call arriving in the meantime is refused.
        openAdLoading = true;
        Logger.info("AdMgr", localize("adx_open_ad_loading") + " AdId=" + posId);

        // 构造加载回调
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                        // Guards against stale results. If load A times out and load B then
                        // starts, pendingLoad holds B's callback, so A's late result sees a
                        // mismatch and returns without touching B's flag, timer or callback.
                        if (pendingLoad != this) {
                            return;
                        }
                        // The flag and timeout are cleared before the timed-out check, so even a
                        // late result of the latest load frees the provider for another load.
                        openAdLoading = false;
                        UiThread.removeCallbacks(timeoutTask);
                        // 开屏广告加载需要判断超时
                        if (openAdTimedOut) {
                            return;
                        }

                        openAd = new OpenAdHolder(appOpenAd);
                        Logger.info("AdMgr", localize("adx_open_ad_done") + " admobx open ad is onAppOpenAdLoaded $posId");
                        openAdCallback.onSuccess();
                        openAdCallback = null;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (pendingLoad != this) {
                            return;
                        }
                        openAdLoading = false;
                        UiThread.removeCallbacks(timeoutTask);
                        // 开屏广告加载需要判断超时
                        if (openAdTimedOut) {
                            return;
                        }
                        int errorCode = loadAdError.getCode();
                        Logger.info("AdMgr", localize("adx_open_ad_failed") + " admobx open ad is onAppOpenAdFailedToLoad,errorCode: " + errorCode + "; " + posId
                        );
                        openAdCallback.onFailed();
                        openAdCallback = null;
                    }
                };

        // Recorded before load(), so that even a result delivered during the call matches the
        // latest load.
        pendingLoad = loadCallback;
        // Uses the application context, so the request holds no Activity; orientation is fixed to
        // portrait.
        AppOpenAd.load(context.getApplicationContext(), posId, buildAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        // Cancels any earlier timer before posting, so this method leaves at most one timeout
        // pending.
        UiThread.removeCallbacks(timeoutTask);
        UiThread.postDelayed(timeoutTask, 10000);
        // Clears the mark left by an earlier timed-out attempt so this attempt's result is
        // accepted; that attempt's own late result is still ignored as stale.
        openAdTimedOut = false;
    }

    @Override
    public boolean showInterstitial(Context context, String lockScene, String fromScene) {
        if (!(context instanceof Activity)) {
            Logger.info("AdMgr", "admob open ad is must be called by activity");
            return false;
        }

        // check is open ad inited.
        if (!isInsertReady()) {
            Logger.info("AdMgr", "admob open ad is not available");
            return false;
        }

        // 展示逻辑
        if (!openAd.used) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            resetOpenTime();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Logger.info("AdMgr", localize("adx_open_ad_FAILED") + " admobx open ad is onAdFailedToShowFullScreenContent $posId");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Logger.info("AdMgr", localize("adx_open_ad_show") + " admobx open ad is onAdShowedFullScreenContent $posId");
                            trackResult("ad_result", "adx_open_ad_show", posId);
                            resetOpenTime();
                        }
                    };
            Logger.info("AdMgr", "admob ready to show open ad");
            openAd.ad.setFullScreenContentCallback(fullScreenContentCallback);
            openAd.ad.show((Activity) context);
            // Marked used right after show(), even if showing later fails, since the failure
            // callback only logs. The next loadInsertAd then replaces it.
            openAd.used = true;
            return true;
        } else {
            Logger.info("AdMgr", "admob open ad is show");
        }
        return false;
    }

    /**
     * Nothing is released; the cached ad stays until a load replaces it.
     */
    @Override
    public void releaseInsertAd(Context context) {

    }

    @Override
    public void releaseNativeAd(Context context) {

    }

    /**
     * Only app-open ads are served here: native queries report not ready, and the native load and
     * show do nothing.
     */
    @Override
    public boolean isNativeReady() {
        return false;
    }

    @Override
    public void loadNativeAd(Context context, AdManager.AdLoadCallback callback) {

    }

    @Override
    public boolean showNativeAd(Context context, View adContainer, String scene, AdStyle adStyle, AdManager.AdShowCallback callback, boolean forceLoad) {
        return false;
    }


    private class OpenAdHolder extends AdHolder<AppOpenAd> {

        public OpenAdHolder(AppOpenAd appOpenAd) {
            super(appOpenAd);
        }

        public void destroy() {
            if (ad != null) {
                ad = null;
            }
        }

        /**
         * 重写判断开屏广告是否可用，开屏广告超过4小时就不缓存了
         *
         * @return true 如果开屏广告可用
         */
        @Override
        public boolean isValid() {
            // loadTime comes from AdHolder, and the comparison is strict. An ad loaded 3h59m ago
            // is valid; one loaded exactly 14,400,000 ms (4h) ago is not.
            long age = System.currentTimeMillis() - loadTime;
            return age < TimeUnit.HOURS.toMillis(4);
        }

    }
}
