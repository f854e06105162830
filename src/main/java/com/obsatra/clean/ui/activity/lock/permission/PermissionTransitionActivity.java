/*
 * Starts this screen with the kind of permission to handle in the "permission_type" extra; unlike
 * UnInstallClearActivity, it adds no new-task flag.
 */
package com.obsatra.clean.ui.activity.lock.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PermissionTransitionActivity extends Activity {

    public static void start(Context context, int permissionType) {
        Intent intent = new Intent(context, PermissionTransitionActivity.class);
        intent.putExtra("permission_type", permissionType);
        context.startActivity(intent);
    }
}
