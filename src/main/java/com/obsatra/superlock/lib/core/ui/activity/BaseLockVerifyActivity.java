/*
 * A template for lock screens. onCreate reads the lock config and the intent extras, lets the
 * subclass get ready, and builds a RelativeLayout with the subclass's top view pinned to the top
 * and its bottom view to the bottom. The lifecycle calls the subclass hooks in a fixed order:
 * onUpdateViews and a new fingerprint check on resume, onResetViews and cancellation on pause,
 * onReleaseViews before destruction. Fingerprint results go to the same onVerifySuccess and
 * onVerifyFailed calls, so the subclass handles them in one place.
 */
package com.obsatra.superlock.lib.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obsatra.superlock.lib.lock.SuperLock;
import com.obsatra.superlock.lib.opengl.SuperLockListener;

/**
 * A lock screen: the extras name the locked package ("lock_pkg_name") and, when this app locks
 * itself, the screen to go on to ("launch_intent"). The subclass builds the top and bottom views.
 * Where a fingerprint is enrolled it is checked too: a match is reported as onVerifySuccess(3, 3),
 * a miss as onVerifyFailed(3, 3, ...), an error as onFingerprintError.
 */
public abstract class BaseLockVerifyActivity extends Activity implements SuperLockListener {

    /**
     * Set once in onCreate, before onCreateDelegate, so every subclass hook can read it.
     */
    protected SuperLock.Config lockConfig;
    /**
     * Null when the intent has no lock_pkg_name extra.
     */
    protected String lockPkgName;
    protected Intent launchIntent;

    /**
     * Non-null only while a fingerprint check is running. stopFingerprint cancels it and resets it
     * to null.
     */
    private CancellationSignal fingerprintSignal;

    protected abstract Drawable getLockBackgroundDrawable();

    protected abstract int getLockBackgroundColor();

    protected abstract boolean useTransparentTheme();

    /**
     * Called before the views are built.
     */
    protected abstract void onCreateDelegate();

    protected abstract View onCreateTopView(RelativeLayout parent);

    protected abstract View onCreateBottomView(RelativeLayout parent);

    protected abstract void onUpdateViews();

    protected abstract void onResetViews();

    protected abstract void onReleaseViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockConfig = SuperLock.getInstance().getConfig();
        lockPkgName = getIntent().getStringExtra("lock_pkg_name");
        launchIntent = getIntent().getParcelableExtra("launch_intent");
        // Runs after the three fields are set and before any view is made, so the subclass can use
        // them while it prepares.
        onCreateDelegate();

        RelativeLayout root = new RelativeLayout(this);
        // A transparent theme gets no background, so whatever lies behind shows through. Otherwise
        // a non-null drawable takes the place of the colour.
        if (!useTransparentTheme()) {
            Drawable background = getLockBackgroundDrawable();
            if (background != null) {
                root.setBackground(background);
            } else {
                root.setBackgroundColor(getLockBackgroundColor());
            }
        }
        // Both views are full width at their own height, pinned to opposite edges. If together
        // they are taller than the screen, they overlap.
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(onCreateTopView(root), topParams);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(onCreateBottomView(root), bottomParams);
        // The content is set only after both views are in the root.
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onUpdateViews();
        // Every resume starts a new check, because the pause before it cancelled the last one.
        startFingerprint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onResetViews();
        // Cancelling here means no fingerprint check runs while the screen is not in front.
        stopFingerprint();
    }

    @Override
    protected void onDestroy() {
        // Subclass resources are released before the superclass tears the activity down.
        onReleaseViews();
        super.onDestroy();
    }

    /**
     * Stops the fingerprint check, so that only the password unlocks.
     */
    protected void showPasswordLock() {
        stopFingerprint();
    }

    private void startFingerprint() {
        // FingerprintManager exists from API level 23; on older devices only the password is
        // checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        // Without hardware or an enrolled finger, fingerprintSignal stays null and stopFingerprint
        // then does nothing.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            return;
        }
        fingerprintSignal = new CancellationSignal();
        // With a null crypto object the result only says whether the finger matched; no key is
        // unlocked.
        fingerprintManager.authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // 3 and 3 mark the result as coming from the fingerprint path.
                onVerifySuccess(3, 3);
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match does not end the check, so further touches are
                // still tested.
                onVerifyFailed(3, 3, "fingerprint not matched");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The cancel done in stopFingerprint can also arrive here as an error.
                onFingerprintError(errorCode, errString);
            }
        }, null);
    }

    private void stopFingerprint() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            // Clearing the field means a second stop, such as onPause after showPasswordLock, does
            // not cancel the same signal again.
            fingerprintSignal = null;
        }
    }
}
