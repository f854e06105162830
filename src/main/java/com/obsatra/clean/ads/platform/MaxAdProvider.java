/*
 * Maps this platform's ad unit ids to format keys and hands out one cached adapter per ad id. The
 * constructor fills the inherited platformKeys table once, and getPlatformKey answers every later
 * lookup from it. createAdapter builds a MaxAdapter the first time an ad id is requested and
 * returns that same object afterward. Insert loads take one of two paths: loadInsertUnsupported
 * fails at once, while loadInsertAd fails until the SDK reports initialized and otherwise defers
 * to the base class.
 */
package com.obsatra.clean.ads.platform;

import android.content.Context;

import com.obsatra.clean.ads.AdFormat;
import com.obsatra.clean.ads.AdManager;
import com.obsatra.clean.ads.AdType;
import com.obsatra.clean.ads.AdUnitIds;
import com.obsatra.clean.ads.source.AdProvider;
import com.obsatra.clean.ads.source.MaxAdapter;
import com.obsatra.loglib.Logger;

/**
 * MAX 纯原生 Provider，不支持插屏。
 */
public class MaxAdProvider extends BaseAdProvider {

    /**
     * Fills the table in three groups, and the scenes in each group share one format key. The one
     * exception is the full-screen scene, listed among the primary scenes, which gets its own key.
     * A unit id left out here gets no key from getPlatformKey.
     */
    public MaxAdProvider() {
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_1, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_2, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_3, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_4, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_5, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_6, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_7, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_8, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_9, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_10, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_11, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_12, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_13, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_14, AdFormat.PRIMARY_UNIT);
        platformKeys.put(AdUnitIds.FULL_SCREEN_SCENE, AdFormat.FULL_SCREEN_UNIT);
        platformKeys.put(AdUnitIds.PRIMARY_SCENE_15, AdFormat.PRIMARY_UNIT);

        platformKeys.put(AdUnitIds.SECONDARY_SCENE_1, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_2, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_3, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_4, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_5, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_6, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_7, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_8, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_9, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_10, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_11, AdFormat.SECONDARY_UNIT);
        platformKeys.put(AdUnitIds.SECONDARY_SCENE_12, AdFormat.SECONDARY_UNIT);

        platformKeys.put(AdUnitIds.TERTIARY_SCENE_1, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_2, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_3, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_4, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_5, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_6, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_7, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_8, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_9, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_10, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_11, AdFormat.TERTIARY_UNIT);
        platformKeys.put(AdUnitIds.TERTIARY_SCENE_12, AdFormat.TERTIARY_UNIT);
    }

    @Override
    public AdProvider createAdapter(AdType adType, String sceneName, String adId) {
        // Adapters are keyed by adId alone. A first call with (NATIVE, "home", "id1") creates the
        // adapter, and a later call with (INSERT, "result", "id1") returns that same adapter,
        // still carrying the first call's type and scene.
        AdProvider ap = adapters.get(adId);
        if (ap == null) {
            ap = new MaxAdapter(adType, adId, sceneName);
            adapters.put(adId, ap);
        }
        return ap;
    }

    @Override
    protected String getPlatformCode() {
        return "1008";
    }

    @Override
    public String getPlatformKey(String adUnitId) {
        // Returns the key registered in the constructor for this unit id, so the answer depends
        // only on that fixed table.
        return platformKeys.get(adUnitId);
    }

    @Override
    public void loadInsertUnsupported(Context context, String posId, String scene, AdManager.AdLoadCallback callback) {
        // Fails without contacting the SDK. A null callback is skipped, so the call then has no
        // visible effect beyond the log line.
        Logger.info("AdMgr", "Max 纯原生 不支持 Insert");
        if (callback != null) callback.onFailed();
    }

    /** MAX 需 SDK 初始化完成后才能加载 */
    @Override
    public void loadInsertAd(Context context, String posId, String scene, AdManager.AdLoadCallback callback) {
        // Initialization is checked before anything reaches the base implementation. The failure
        // goes through AdManager.notifyLoadFailed, whereas loadInsertUnsupported calls onFailed
        // directly.
        if (!isSdkInited()) {
            AdManager.notifyLoadFailed(callback);
            Logger.warn("AdMgr", "Max sdk not inited");
            return;
        }
        super.loadInsertAd(context, posId, scene, callback);
    }
}
