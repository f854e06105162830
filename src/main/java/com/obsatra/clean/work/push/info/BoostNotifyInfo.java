/*
 * Memory-boost reminder that opens BoostActivity with source "system_push". Its text shows the
 * share of free RAM. shouldPush first needs the BOOST switch on, then used RAM at or above
 * getMemoryThreshold, then the boost interval since the last boost to have passed, then the base
 * repeat interval.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcel;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.BoostActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.MemoryUtils;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;

import lib.core.app.data.UsageStats;
import com.obsatra.loglib.Logger;

import java.util.concurrent.TimeUnit;

public class BoostNotifyInfo extends BaseNotifyInfo {

    public static final Creator<BoostNotifyInfo> CREATOR = new Creator<BoostNotifyInfo>() {
        @Override
        public BoostNotifyInfo createFromParcel(Parcel in) {
            return new BoostNotifyInfo(in);
        }

        @Override
        public BoostNotifyInfo[] newArray(int size) {
            return new BoostNotifyInfo[size];
        }
    };

    @Override
    public Intent getTargetIntent() {
        return BoostActivity.createIntent(AppContext.getContext(), "system_push");
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public String getContent() {
        // Shows free memory as 100 minus the used percent, so 73 percent used gives "27%".
        String percentString = "" + (100 - MemoryUtils.getUsedRamPercent()) + "%";
        return AppContext.getContext().getString(R.string.text_push_boosted, percentString);
    }

    @Override
    public String getButtonText() {
        return AppContext.getContext().getString(R.string.text_boost);
    }

    /**
     * 内存占用达到阈值且不在内存清理间隔内时才push
     */
    @Override
    public boolean shouldPush() {
        if (PushSettings.getSwitch(PushType.BOOST) == 0) {
            Logger.log("PushNotify", "boost 提醒关");
            return false;
        }
        long lastClearTime = UsageStats.getLastBoostTime();
        long gap = System.currentTimeMillis() - lastClearTime;
        int boostIntervalMinutes = UsageStats.getBoostIntervalMinutes();
        int ramPercent = MemoryUtils.getUsedRamPercent();
        Logger.log("PushNotify", "current used RAM percent:" + ramPercent + ",threshold:" + PushSettings.getMemoryThreshold());
        // The check is inclusive: used RAM equal to the threshold still passes.
        if (ramPercent < PushSettings.getMemoryThreshold()) {
            Logger.log("PushNotify", "当前内存占用小于阈值,当前值:" + ramPercent + ",阈值为:" + PushSettings.getMemoryThreshold());
            return false;
        }

        // A boost done less than getBoostIntervalMinutes ago blocks the push; for example, with 30
        // minutes, a boost 10 minutes ago returns false.
        if (gap < TimeUnit.MINUTES.toMillis(boostIntervalMinutes)) {
            Logger.log("PushNotify", "在内存清理时间间隔内，不push");
            return false;
        }
        return super.shouldPush();
    }

    @Override
    public String getKeyPrefix() {
        return "notify_boost_system_";
    }

    @Override
    public int getRequestCode() {
        return 2;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_push_memory;
    }

    public BoostNotifyInfo() {
    }

    /**
     * The base constructor reads nothing, matching the empty writeToParcel.
     */
    protected BoostNotifyInfo(Parcel in) {
        super(in);
    }

}
