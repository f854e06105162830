/*
 * Shows a one-off recommendation dialog in an activity launched as a new task, then closes itself.
 * onCreate reads a package name and a dialog type from the intent, and showDialog builds a
 * CommonDialog for one of four prompts: cooling with the battery temperature, battery saving with
 * the battery level, junk cleaning for a package (with separate text and target screen for
 * com.whatsapp), or residual junk. Each positive button logs a click, starts the matching screen
 * and dismisses. Every dismissal finishes the activity with no transition animation, and showing a
 * dialog stamps the time in UsageStats.
 */
package com.obsatra.clean.professional.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.CoolingActivity;
import com.obsatra.clean.ui.activity.PowerSaveScanActivity;
import com.obsatra.clean.ui.activity.TrashClearActivity;
import com.obsatra.clean.ui.activity.UnInstallClearActivity;
import com.obsatra.clean.ui.dialog.CommonDialog;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.BatteryUtils;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.manager.AppManager;
import com.obsatra.clean.work.model.JunkInfo;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.util.ByteSizeFormatter;

import lib.core.app.data.UsageStats;
import lib.common.core.clean.manager.CleanManager;
import com.obsatra.loglib.Logger;

public class OutsideDialogActivity extends Activity {

    /**
     * The single dialog shown; it is assigned inside showDialog and read by the button callbacks
     * and onPause, and it stays null when dialogType matches no case.
     */
    CommonDialog dialog;
    String packageName;
    /**
     * Selects the case in showDialog; a missing extra gives 0, which matches no case.
     */
    int dialogType;

    /**
     * NEW_TASK lets callers outside an activity start this screen; onCreate reads both extras back
     * under these same keys.
     */
    public static Intent createIntent(Context context, String pkg, int dialogType) {
        Intent intent = new Intent(context, OutsideDialogActivity.class);
        intent.putExtra("package_name", pkg);
        intent.putExtra("key_dialog_type", dialogType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Closes with no exit animation, like every other close path in this class.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getStringExtra("package_name");
        dialogType = getIntent().getIntExtra("key_dialog_type", 0);
        // showDialog switches on dialogType, so the field must be read before this call.
        showDialog(packageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes the dialog and finishes the host, including the one caused by the
        // screen a positive button starts. The dismiss callback calls finish again, which has no
        // further effect.
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @SuppressLint("StringFormatMatches")
    public void showDialog(String pkg) {

        Logger.log("OutsideScanMgr", "showDialog");

        // Stays empty only when no case matches, and then nothing is shown below.
        String dialogText = "";
        String appName = AppManager.getInstance().getAppName(pkg);
        switch (dialogType) {
            case 1003:

                // The cast drops any fraction. With unit 1 the integer formula turns 37 into
                // 37*9=333, /5=66, +32=98, so Fahrenheit is also a whole number; the additions run
                // left to right, so the number is summed before the unit string is appended.
                int temperature = (int) BatteryUtils.getTemperature();
                dialogText = getString(R.string.txt_dialog_cool,
                        UsageStats.getTemperatureUnit() == 1 ? temperature * 9 / 5 + 32 + AppContext.getContext().getString(R.string.fahrenheit) : temperature + AppContext.getContext().getString(R.string.centigrade)); // unit 1 means Fahrenheit
                CommonDialog.Builder builderCool = new CommonDialog.Builder(this);
                builderCool.setPositiveButton(getString(R.string.text_cooling), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.getInstance().logEvent("dialog_recommend", "device_cooler_click", false);
                        Intent intent = CoolingActivity.createIntent(AppContext.getContext(), "from_toolbar");
                        startActivity(intent);
                        // The screen is started before the dismiss, whose listener then finishes
                        // this host activity.
                        dialog.dismiss();
                    }
                });
                builderCool.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.getInstance().logEvent("dialog_recommend", "device_cooler_close", false);
                        dialog.dismiss();
                    }
                });
                // The click callbacks above read this field; it is assigned here, before the
                // dialog is shown and before any click can happen.
                dialog = builderCool.build();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                // The push time is stamped only while pushes are enabled, but the show time below
                // is stamped every time.
                if (PushSettings.isEnabled()) {
                    PushSettings.setLastPushTime(4, System.currentTimeMillis());
                }

