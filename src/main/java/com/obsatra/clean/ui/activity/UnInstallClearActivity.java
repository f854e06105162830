/*
 * Starts this screen for a package; the new-task flag lets a context that is not an activity start
 * it.
 */
package com.obsatra.clean.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UnInstallClearActivity extends Activity {

    public static void start(Context context, String pkg) {
        Intent intent = new Intent(context, UnInstallClearActivity.class);
        intent.putExtra("package_name", pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
