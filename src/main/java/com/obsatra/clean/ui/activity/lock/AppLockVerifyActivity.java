/*
 * Shows the app lock as a full activity. The base class drives verification, and this subclass
 * hands its top and bottom views and view updates to a LockController, then acts on the results. A
 * success clears both counters and records the unlock for packages other than the fixed package
 * string. When verifyResult is 3, it either relaunches launchIntent or finishes, possibly opening
 * a new selfie. Failures with result 3 are counted: from the third on they notify the controller,
 * and at the configured maximum they raise a forget-password dialog. lockController is assigned
 * only in onCreateDelegate, so every forwarding method assumes that has already run.
 */
package com.obsatra.clean.ui.activity.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.obsatra.clean.R;
import com.obsatra.clean.ads.AdManager;
import com.obsatra.clean.prefs.AppPrefs;
import com.obsatra.clean.prefs.lock.SelfieSettings;
import com.obsatra.clean.ui.activity.lock.permission.PermissionTransitionActivity;
import com.obsatra.clean.ui.dialog.CommonPromptDialog;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.manager.lock.UnlockTracker;
import com.obsatra.loglib.Logger;
import com.obsatra.superlock.lib.core.ui.activity.BaseLockVerifyActivity;
import com.obsatra.superlock.lib.core.ui.view.floating.PopupMenuView;
import com.obsatra.superlock.lib.lock.SuperLock;
import com.obsatra.superlock.lib.lock.ui.LockUiDelegate;
import com.obsatra.superlock.lib.opengl.SuperLockListener;

public class AppLockVerifyActivity extends BaseLockVerifyActivity implements PopupMenuView.OnMenuActionListener, SuperLockListener , LockController.LockCallback{

    /**
     * Declared as LockUiDelegate but only ever assigned a LockController, in onCreateDelegate. It
     * is null before that.
     */
    private LockUiDelegate lockController;

    /**
     * Counts failures with verifyResult 3 since the last success or since the forget-password
     * dialog last reset it.
     */
    private int failedAttempts;
    /**
     * Counts failures whose verifyType is 3. It is cleared on success and only incremented in
     * onVerifyFailed.
     */
    private int selfieCount;

    @Override
    public void onMenuClosed() {

    }

    @Override
    public void onPermissionBannerClick() {
        // Opens the permission transition screen with argument 2, logs the click, then finishes
        // this lock screen.
        PermissionTransitionActivity.start(this, 2);
        EventTracker.getInstance().logEvent("app_lock", "lock_permission_banner_click", false);
        finish();
    }

    @Override
    public void onForgetPasswordClick() {
        EventTracker.getInstance().logEvent("app_lock", "lock_click_forget_password", false);
        // The flag is true unless the locked package equals the fixed package string.
        ResetPasswordActivity.start(this, !"com.obsatra.clean".equals(lockPkgName));
    }

    @Override
    public void onMenuForgetPasswordClick() {
        EventTracker.getInstance().logEvent("app_lock", "lock_click_forget_password", false);
        // Same behavior as onForgetPasswordClick, reached from the popup menu instead.
        ResetPasswordActivity.start(this, !"com.obsatra.clean".equals(lockPkgName));
    }

    @Nullable
    @Override
    protected Drawable getLockBackgroundDrawable() {
        return null;
    }

