/*
 * A singleton front for analytics events; every overload ends in the same log call.
 */
package com.obsatra.clean.util.stats;

import android.os.Build;
import android.text.TextUtils;

import com.obsatra.loglib.Logger;

/**
 * Records the app's analytics events. No analytics service is bundled, so each event is written to
 * the log under the tag "EventTracker" as category, action and label.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the device environment an event came from: the manufacturer and the SDK level.
     */
    public static String getEnvTag() {
        // For example, a device whose maker is M and whose SDK level is 30 gives "M_30".
        return Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT;
    }

    public void logEvent(String category, String action, boolean realtime) {
        // An event without a label is logged with an empty label.
        logEvent(category, action, "", realtime);
    }

    public void logEvent(String category, String action, String label, boolean realtime) {
        Logger.info("EventTracker", category, action, label);
    }

    public void logEventWithParams(String category, String action, String[] params, boolean realtime) {
        // The params are joined with commas into the label, so {"a","b"} becomes "a,b".
        logEvent(category, action, TextUtils.join(",", params), realtime);
    }
}
