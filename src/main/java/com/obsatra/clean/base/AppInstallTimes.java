/*
 * Reads the package's first install time from the package manager through the app-wide context.
 */
package com.obsatra.clean.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obsatra.clean.util.AppContext;

public class AppInstallTimes {

    /**
     * When the app was first installed, or 0 when the package manager cannot tell.
     */
    public static long getInstallTime() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Here 0 means the time is unknown, not an install at the epoch.
            return 0;
        }
    }
}
