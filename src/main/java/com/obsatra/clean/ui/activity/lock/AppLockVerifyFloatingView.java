/*
 * Shows the app lock as a floating overlay view, with a LockController supplying its top and
 * bottom views. Fingerprint results come through authCallback, which maps success, failure and
 * error onto onVerifySuccess, onVerifyFailed and onFingerprintError, and also through
 * onFingerprintNotMatched. A success with verifyResult 3 hides and finishes the floating lock
 * through FloatingLockManager and may open a new selfie screen. Counted failures set up a 1x1
 * camera surface on the first failure of a cycle when selfies are allowed, take a picture from the
 * third on, and show the forget-password dialog at the configured maximum. Attaching to a window
 * schedules the fingerprint activity; detaching stops it and removes the camera surface.
 */
package com.obsatra.clean.ui.activity.lock;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.obsatra.clean.FloatingLockService;
import com.obsatra.clean.base.ActivityStack;
import com.obsatra.clean.prefs.AppPrefs;
import com.obsatra.clean.prefs.lock.SelfieSettings;
import com.obsatra.clean.ui.activity.lock.permission.PermissionTransitionActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.PermissionUtils;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.manager.lock.UnlockTracker;
import com.obsatra.loglib.Logger;
import com.obsatra.superlock.lib.core.data.LockSettings;
import com.obsatra.superlock.lib.core.ui.activity.FingerprintActivity;
import com.obsatra.superlock.lib.core.ui.view.floating.BaseLockVerifyFloatingView;
import com.obsatra.superlock.lib.lock.FloatingLockManager;
import com.obsatra.superlock.lib.lock.SuperLock;
import com.obsatra.superlock.lib.lock.fingerprint.FingerprintManager;
import com.obsatra.superlock.lib.lock.ui.LockUiDelegate;
import com.obsatra.superlock.lib.util.WindowTypes;

public class AppLockVerifyFloatingView extends BaseLockVerifyFloatingView implements LockController.LockCallback {
    /**
     * Assigned a LockController in onCreateDelegate; the forwarding methods assume that has run.
     */
    private LockUiDelegate lockController;

    /**
     * Failures with verifyResult 3 since the last success or the last dialog reset. The value
     * drives camera setup at 1 and capture from 3.
     */
    private int failedAttempts;

    public AppLockVerifyFloatingView(@NonNull Context context) {
        super(context);
    }

    private WindowManager windowManager;

    /**
     * Built on the constructing thread's looper and used only to post and cancel
     * fingerprintRunnable.
     */
    private Handler handler = new Handler();

    private final FloatingLockService.LockCallbackStub authCallback = new FloatingLockService.LockCallbackStub() {
        @Override
        public void onAuthenticationSucceeded() throws RemoteException {
            // A fingerprint success is reported as verifyResult 3 and verifyType 3, the values the
            // success path checks for.
            onVerifySuccess(3, 3);
        }

        @Override
        public void onAuthenticationFailed() throws RemoteException {
            onVerifyFailed(3, 3, "onAuthenticationFailed");
        }

        @Override
        public void onAuthenticationError(int result, String message) throws RemoteException {
            // onFingerprintError is empty in this class, so errors arriving here cause no change.
            onFingerprintError(result, message);
        }
    };

    @Override
    public void onPermissionBannerClick() {
        // Opens the permission screen, then hides and finishes the floating lock before logging
        // the click.
        PermissionTransitionActivity.start(getContext(), 2);
        FloatingLockManager.getInstance().hideLockView(getContext());
        FloatingLockManager.getInstance().finishLock(getContext());
        EventTracker.getInstance().logEvent("app_lock", "lock_permission_banner_click", false);
    }

    @Override
    public void onForgetPasswordClick() {
        EventTracker.getInstance().logEvent("app_lock", "lock_click_forget_password", false);
        // Always passes true, unlike the activity, which passes false for the fixed package.
        ResetPasswordActivity.start(getContext(), true);
        FloatingLockManager.getInstance().hideLockView(getContext());
        FloatingLockManager.getInstance().finishLock(getContext());
    }

