/*
 * Stores the unlock count in the private "app_prefs" preferences, reached through the app-wide
 * context.
 */
package com.obsatra.clean.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsatra.clean.util.AppContext;

public class AppPrefs {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * How many times the user has unlocked another app.
     */
    public static int getUnlockCount() {
        return prefs().getInt("unlock_count", 0);
    }

    public static void setUnlockCount(int count) {
        // apply writes to disk in the background, but a later get in this process already sees the
        // new value.
        prefs().edit().putInt("unlock_count", count).apply();
    }
}
