/*
 * Looks up an app's label through the PackageManager from its package name.
 */
package com.obsatra.clean.work.manager;

import android.content.pm.PackageManager;

import com.obsatra.clean.util.AppContext;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * The label of an installed app, or the package name itself when it is not installed.
     */
    public String getAppName(String pkg) {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            // Flags 0 asks for no extra information, because only the label is needed.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // For a package that is not installed, its name stands in for the label.
            return pkg;
        }
    }
}
