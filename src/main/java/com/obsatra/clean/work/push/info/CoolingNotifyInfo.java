/*
 * Cooling reminder that opens CoolingActivity with source "system_push" and shows the battery
 * temperature in the user's unit. shouldPush first needs the cooling interval since the last
 * "cool" use to have passed, then the CPU switch on, then a temperature at or above
 * getTemperatureThreshold, then the base repeat interval.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcel;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.CoolingActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.BatteryUtils;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;

import lib.core.app.data.UsageStats;
import com.obsatra.loglib.Logger;

import java.util.concurrent.TimeUnit;

public class CoolingNotifyInfo extends BaseNotifyInfo {

    public static final Creator<CoolingNotifyInfo> CREATOR = new Creator<CoolingNotifyInfo>() {
        @Override
        public CoolingNotifyInfo createFromParcel(Parcel in) {
            return new CoolingNotifyInfo(in);
        }

        @Override
        public CoolingNotifyInfo[] newArray(int size) {
            return new CoolingNotifyInfo[size];
        }
    };

    @Override
    public Intent getTargetIntent() {
        return CoolingActivity.createIntent(AppContext.getContext(), "system_push");
    }

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public String getContent () {
        // The cast drops the fraction, so 38.7 becomes 38.
        int temperature = (int) BatteryUtils.getTemperature();
        int unit = UsageStats.getTemperatureUnit();
        String text = null;
        // Unit 1 takes the Fahrenheit path with integer arithmetic: 38 * 9 = 342, 342 / 5 = 68,
        // plus 32 gives 100. Any other unit value shows Celsius.
        if (unit == 1) {
            temperature = temperature * 9 / 5 + 32;
            text = temperature + AppContext.getContext().getString(R.string.fahrenheit);
        }
        else {
            text = temperature + AppContext.getContext().getString(R.string.centigrade);
        }
        return AppContext.getContext().getString(R.string.text_push_cooling, text);
    }

    @Override
    public String getButtonText () {
        return AppContext.getContext().getString(R.string.result_cooling_action);
    }

    /**
     * 不在降温间隔内、开关打开且温度达到阈值时才push
     */
    @Override
    public boolean shouldPush () {
        // The last use is read under the key "cool", and the gap is compared with
        // getCoolingIntervalMinutes.
        long lastTime = UsageStats.getLastTime("cool");
        long gap = System.currentTimeMillis() - lastTime;
        int intervalMinute = UsageStats.getCoolingIntervalMinutes();
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinute);
        if ( gap < intervalMillis) {
            Logger.log("PushNotify", "刚刚使用了降温，在降温功能间隔时间内，不push");
            return false;
        }

        if (PushSettings.getSwitch(PushType.CPU) == 0) {
            Logger.log("PushNotify", "cooling 提醒关");
            return false;
        }
        int temperature = (int) BatteryUtils.getTemperature();
        int threshold = PushSettings.getTemperatureThreshold();
        Logger.log("PushNotify", "当前温度是 :" + temperature+", push阀值是:" + threshold);

        // Equal to the threshold counts as hot enough, so 45 against a threshold of 45 goes on to
        // the base check.
        if (temperature >= threshold) {
            return super.shouldPush();
        }
        return false;
    }

    @Override
    public String getKeyPrefix () {
        return "notify_cooler_system_";
    }

    @Override
    public int getRequestCode() {
        return 3;
    }

    @Override
    public int getIconRes () {
        return R.drawable.icon_push_cooling;
    }

    public CoolingNotifyInfo() {
    }

    protected CoolingNotifyInfo(Parcel in) {
        super(in);
    }
}
