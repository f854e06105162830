/*
 * Checks runtime permissions and camera hardware, and sends the user to this app's page in the
 * system settings.
 */
package com.obsatra.clean.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Whether every one of the given permissions is granted to the app.
     */
    public static boolean hasPermissions(String[] permissions) {
        // Stops at the first permission that is missing. An empty array passes and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(AppContext.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the device has a camera to take photos with: a front one, for selfies, when front is
     * true.
     */
    public static boolean canUseCamera(boolean front) {
        // FEATURE_CAMERA_ANY counts any camera, front, back or external, so with front false a
        // device that has only a front camera passes.
        return AppContext.getContext().getPackageManager().hasSystemFeature(
                front ? PackageManager.FEATURE_CAMERA_FRONT : PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean hasCameraPermission(Context context) {
        // Checks against the given context, where hasPermissions uses the application context.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system's details page of this app, where the user can grant its permissions.
     */
    public static void openAppSettings(Activity activity) {
        // The package URI selects this app's details page. The page is started from the given
        // activity, on top of its task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
