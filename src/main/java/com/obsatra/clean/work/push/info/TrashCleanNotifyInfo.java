/*
 * Builds the trash-clean prompt whose text quotes the configured trash-size threshold rather than
 * any measured size. shouldPush requires both storage permissions, at least five minutes since the
 * last trash clean, and the trash-clean push switch on, then defers to the base class. It shares
 * the target activity and request code 1 with the interval reminder but uses id 2 and its own key
 * prefix. The Parcel constructor and CREATOR rebuild instances through the base class.
 */
package com.obsatra.clean.work.push.info;

import android.Manifest;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.TrashClearActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.ByteSizeFormatter;
import com.obsatra.clean.util.PermissionUtils;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;

import lib.core.app.data.UsageStats;
import com.obsatra.loglib.Logger;

import java.util.concurrent.TimeUnit;

public class TrashCleanNotifyInfo extends BaseNotifyInfo {
    public TrashCleanNotifyInfo() {
    }

    @Override
    public String getKeyPrefix() {
        return "notify_clean_system_byte_";
    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public int getRequestCode() {
        return 1;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_push_clean;
    }

    @Override
    public Intent getTargetIntent() {
        return TrashClearActivity.createIntent(AppContext.getContext(), "system_push");
    }

    @Override
    public String getContent() {

        // The threshold is given in megabytes and converted to bytes for the formatter; for
        // example, 500 becomes 524,288,000 bytes.
        long size = PushSettings.getTrashSizeThresholdMb() * 1024 * 1024;
        Logger.debug("PushNotify", "clean size threshold:" + ByteSizeFormatter.format(size));
        return AppContext.getContext().getString(R.string.text_push_trash, ByteSizeFormatter.format(size));
    }

    @Override
    public String getButtonText() {
        return AppContext.getContext().getString(R.string.clean);
    }

    @Override
    public boolean shouldPush() {
        // Both read and write storage permissions must be granted; lacking either one stops the
        // push.
        if (!PermissionUtils.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE})) {
            Logger.debug("PushNotify", "trash clean 无权限");
            return false;
        }

        // If no clean is recorded and the stored time is 0, the gap is far above five minutes, so
        // this check passes.
        if (System.currentTimeMillis() - UsageStats.getLastTrashCleanTime() < TimeUnit.MINUTES.toMillis(5)) {
            Logger.debug("PushNotify", "trash clean 功能间隔内");
            return false;
        }

        // The switch is read from the same TRASH_CLEAN type as the interval reminder, so one
        // setting turns both off.
        int enable = PushSettings.getSwitch(PushType.TRASH_CLEAN);
        if (enable == 0) {
            Logger.debug("PushNotify", "trash clean 提醒关");
            return false;
        }

        Logger.debug("PushNotify", "no permission");
        // This point is reached only after the permission, timing and switch checks all pass.
        return super.shouldPush();
    }

    protected TrashCleanNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TrashCleanNotifyInfo> CREATOR = new Parcelable.Creator<TrashCleanNotifyInfo>() {
        @Override
        public TrashCleanNotifyInfo createFromParcel(Parcel in) {
            return new TrashCleanNotifyInfo(in);
        }

        @Override
        public TrashCleanNotifyInfo[] newArray(int size) {
            return new TrashCleanNotifyInfo[size];
        }
    };
}
