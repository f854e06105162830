/*
 * Reads the lock password from the private lock_settings preferences on every call, so a stored
 * change takes effect at once.
 */
package com.obsatra.superlock.lib.core.data;

import android.content.Context;

import com.obsatra.clean.util.AppContext;

/**
 * The lock's stored settings.
 */
public class LockSettings {

    private static final LockSettings INSTANCE = new LockSettings();

    public static LockSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The password that unlocks, or null when none is set.
     */
    public String getPassword() {
        return AppContext.getContext().getSharedPreferences("lock_settings", Context.MODE_PRIVATE).getString("password", null);
    }
}
