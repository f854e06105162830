/*
 * Builds the intent for this screen and passes the caller's origin in the "intent_key_from" extra.
 */
package com.obsatra.clean.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WifiSafeActivity extends Activity {

    public static Intent newIntent(Context context, String fromWhere) {
        Intent intent = new Intent(context, WifiSafeActivity.class);
        intent.putExtra("intent_key_from", fromWhere);
        return intent;
    }
}
