/*
 * Gives a timeout Runnable a settable slot for a load callback; a subclass supplies run() and
 * reads the callback through getCallback.
 */
package com.obsatra.clean.ads.source;

import com.obsatra.clean.ads.AdManager;

/**
 * Runs when a load takes too long; it holds the callback the load reports to.
 */
public abstract class LoadTimeoutTask implements Runnable {

    private AdManager.AdLoadCallback callback;

    public AdManager.AdLoadCallback getCallback() {
        return callback;
    }

    public void setCallback(AdManager.AdLoadCallback callback) {
        this.callback = callback;
    }
}
