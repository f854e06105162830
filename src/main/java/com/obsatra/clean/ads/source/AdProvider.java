/*
 * Sets the contract each ad network's provider fills: load, readiness check, show and release,
 * each kept separate for interstitial and native ads. Subclasses hold the ad itself. This base
 * class keeps the ad type, scene and network unit id, and logs each show to AdStats with the type
 * in the message.
 */
package com.obsatra.clean.ads.source;

import android.content.Context;
import android.view.View;

import com.obsatra.clean.ads.AdManager;
import com.obsatra.clean.ads.AdStats;
import com.obsatra.clean.ads.AdStyle;
import com.obsatra.clean.ads.AdType;

/**
 * One ad network unit serving one kind of ad (type) in a scene: it loads, shows and releases
 * that unit's interstitial or native ad.
 */
public abstract class AdProvider {

    protected final AdType type;
    /**
     * Unlike type and posId it is not final, so it can change after construction.
     */
    protected String scene;
    /** The ad network's unit id that ads are requested for. */
    protected final String posId;

    /**
     * The priority orders the providers of several networks for one scene. One network serves
     * here, so it is not kept.
     */
    public AdProvider(AdType type, String scene, String adId, int priority) {
        this.type = type;
        this.scene = scene;
        this.posId = adId;
    }

    /**
     * The label logged for a key: the key itself.
     */
    protected String localize(String key) {
        return key;
    }

    /**
     * Counts a shown ad for the scene.
     */
    protected void recordShow(String scene) {
        // Example: with type INSERT and scene "home", this logs "INSERT ad shown" under "home".
        AdStats.record(scene, type + " ad shown");
    }

    public abstract void releaseInsertAd(Context context);

    public abstract void releaseNativeAd(Context context);

    public abstract boolean isInsertReady();

    public abstract boolean isNativeReady();

    /**
     * The callback may be null, because InsertAd passes null; AdManager.notifyLoadSuccess and
     * notifyLoadFailed both skip a null callback.
     */
    public abstract void loadInsertAd(Context context, AdManager.AdLoadCallback callback);

    public abstract void loadNativeAd(Context context, AdManager.AdLoadCallback callback);

    /**
     * Shows the loaded interstitial; false when there is none or the context is no Activity.
     */
    public abstract boolean showInterstitial(Context context, String fromScene, String locationSign);

    /**
     * Shows the loaded native ad in adContainer (a ViewGroup), replacing what it held.
     */
    public abstract boolean showNativeAd(Context context, View adContainer, String scene, AdStyle adStyle,
                                         AdManager.AdShowCallback callback, boolean forceLoad);
}
