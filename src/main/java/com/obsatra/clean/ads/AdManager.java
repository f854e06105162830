/*
 * Hands out one InsertAd per ad unit id from a single shared instance, logs ad clicks per scene
 * through AdStats, and passes load results on to optional callbacks. A caller gets the instance,
 * fetches the InsertAd for a unit, requests it and later shows it over an activity. The map of
 * InsertAds is the only state here and lives as long as the process.
 */
package com.obsatra.clean.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point to the app's ads.
 */
public class AdManager {

    public interface AdLoadCallback {
        void onSuccess();

        void onFailed();
    }

    public interface AdShowCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AdManager INSTANCE = new AdManager();

    /** The interstitial of each of the app's ad units, by unit id. */
    private final Map<String, InsertAd> insertAds = new HashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The interstitial of an ad unit; the same one each time for the same unit id.
     */
    public InsertAd getInsertAd(String unitId) {
        // A unit id seen before gets its stored InsertAd back, so an earlier request and a later
        // show reach the same provider; a null unit id is a valid HashMap key and gets one shared
        // InsertAd.
        InsertAd ad = insertAds.get(unitId);
        if (ad == null) {
            ad = new InsertAd();
            insertAds.put(unitId, ad);
        }
        return ad;
    }

    /**
     * Called by screens that host ads. Ads show over the activity their caller hands to show(), so
     * nothing is kept here.
     */
    public void attach(Activity activity) {
    }

    /**
     * Counts a click on an ad shown in the scene.
     */
    public void recordClick(String scene) {
        AdStats.record(scene, "ad click");
    }

    /**
     * Reports a finished load. A null callback is allowed.
     */
    public static void notifyLoadSuccess(AdLoadCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void notifyLoadFailed(AdLoadCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
