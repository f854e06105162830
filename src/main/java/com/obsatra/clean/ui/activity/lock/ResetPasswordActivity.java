/*
 * Opens the reset-password screen and passes in the "other_app" extra whether the reset came from
 * another app's lock.
 */
package com.obsatra.clean.ui.activity.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ResetPasswordActivity extends Activity {

    /**
     * otherApp: the reset was asked for on another app's lock, not on this app's own.
     */
    public static void start(Context context, boolean otherApp) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("other_app", otherApp);
        context.startActivity(intent);
    }
}
