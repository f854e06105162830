/*
 * Holds the provider behind one ad unit's interstitial between a request and a show. request keeps
 * the provider while the posId stays the same and makes a fresh one when it changes, then starts a
 * load with no callback. show hands that provider the scene and posId of the latest request.
 */
package com.obsatra.clean.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.obsatra.clean.ads.source.AdmobAdProvider;
import com.obsatra.clean.util.AppContext;

/**
 * The interstitial of one of the app's ad units (AdManager keeps one per unit id). Each request
 * names the ad network's unit (posId) to load from; a request for another posId starts a new
 * provider.
 */
public class InsertAd {

    private AdmobAdProvider provider;
    private String scene;
    private String posId;

    /**
     * Loads an interstitial of posId for scene, unless one is loading or ready already.
     */
    public InsertAd request(AdType type, String scene, String posId) {
        if (provider == null || !TextUtils.equals(this.posId, posId)) {
            provider = new AdmobAdProvider(type, scene, posId, 0);
        }
        this.scene = scene;
        this.posId = posId;
        provider.loadInsertAd(AppContext.getContext(), null);
        return this;
    }

    /**
     * Shows the loaded interstitial over the activity. False when none is ready.
     */
    public boolean show(Activity activity) {
        // Before any request there is no provider, so this returns false.
        return provider != null && provider.showInterstitial(activity, scene, posId);
    }
}
