/*
 * Builds the recurring reminder to clean trash once enough time has passed since the last trash
 * clean, or since install if no clean is recorded. shouldPush compares that elapsed time with the
 * configured interval after checking the trash-clean push switch, and only then defers to the base
 * class checks. getContent turns the same elapsed time into a whole-day count for the message
 * text. The Parcel constructor and CREATOR rebuild an instance from a Parcel through the base
 * class.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.obsatra.clean.R;
import com.obsatra.clean.base.AppInstallTimes;
import com.obsatra.clean.ui.activity.TrashClearActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;

import lib.core.app.data.UsageStats;
import com.obsatra.loglib.Logger;

import java.util.concurrent.TimeUnit;

public class IntervalTrashClearNotifyInfo extends BaseNotifyInfo {
    public IntervalTrashClearNotifyInfo() {
    }

    @Override
    public String getKeyPrefix() {
        return "notify_clean_system_day_";
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public int getRequestCode() {
        // Request code 1 is also returned by TrashCleanNotifyInfo, while the ids differ (1 here, 2
        // there).
        return 1;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_push_clean_interval;
    }

    @Override
    public Intent getTargetIntent() {
        return TrashClearActivity.createIntent(AppContext.getContext(), "system_push");
    }

    @Override
    public String getContent() {
        long lastClean = UsageStats.getLastTrashCleanTime();
        // A stored time of 0 means no clean was recorded, so the install time becomes the
        // baseline.
        if (lastClean == 0) {
            lastClean = AppInstallTimes.getInstallTime();
        }
        // toDays truncates, so 36 hours gives 1 and 10 hours gives 0, which the next line raises
        // to 1 so the text never shows zero days.
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastClean);
        days = Math.max(1, days);

        return AppContext.getContext().getString(R.string.text_push_interval, String.valueOf(days));
    }

    @Override
    public String getButtonText() {
        return AppContext.getContext().getString(R.string.clean);
    }

    @Override
    public boolean shouldPush() {
        long now = System.currentTimeMillis();
        long lastTime = UsageStats.getLastTrashCleanTime();
        if (lastTime == 0) {
            lastTime = AppInstallTimes.getInstallTime();
        }

        // A switch value of 0 stops the push before the interval is compared; any other value
        // counts as on.
        int enable = PushSettings.getSwitch(PushType.TRASH_CLEAN);
        if (enable == 0) {
            Logger.debug("PushNotify", "trash clean 提醒关");
            return false;
        }
        // The && short-circuits, so the base checks run only once the interval has elapsed.
        return now - lastTime >= PushSettings.getTrashCleanInterval()
                && super.shouldPush();
    }

    protected IntervalTrashClearNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<IntervalTrashClearNotifyInfo> CREATOR = new Parcelable.Creator<IntervalTrashClearNotifyInfo>() {
        @Override
        public IntervalTrashClearNotifyInfo createFromParcel(Parcel in) {
            return new IntervalTrashClearNotifyInfo(in);
        }

        @Override
        public IntervalTrashClearNotifyInfo[] newArray(int size) {
            return new IntervalTrashClearNotifyInfo[size];
        }
    };
}
