/*
 * Builds the low-battery power-save prompt, whose text shows the current battery level. shouldPush
 * applies its gates in order: not charging, at least 30 minutes since the last power-save run, the
 * power-save push switch on, and a battery level below the configured threshold. Only after all of
 * these pass does it defer to the base class. Any failed gate logs a debug line and returns false.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.PowerSaveScanActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.BatteryUtils;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;

import lib.core.app.data.UsageStats;
import com.obsatra.loglib.Logger;

import java.util.concurrent.TimeUnit;

public class PowerSaveNotifyInfo extends BaseNotifyInfo {
    public PowerSaveNotifyInfo() {
    }

    @Override
    public String getKeyPrefix() {
        return "notify_battery_system_";
    }

    @Override
    public int getId() {
        return 5;
    }

    @Override
    public int getRequestCode() {
        // The id is 5 but the request code is 4, so these two values are not interchangeable here.
        return 4;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_push_power_save;
    }

    @Override
    public Intent getTargetIntent() {
        return PowerSaveScanActivity.createIntent(AppContext.getContext(),  "system_push");
    }

    @Override
    public String getContent() {
        // The current battery level is read fresh each time and passed as the format argument.
        return AppContext.getContext().getString(R.string.text_push_battery, BatteryUtils.getBatteryLevel());
    }

    @Override
    public String getButtonText() {
        return AppContext.getContext().getString(R.string.result_power_save_item_action);
    }

    @Override
    public boolean shouldPush() {

        // Charging is checked first, so no other setting is read while the device charges.
        if (BatteryUtils.isCharging()) {
            Logger.debug("PushNotify", "在充电，不弹省电push");
            return false;
        }

        //省电完成后30分钟不弹
        long lastUse = UsageStats.getLastPowerSaveTime();
        long now = System.currentTimeMillis();
        // A last-use time of 0 gives a gap far above 30 minutes, so this gate passes when no
        // power-save run is recorded.
        if (now - lastUse < TimeUnit.MINUTES.toMillis(30)) {
            Logger.debug("PushNotify", "刚刚使用了省电，30分钟间隔时间内，不push");
            return false;
        }

        int enable = PushSettings.getSwitch(PushType.POWER_SAVE);
        if (enable == 0) {
            Logger.debug("PushNotify", "power save 提醒关");
            return false;
        }

        int current = BatteryUtils.getBatteryLevel();
        int threshold = PushSettings.getBatteryThreshold();
        Logger.debug("PushNotify", "当前电量:" + current + " 阀值:" + threshold);

        // The comparison is strict, so with a threshold of 20 a level of 19 continues and a level
        // of 20 stops the push.
        if (current >= threshold) {
            Logger.debug("PushNotify", "不弹省电push");
            return false;
        }

        // Reaching the base check requires every earlier gate to have passed.
        return super.shouldPush();
    }

    protected PowerSaveNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PowerSaveNotifyInfo> CREATOR = new Parcelable.Creator<PowerSaveNotifyInfo>() {
        @Override
        public PowerSaveNotifyInfo createFromParcel(Parcel in) {
            return new PowerSaveNotifyInfo(in);
        }

        @Override
        public PowerSaveNotifyInfo[] newArray(int size) {
            return new PowerSaveNotifyInfo[size];
        }
    };
}