                dialog.setIcon(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.icon_outside_cool));
                UsageStats.setLastShowTime("cool", System.currentTimeMillis());

                EventTracker.getInstance().logEvent("dialog_recommend", "device_cooler_show", false);
                break;
            case 1004:
                dialogText = getString(R.string.text_push_battery, BatteryUtils.getBatteryLevel());

                CommonDialog.Builder builderPowerSave = new CommonDialog.Builder(this);
                builderPowerSave.setPositiveButton(getString(R.string.result_power_save_item_action), view -> {
                    EventTracker.getInstance().logEvent("dialog_recommend", "battery_saver_click", false);
                    startActivity(PowerSaveScanActivity.createIntent(AppContext.getContext(), "from_toolbar"));
                    dialog.dismiss();
                });
                builderPowerSave.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.getInstance().logEvent("dialog_recommend", "battery_saver_close", false);
                        dialog.dismiss();
                    }
                });
                dialog = builderPowerSave.build();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                if (PushSettings.isEnabled()) {
                    PushSettings.setLastPushTime(5, System.currentTimeMillis());
                }

                dialog.setIcon(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.icon_outside_power_save));
                UsageStats.setLastShowTime("power_save", System.currentTimeMillis());

                EventTracker.getInstance().logEvent("dialog_recommend", "battery_saver_show", false);
                break;
            case 1001:
            case 1002:
                // The junk size is fetched once and formatted into whichever message applies.
                long junkSize = CleanManager.getInstance().getJunkSize(pkg);
                // WhatsApp gets its own text, show-time key and event names; any other package
                // uses the general trash text with its app name.
                if(TextUtils.equals(pkg, "com.whatsapp")) {
                    dialogText = String.format(getString(R.string.txt_dialog_professinal), ByteSizeFormatter.format(junkSize));
                    UsageStats.setLastShowTime("whatsapp_clean", System.currentTimeMillis());
                    EventTracker.getInstance().logEvent("dialog_recommend", "whatsapp_recommend_show", false);
                } else {
                    dialogText = getString(R.string.txt_dialog_trash_size, appName, ByteSizeFormatter.format(junkSize));
                    UsageStats.setLastShowTime("clean", System.currentTimeMillis());
                    EventTracker.getInstance().logEvent("dialog_recommend", "app_recommend_show", false);
                }

                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setPositiveButton(getString(R.string.clean_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(TextUtils.equals(pkg, "com.whatsapp")) {
                            EventTracker.getInstance().logEvent("dialog_recommend", "whatsapp_recommend_click", false);
                        } else {
                            EventTracker.getInstance().logEvent("dialog_recommend", "app_recommend_click", false);
                        }

                        Intent intent;
                        // WhatsApp opens ProfessionalMainActivity for that package with an extra
                        // source tag; other packages open TrashClearActivity without passing the
                        // package.
                        if(TextUtils.equals(pkg, "com.whatsapp")){
                            intent = ProfessionalMainActivity.createIntent(AppContext.getContext(),
                                    "from_outside_dialog", pkg);
                            intent.putExtra("intent_key_from", "from_toolbar");
                        } else {
                            // 跳转到垃圾清理列表页
                            intent = TrashClearActivity.createIntent(AppContext.getContext(), "from_toolbar");
                        }

                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(TextUtils.equals(pkg, "com.whatsapp")) {
                            EventTracker.getInstance().logEvent("dialog_recommend", "whatsapp_recommend_close", false);
                        } else {
                            EventTracker.getInstance().logEvent("dialog_recommend", "app_recommend_close", false);
                        }
                        dialog.dismiss();
                    }
                });
                dialog = builder.build();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                // Unlike the other cases, which use bundled drawables, this icon comes from
                // CleanManager for the target package.
                Drawable image = CleanManager.getInstance().getAppIcon(pkg);
                dialog.setIcon(image);
                break;
            case 4:
                JunkInfo junkInfo = CleanManager.getInstance().getUninstallJunkInfo();
                // Falls back to a bundled icon when CleanManager has no residual junk info.
                Drawable img = junkInfo == null ? ContextCompat.getDrawable(this,R.drawable.icon_unistall) : junkInfo.icon;
                dialogText = getString(R.string.uninstall_dialog_desc);

                CommonDialog.Builder builderUnInstall = new CommonDialog.Builder(this);
                builderUnInstall.setPositiveButton(getString(R.string.clean_now), view -> {
                    EventTracker.getInstance().logEvent("dialog_recommend", "residual_click", false);
                    // Uses the packageName field, which holds the same value passed in as pkg.
                    UnInstallClearActivity.start(AppContext.getContext(), packageName);
                    dialog.dismiss();
                });
                builderUnInstall.setTitle(getString(R.string.txt_residual_junk));
                builderUnInstall.setIcon(img);
                builderUnInstall.setNegativeButton(view -> dialog.dismiss());
                dialog = builderUnInstall.build();
                // residual_close is logged here rather than in the negative button, so it is
                // recorded on every dismissal of this dialog, including after a positive click or
                // an outside touch.
                dialog.setOnDismissListener(dialogInterface -> {
                    EventTracker.getInstance().logEvent("dialog_recommend", "residual_close", false);
                    finish();
                    overridePendingTransition(0, 0);
                });
                break;
        }
        // Shared tail for all cases. When the type matches no case, nothing is shown, and the
        // activity is finished only by onPause or back.
        if (dialog != null) {
            dialog.setMessage(dialogText);
            // An outside touch cancels the dialog, which also dismisses it, so its listener
            // finishes the activity.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            UsageStats.setLastDialogTime(System.currentTimeMillis());
        }
    }
}