    @Override
    protected int getLockBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), R.color.lock_background, null);
    }

    @Override
    protected boolean useTransparentTheme() {
        return false;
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
        // The activity passes itself as the LockCallback, so the controller's callbacks land in
        // the handlers below.
        lockController = new LockController(this, lockConfig, lockPkgName, this);
    }

    @Override
    public void onFingerprintError(int errorCode, CharSequence errString) {
        // A cancelled check leaves the current lock mode as it is. Any other fingerprint error falls
        // back to password entry.
        if (FingerprintManager.FINGERPRINT_ERROR_CANCELED == errorCode) {
            return;
        }
        // Both the base screen and the controller are switched to password. The floating view
        // switches only the controller, in onFingerprintUnavailable.
        showPasswordLock();
        lockController.switchToPassword();
    }

    @Override
    public void onVerifySuccess(int verifyResult, int verifyType) {
        // Both counters restart at zero on every success, whatever verifyResult is.
        failedAttempts = 0;
        selfieCount = 0;
        // Unlock tracking and the unlock count only change for packages other than the fixed
        // package string.
        if (!TextUtils.equals(lockPkgName, "com.obsatra.clean")) {
            UnlockTracker.getInstance().onAppUnlocked(lockPkgName);
            Logger.log("AdMgr", "Activity unlock suc count + 1");
            AppPrefs.setUnlockCount(AppPrefs.getUnlockCount() + 1);
        }

        // Only verifyResult 3 closes the screen; any other successful result leaves it open.
        if (verifyResult == 3) {
            boolean cleanApp = "com.obsatra.clean".equals(lockPkgName);
            if (cleanApp) {
                // For the fixed package, any pending launchIntent is started before finishing.
                // Other packages go through finishWithSelfie instead.
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
                finish();
            } else {
                finishWithSelfie();
            }
        }
    }

    @Override
    public void onVerifyFailed(int verifyResult, int verifyType, String message) {
        // Failures with any other verifyResult leave every counter untouched.
        if (verifyResult != 3) {
            return;
        }

        failedAttempts++;
        // From the third failure on, every further failure calls onRepeatedFailure again, not just
        // the third one.
        if (failedAttempts >= 3) {
            lockController.onRepeatedFailure();
        }

        SuperLock superLock = SuperLock.getInstance();

        // Example: with maxFailedAttempts 5, failures 3 and 4 call onRepeatedFailure, and failure
        // 5 also shows the dialog and resets the count to 0, so the next cycle starts over. A
        // maximum of 0 or below shows the dialog on every counted failure.
        if (failedAttempts >= superLock.getConfig().maxFailedAttempts) {
            showForgetPasswordDialog();

            failedAttempts = 0;
        }

        // selfieCount rises only for verifyType 3, and in that case the controller is told of a
        // fingerprint failure.
        if (verifyType == 3) {
            selfieCount++;
            lockController.onFingerprintFailed();
        }
    }

    private void showForgetPasswordDialog() {
        // Marked non-cancelable and not closed by outside touches, so back presses and stray taps
        // leave it showing.
        final CommonPromptDialog commonPromptDialog = new CommonPromptDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(getString(R.string.forget_password_title))
                .setMessage(getString(R.string.forget_password_message))
                .setPositiveButton(getString(R.string.reset_password), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reset button opens the reset screen and logs both the general
                        // forget-password event and the dialog action.
                        openResetPassword();
                        EventTracker.getInstance().logEvent("app_lock", "lock_click_forget_password", false);
                        EventTracker.getInstance().logEvent("app_lock_dialog_action", "forget_pwd_ok", false);
                    }
                })
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.getInstance().logEvent("app_lock_dialog_action", "forget_pwd_close", false);
                    }
                }).create();

        commonPromptDialog.show();

        EventTracker.getInstance().logEvent("app_lock_dialog_action", "forget_pwd_show", false);
    }

    private void logLockOpen() {
        EventTracker.getInstance().logEvent("app_lock", "lock_open_activity", false);
        // The environment event carries the env tag and the locked package. It is skipped for the
        // fixed package.
        if (!TextUtils.equals(lockPkgName, "com.obsatra.clean")) {
            EventTracker.getInstance().logEventWithParams("app_env", "lock_open", new String[]{EventTracker.getEnvTag(), lockPkgName}, false);
        }
    }

    private void openResetPassword() {
        ResetPasswordActivity.start(this, !"com.obsatra.clean".equals(lockPkgName));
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

    public void finishWithSelfie() {
        // finish only marks the activity to close, so starting the selfie screen afterwards still
        // works.
        finish();

        if (SelfieSettings.hasNewSelfie()) {
            Intent selfieIntent = ShowSelfiePhotoActivity.createIntent();
            startActivity(selfieIntent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller's onCreate runs after super.onCreate and would fail if onCreateDelegate
        // had not yet assigned lockController.
        lockController.onCreate();
        logLockOpen();

        AdManager.getInstance().attach(this);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the base class runs its own destroy.
        lockController.onDestroy();
        super.onDestroy();
    }
}
