/*
 * Duplicate-file reminder that opens DuplicateFileCleanActivity with source "system_push".
 * shouldPush does not call the base check and has no switch. It uses two PushSettings gaps
 * instead: time since the feature was last used, and time since this id was last pushed.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcel;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.DuplicateFileCleanActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.work.push.PushSettings;

import lib.core.app.data.UsageStats;
import com.obsatra.loglib.Logger;

public class DuplicateFileCleanInfo extends BaseNotifyInfo {

    public static final Creator<DuplicateFileCleanInfo> CREATOR = new Creator<DuplicateFileCleanInfo>() {
        @Override
        public DuplicateFileCleanInfo createFromParcel(Parcel in) {
            return new DuplicateFileCleanInfo(in);
        }

        @Override
        public DuplicateFileCleanInfo[] newArray(int size) {
            return new DuplicateFileCleanInfo[size];
        }
    };

    @Override
    public Intent getTargetIntent() {
        return DuplicateFileCleanActivity.createIntent(AppContext.getContext(), "system_push");
    }

    @Override
    public int getId() {
        return 7;
    }

    @Override
    public String getContent() {
        return AppContext.getContext().getString(R.string.txt_ego_clean_lot_duplicate_file_found);
    }

    @Override
    public String getButtonText() {
        return AppContext.getContext().getString(R.string.clean);
    }

    @Override
    public boolean shouldPush() {
        long lastTime = UsageStats.getLastDuplicateFileTime();
        // Recent use of duplicate-file cleaning, within getUseGapMillis, blocks the push.
        if (System.currentTimeMillis() - lastTime < PushSettings.getUseGapMillis()) {
            Logger.log("PushNotify", "距离上次使用功能时间差小于云控时间，不弹出重复文件push");
            return false;
        }
        long lastPushTime = PushSettings.getLastPushTime(getId());
        // This gap replaces the base class's getRepeatMinutes check for this condition.
        if (System.currentTimeMillis() - lastPushTime < PushSettings.getPushGapMillis()) {
            Logger.log("PushNotify", "距离上次Push时间差小于云控时间，不弹出重复文件push");
            return false;
        }
        return true;
    }

    @Override
    public String getKeyPrefix() {
        return "notify_duplicate_file_system_";
    }

    @Override
    public int getRequestCode() {
        // Request code 7 gives notification id 22.
        return 7;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_push_duplicate_file_clean;
    }

    public DuplicateFileCleanInfo() {
    }

    protected DuplicateFileCleanInfo(Parcel in) {
        super(in);
    }
}
