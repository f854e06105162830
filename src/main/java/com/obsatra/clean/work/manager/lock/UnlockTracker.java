/*
 * Turns each unlock into an analytics event.
 */
package com.obsatra.clean.work.manager.lock;

import com.obsatra.clean.util.stats.EventTracker;

/**
 * Reports each app the user unlocks.
 */
public class UnlockTracker {

    private static final UnlockTracker INSTANCE = new UnlockTracker();

    public static UnlockTracker getInstance() {
        return INSTANCE;
    }

    public void onAppUnlocked(String pkg) {
        // Logged under category app_lock with the package name as the label, and with realtime
        // false.
        EventTracker.getInstance().logEvent("app_lock", "app_unlocked", pkg, false);
    }
}
