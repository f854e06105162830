/*
 * Reads and writes one private SharedPreferences file, usage_stats, fetched again on every call;
 * each getter returns 0 when its key was never written. Per-feature times are stored under
 * "last_time_" plus a caller's key, so setLastShowTime and getLastTime share keys:
 * setLastShowTime("cool", t) is read back by getLastTime("cool"). Writes use apply, which updates
 * the in-memory values at once and saves to disk in the background.
 */
package lib.core.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsatra.clean.util.AppContext;

/**
 * When the user last used each feature, and what its scans found, kept in one preferences file.
 * Each value is 0 until the feature records one.
 */
public class UsageStats {

    private static SharedPreferences prefs() {
        // The platform keeps one SharedPreferences instance per file name, so fetching it on each
        // call returns the same object.
        return AppContext.getContext().getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
    }

    public static long getLastBigFileCleanTime() {
        return prefs().getLong("last_big_file_clean_time", 0);
    }

    public static int getBigFileCount() {
        return prefs().getInt("big_file_count", 0);
    }

    public static long getLastBoostTime() {
        return prefs().getLong("last_boost_time", 0);
    }

    public static int getBoostIntervalMinutes() {
        return prefs().getInt("boost_interval_minutes", 0);
    }

    public static int getCoolingIntervalMinutes() {
        return prefs().getInt("cooling_interval_minutes", 0);
    }

    /**
     * 1 for Fahrenheit, 0 for Celsius.
     */
    public static int getTemperatureUnit() {
        // Because the default is 0, a unit that has never been set reads as Celsius.
        return prefs().getInt("temperature_unit", 0);
    }

    public static long getLastDuplicateFileTime() {
        return prefs().getLong("last_duplicate_file_time", 0);
    }

    public static long getLastTrashCleanTime() {
        return prefs().getLong("last_trash_clean_time", 0);
    }

    public static long getLastPowerSaveTime() {
        return prefs().getLong("last_power_save_time", 0);
    }

    public static long getLastTime(String key) {
        // The prefix keeps caller keys apart from the fixed keys above: key "cool" is stored as
        // last_time_cool.
        return prefs().getLong("last_time_" + key, 0);
    }

    public static void setLastShowTime(String key, long time) {
        prefs().edit().putLong("last_time_" + key, time).apply();
    }

    public static void setLastDialogTime(long time) {
        // Stored under its own key, outside the last_time_ prefix, so getLastTime cannot read it
        // back.
        prefs().edit().putLong("last_dialog_time", time).apply();
    }
}
