/*
 * Works out RAM use from ActivityManager.MemoryInfo on every call.
 */
package com.obsatra.clean.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    /**
     * The share of RAM in use, in percent, as the ActivityManager reports it.
     */
    public static int getUsedRamPercent() {
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        // For example, 4000 MB total with 1000 MB available gives 75. The multiplication is done
        // in long before the division.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }
}
