/*
 * Builds an intent for the photo screen from the app-wide context, so callers need no context of
 * their own.
 */
package com.obsatra.clean.ui.activity.lock;

import android.app.Activity;
import android.content.Intent;

import com.obsatra.clean.util.AppContext;

public class ShowSelfiePhotoActivity extends Activity {

    public static Intent createIntent() {
        return new Intent(AppContext.getContext(), ShowSelfiePhotoActivity.class);
    }
}
