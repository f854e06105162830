/*
 * Tells whether floating windows may be drawn over other apps. The version test comes first so
 * that Settings.canDrawOverlays, which exists only from API 23, is never called on older systems.
 */
package lib.core.floating.window.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatPermissionChecker {

    /**
     * Whether the app may draw over other apps. Below Android M the manifest permission suffices.
     */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
