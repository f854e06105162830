/*
 * Builds the intent that opens this screen, carrying where it was opened from and a package name
 * as extras.
 */
package com.obsatra.clean.professional.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ProfessionalMainActivity extends Activity {

    public static Intent createIntent(Context context, String fromWhere, String pkg) {
        Intent intent = new Intent(context, ProfessionalMainActivity.class);
        intent.putExtra("intent_key_from", fromWhere);
        intent.putExtra("package_name", pkg);
        return intent;
    }
}
