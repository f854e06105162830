/*
 * Builds the intent for this screen and records where it was opened from in the "intent_key_from"
 * extra.
 */
package com.obsatra.clean.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CoolingActivity extends Activity {

    public static Intent createIntent(Context context, String fromWhere) {
        Intent intent = new Intent(context, CoolingActivity.class);
        intent.putExtra("intent_key_from", fromWhere);
        return intent;
    }
}