    @Override
    protected Drawable getLockBackgroundDrawable() {
        return null;
    }

    @Override
    protected int getLockBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), 2131099712, null);
    }

    @Override
    protected void onUpdateViews() {
        lockController.updateViews();

    }

    @Override
    protected void onResetViews() {
        lockController.resetViews();
    }

    @Override
    protected void onCreateDelegate() {
        lockController = new LockController(getContext(), lockConfig, lockPkgName, this);
    }


    @Override
    public void onFingerprintNotMatched(String finalLockPkg) {
        // Counted as a result-3, type-3 failure with the package as the message. The controller is
        // then told separately, since onVerifyFailed here does not tell it.
        onVerifyFailed(3, 3, finalLockPkg);

        lockController.onFingerprintFailed();
    }

    @Override
    protected View onCreateBottomView(RelativeLayout parent) {
        return lockController.createBottomView(parent);
    }

    @Override
    protected View onCreateTopView(RelativeLayout parent) {
        return lockController.createTopView(parent);
    }

    @Override
    protected void onReleaseViews() {
        lockController.releaseViews();
    }

    @Override
    public void onVerifySuccess(int verifyResult, int verifyType) {
        // Reset on every success, before verifyResult is checked.
        failedAttempts = 0;

        // Unlock tracking keys on getAppPkgName, while the open-event logging uses lockPkgName.
        if (!TextUtils.equals(getAppPkgName(), "com.obsatra.clean")) {
            UnlockTracker.getInstance().onAppUnlocked(getAppPkgName());//unlock suc
        }

        // Only verifyResult 3 raises the unlock count and closes the overlay. Unlike the activity,
        // the count rises here even for the fixed package.
        if (verifyResult == 3) {
            Logger.log("AdMgr", "Floating unlock suc count + 1");
            AppPrefs.setUnlockCount(AppPrefs.getUnlockCount() + 1);

            FloatingLockManager.getInstance().hideLockView(getContext());
            FloatingLockManager.getInstance().finishLock(getContext());

            if (SelfieSettings.hasNewSelfie()) {
                Intent selfieIntent = ShowSelfiePhotoActivity.createIntent();
                AppContext.getContext().startActivity(selfieIntent);
            }
        }
    }

    /**
     * Non-null only while the camera surface exists; onDetachedFromWindow clears it.
     */
    protected SurfaceView surfaceView;

    /**
     * Set together with surfaceView. takePicture is only attempted while it is non-null.
     */
    private IntruderCameraCallback cameraCallback;

    @Override
    public void onVerifyFailed(int verifyResult, int verifyType, String message) {
        // The base class sees every failure first, including results other than 3.
        super.onVerifyFailed(verifyResult, verifyType, message);

        if (verifyResult != 3) {
            return;
        }

        failedAttempts++;

        // The surface is built only when the count is exactly 1, none exists yet, selfies are
        // enabled and the camera is usable and permitted. If a check fails at that moment, later
        // failures in the same cycle never build it.
        if (failedAttempts == 1) {
            if (surfaceView == null) {
                if (SelfieSettings.isSelfieEnabled()
                        && PermissionUtils.canUseCamera(false)
                        && PermissionUtils.hasCameraPermission(AppContext.getContext())) {
                    surfaceView = new SurfaceView(getContext());
                    surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                    cameraCallback = new IntruderCameraCallback();
                    surfaceView.getHolder().addCallback(cameraCallback);
                    attachSurfaceToWindow();
                }
            }
        }

        // Example: failures 1 and 2 only prepare the surface. Failure 3 and each one after it,
        // until the count resets, call takePicture if the callback exists and the selfie and
        // permission checks still pass.
        if (failedAttempts >= 3) {
            if (cameraCallback != null
                    && SelfieSettings.isSelfieEnabled()
                    && PermissionUtils.hasCameraPermission(AppContext.getContext())) {
                cameraCallback.takePicture();
            }
        }

        SuperLock superLock = SuperLock.getInstance();
        // Reaching maxFailedAttempts shows the dialog through FloatingLockManager and restarts the
        // count at 0. The next failure counts as 1, but an existing surface is reused rather than
        // rebuilt.
        if (failedAttempts >= superLock.getConfig().maxFailedAttempts) {
            FloatingLockManager.getInstance().showForgetPasswordDialog(getContext());
            failedAttempts = 0;
        }
    }

    // Adds the camera preview surface as a 1x1 overlay window in the bottom corner
    private void attachSurfaceToWindow() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the surface is never added, though surfaceView and
        // cameraCallback stay assigned.
        if (windowManager == null) {
            return;
        }
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.format = PixelFormat.UNKNOWN;
        // A one-pixel window keeps the camera surface practically invisible on screen.
        localLayoutParams.width = 1;
        localLayoutParams.height = 1;
        // Not touch modal, so touches outside the one-pixel window pass to the windows beneath it.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        localLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        localLayoutParams.type = WindowTypes.getOverlayType();
        surfaceView.setFocusableInTouchMode(true);
        // Key events on the surface go to this view's key listener.
        surfaceView.setOnKeyListener(AppLockVerifyFloatingView.this);
        windowManager.addView(surfaceView, localLayoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Fingerprint starts only when it is enabled in settings and hardware is present.
        // setStopped(false) clears the flag that stopFingerprintLock sets.
        if (LockSettings.getInstance().isFingerprintEnabled() && FingerprintManager.getInstance().isHardwareDetected()) {
            FingerprintManager.getInstance().setStopped(false);

            scheduleFingerprint();
        }

        logFloatingOpen();
    }

    private void logFloatingOpen() {
        EventTracker.getInstance().logEvent("app_lock", "lock_open_floatwindow", false);

        if (!TextUtils.equals(lockPkgName, "com.obsatra.clean")) {
            EventTracker.getInstance().logEventWithParams("app_env", "lock_open", new String[]{EventTracker.getEnvTag(), lockPkgName}, false);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFingerprintLock();

        // removeView runs only when the surface was added through windowManager. Either way both
        // fields are cleared, so a later attach starts fresh.
        if (surfaceView != null && windowManager != null) {
            windowManager.removeView(surfaceView);
            surfaceView = null;
        } else {
            surfaceView = null;
        }

        cameraCallback = null;
    }


    private Runnable fingerprintRunnable = new Runnable() {
        @Override
        public void run() {
            FingerprintActivity.start(SuperLock.getInstance().getContext(), true);
        }
    };

    private void scheduleFingerprint() {
        // Posted with a 10 ms delay rather than started directly. stopFingerprintLock removes it
        // if detach comes first.
        handler.postDelayed(fingerprintRunnable, 10L);
    }

    protected void stopFingerprintLock() {
        // Uses the same guard as onAttachedToWindow, so nothing is cancelled when fingerprint was
        // never started.
        if (LockSettings.getInstance().isFingerprintEnabled() && FingerprintManager.getInstance().isHardwareDetected()) {
            FingerprintManager.getInstance().setStopped(true);

            handler.removeCallbacks(fingerprintRunnable);

            FingerprintManager.getInstance().cancelAuthentication();
            // Also closes any open fingerprint activity through the activity stack.
            ActivityStack.finishActivity(FingerprintActivity.class.getName());
        }
    }

    @Override
    public void onFingerprintError(int errorCode, CharSequence errString) {

    }

    @Override
    public void onFingerprintUnavailable() {
        // Only the controller switches to password here; there is no matching base-screen call as
        // in the activity.
        lockController.switchToPassword();
    }
}
