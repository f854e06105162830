/*
 * Hooks a lock screen calls on its UI: two factories that build its top and bottom views inside a
 * given RelativeLayout, and callbacks for setup, state changes such as a switch to password entry
 * or a fingerprint miss, and teardown.
 */
package com.obsatra.superlock.lib.lock.ui;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Builds a lock screen's views and changes them as the lock's state changes.
 */
public interface LockUiDelegate {

    View createTopView(RelativeLayout parent);

    View createBottomView(RelativeLayout parent);

    void onCreate();

    void updateViews();

    void resetViews();

    void switchToPassword();

    void onRepeatedFailure();

    void onFingerprintFailed();

    void releaseViews();

    void onDestroy();
}
