/*
 * Reads the battery state afresh on every call; nothing is cached between calls.
 */
package com.obsatra.clean.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery readings from the last sticky ACTION_BATTERY_CHANGED broadcast. Without one, each
 * reading is 0 and the battery counts as not charging.
 */
public class BatteryUtils {

    private static Intent batteryStatus() {
        // A null receiver registers nothing and only returns the current sticky intent, so there
        // is no receiver to unregister.
        return AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Degrees Celsius; the broadcast gives tenths of a degree.
     */
    public static float getTemperature() {
        Intent status = batteryStatus();
        // For example, a raw 365 gives 36.5.
        return status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /**
     * Charge in percent.
     */
    public static int getBatteryLevel() {
        Intent status = batteryStatus();
        if (status == null) {
            return 0;
        }
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example, level 45 on a scale of 50 gives 90. A scale of zero or less gives 0 instead
        // of a division by it.
        return scale <= 0 ? 0 : status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }

    public static boolean isCharging() {
        Intent status = batteryStatus();
        int state = status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // A full battery counts as charging. The fallback value 0 matches neither status.
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }
}
