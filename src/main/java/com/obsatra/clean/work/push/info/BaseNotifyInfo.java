/*
 * Base for push conditions. Its default shouldPush refuses when the same id was pushed less than
 * getRepeatMinutes ago: with a 60-minute repeat, a push 45 minutes ago gives false. The parcel
 * methods write and read nothing, so a subclass is rebuilt from its type alone.
 */
package com.obsatra.clean.work.push.info;

import android.os.Parcel;

import com.obsatra.clean.work.push.PushSettings;

import com.obsatra.loglib.Logger;

import java.util.concurrent.TimeUnit;

public abstract class BaseNotifyInfo implements IPushCondition {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean shouldPush() {
        long lastPushTime = PushSettings.getLastPushTime(getId());
        int intervals = PushSettings.getRepeatMinutes();
        if (System.currentTimeMillis() - lastPushTime < TimeUnit.MINUTES.toMillis(intervals)) {
            Logger.log("PushNotify", "pushId:" + getId() + ",在" + intervals + "分钟隔内，不push");
            return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected BaseNotifyInfo() {
    }

    protected BaseNotifyInfo(Parcel in) {
    }
}
