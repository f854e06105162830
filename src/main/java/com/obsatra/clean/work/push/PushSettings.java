/*
 * Reads and writes push settings and push state in the private preferences file push_settings,
 * which is opened on every call. Each getter falls back to a built-in default while its key is
 * absent. Writers use apply, so a value can be read back at once in this process while the disk
 * write happens in the background.
 */
package com.obsatra.clean.work.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsatra.clean.util.AppContext;

import java.util.concurrent.TimeUnit;

/**
 * Push settings and push state, kept in one preferences file. The values a server would set are
 * plain keys whose defaults let pushes run on a fresh install.
 */
public class PushSettings {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("push_settings", Context.MODE_PRIVATE);
    }

    public static long getLastPushTime(int id) {
        // The key is per condition id, so id 3 is stored under last_push_time_3. A value of 0
        // means no time has been stored.
        return prefs().getLong("last_push_time_" + id, 0);
    }

    public static void setLastPushTime(int id, long time) {
        prefs().edit().putLong("last_push_time_" + id, time).apply();
    }

    /**
     * Minutes a condition waits after its own last push before it may push again.
     */
    public static int getRepeatMinutes() {
        // 60 minutes by default, one value shared by all conditions.
        return prefs().getInt("repeat_minutes", 60);
    }

    /**
     * 1 when the user lets this kind of push through, 0 when it is switched off.
     */
    public static int getSwitch(PushType type) {
        // The key uses the enum constant's name, so renaming a PushType constant leaves its stored
        // value behind and the getter falls back to 1.
        return prefs().getInt("switch_" + type.name(), 1);
    }

    public static void setSwitch(PushType type, int value) {
        prefs().edit().putInt("switch_" + type.name(), value).apply();
    }

    /**
     * Used RAM, in percent, from which a boost is suggested.
     */
    public static int getMemoryThreshold() {
        return prefs().getInt("memory_threshold", 70);
    }

    /**
     * Battery temperature, in degrees Celsius, from which cooling is suggested.
     */
    public static int getTemperatureThreshold() {
        return prefs().getInt("temperature_threshold", 40);
    }

    public static long getUseGapMillis() {
        // Both gaps below default to one day, 86400000 ms.
        return prefs().getLong("use_gap_millis", TimeUnit.DAYS.toMillis(1));
    }

    public static long getPushGapMillis() {
        return prefs().getLong("push_gap_millis", TimeUnit.DAYS.toMillis(1));
    }

    public static long getTrashCleanInterval() {
        // Also one day by default.
        return prefs().getLong("trash_clean_interval", TimeUnit.DAYS.toMillis(1));
    }

    public static long getTrashSizeThresholdMb() {
        // In megabytes, not bytes: a byte count must be divided by 1024 * 1024 before it is
        // compared with this.
        return prefs().getLong("trash_size_threshold_mb", 500);
    }

    /**
     * Battery level, in percent, below which power saving is suggested.
     */
    public static int getBatteryThreshold() {
        return prefs().getInt("battery_threshold", 20);
    }

    public static int getCurrentIndex() {
        // -1 until an index has been stored.
        return prefs().getInt("current_index", -1);
    }

    public static void setCurrentIndex(int index) {
        prefs().edit().putInt("current_index", index).apply();
    }

    /**
     * The global gap between two scheduled pushes.
     */
    public static long getIntervalMillis() {
        // 30 minutes by default.
        return prefs().getLong("interval_millis", TimeUnit.MINUTES.toMillis(30));
    }

    public static boolean isFloatWindowEnabled() {
        return prefs().getBoolean("float_window_enabled", true);
    }

    /**
     * The ids of the conditions to try, in order, as a JSON array.
     */
    public static String getConditionsJson() {
        // The ids use ConditionFactory's numbering. The default leaves out 8.
        return prefs().getString("conditions", "[1,2,3,4,5,6,7]");
    }

    public static int getFloatDismissSeconds() {
        // 8 seconds by default.
        return prefs().getInt("float_dismiss_seconds", 8);
    }

    public static boolean isWifiPushEnabled() {
        return prefs().getBoolean("wifi_push_enabled", true);
    }

    public static boolean isEnabled() {
        // true by default, so pushes stay on until the key is written as false.
        return prefs().getBoolean("enabled", true);
    }
}
