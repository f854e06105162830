/*
 * Keeps the intruder-selfie switch and the time the photos were last viewed in private
 * preferences, and finds the photo folder under the app's files directory. hasNewSelfie compares
 * each photo's modification time with that viewed time. setPhotosLoadedTime has to be called when
 * the photos are shown, or the new-photo signal never clears.
 */
package com.obsatra.clean.prefs.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsatra.clean.util.AppContext;

import java.io.File;

/**
 * The intruder selfie setting, and where the intruder photos are kept.
 */
public class SelfieSettings {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("selfie_settings", Context.MODE_PRIVATE);
    }

    public static boolean isSelfieEnabled() {
        return prefs().getBoolean("selfie_enabled", false);
    }

    public static void setSelfieEnabled(boolean enabled) {
        prefs().edit().putBoolean("selfie_enabled", enabled).apply();
    }

    /**
     * The folder the intruder photos are saved in.
     */
    public static File getSelfieDir() {
        return new File(AppContext.getContext().getFilesDir(), "intruder");
    }

    /**
     * Records when the photos were last loaded for the user to see.
     */
    public static void setPhotosLoadedTime(long time) {
        prefs().edit().putLong("photos_loaded_time", time).apply();
    }

    /**
     * Whether a photo in the intruder folder is newer than the last time the photos were loaded.
     */
    public static boolean hasNewSelfie() {
        // With no time stored, the default 0 makes any photo count as new.
        long loadedTime = prefs().getLong("photos_loaded_time", 0);
        File[] photos = getSelfieDir().listFiles();
        // listFiles gives null when the folder does not exist yet, and that counts as no new
        // photo.
        if (photos != null) {
            for (File photo : photos) {
                if (photo.lastModified() > loadedTime) {
                    return true;
                }
            }
        }
        return false;
    }
}
