/*
 * Offers to lock an app named by the package set on the starting intent. onCreate resolves that
 * package's launcher activity to get its label and finishes at once if none is found; otherwise a
 * dialog asks whether to lock the app. Lock adds the app through AppLockManager and shows a toast,
 * and Close only logs. Every path, including dismissal, ends in onBackPressed, which dismisses the
 * dialog and finishes without a transition animation.
 */
package com.obsatra.clean.ui.activity.lock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.dialog.CommonPromptDialog;
import com.obsatra.clean.util.ToastUtils;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.manager.lock.AppLockManager;
import com.obsatra.clean.work.model.lock.LockedAppInfo;

import java.util.Objects;

public class LockAppTipActivity extends Activity {
    String packageName;
    String appLabel;
    CommonPromptDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so no opening animation plays; onBackPressed does the same
        // when closing.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // Portrait is forced only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            // The target package comes from the intent's package field, not from an extra.
            packageName = getIntent().getPackage();

            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Without a package the launcher query would match any app, so it counts as a failure.
            i.setPackage(Objects.requireNonNull(packageName));

            // If resolveActivity finds no launcher activity, the exception is caught like any
            // other failure and appLabel stays null.
            appLabel = getPackageManager().resolveActivity(i, 0).loadLabel(getPackageManager()).toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }


        // A null or empty label finishes without showing anything.
        if (!TextUtils.isEmpty(appLabel)) {
            showTipDialog();
        } else {
            finish();
        }

        setFinishOnTouchOutside(true);
    }

    private void showTipDialog() {
        // The dialog is built once and reused if showTipDialog runs again.
        if (dialog == null) {
            CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
            dialog = builder.setTitle(getString(R.string.app_name))
                    .setMessage(String.format(getString(R.string.lock_app_prompt), appLabel))
                    .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                            EventTracker.getInstance().logEvent("app_lock_dialog_action", "install_monitor_close", false);
                        }
                    }).setPositiveButton(getString(R.string.lock), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LockedAppInfo appInfo = new LockedAppInfo();
                            appInfo.appName = appLabel;
                            appInfo.packageName = packageName;
                            appInfo.lockState = 1;

                            // The record is built from the resolved label and package, then locked
                            // with the flag true before the toast shows.
                            AppLockManager.getInstance().lockApp(appInfo, true);
                            ToastUtils.show(String.format(getString(R.string.app_locked_toast), appLabel));

                            EventTracker.getInstance().logEvent("app_lock_dialog_action", "install_monitor_ok", false);
                            onBackPressed();
                        }
                    }).create();
            dialog.setHeaderIcon(getResources().getDrawable(R.mipmap.ic_launcher));
            dialog.setMessageGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Any dismissal leads to onBackPressed. When a button has already called it,
                    // the second call finds the dialog no longer showing and only finishes again.
                    LockAppTipActivity.this.onBackPressed();
                }
            });
        }

        dialog.show();

        // Logged on every show, including when the dialog is reused.
        EventTracker.getInstance().logEvent("app_lock_dialog_action", "install_monitor_show", false);
    }

    @Override
    public void onBackPressed() {
        // The dialog is closed before the activity finishes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        finish();

        overridePendingTransition(0, 0);
    }

}
