package com.obsatra.clean.ads;

import android.app.Activity;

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

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called by screens that host ads. Ads show over the activity their caller hands to show(), so
     * nothing is kept here.
     */
    public void attach(Activity activity) {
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
