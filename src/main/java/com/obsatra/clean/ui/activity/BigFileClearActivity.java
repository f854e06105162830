/*
 * Builds a plain intent for this screen, with no extras.
 */
package com.obsatra.clean.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BigFileClearActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, BigFileClearActivity.class);
    }
}
