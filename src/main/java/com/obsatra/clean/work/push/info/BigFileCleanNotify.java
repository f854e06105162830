/*
 * Big-file cleaning reminder with fixed text, opening BigFileClearActivity. shouldPush checks in
 * order: use of big-file cleaning within the last 5 minutes, then a scanned big-file count of
 * zero, then the BIG_FILE_CLEAN switch, then the base repeat interval. Writing to and reading from
 * a parcel both do nothing.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.BigFileClearActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;

import lib.core.app.data.UsageStats;
import com.obsatra.loglib.Logger;

import java.util.concurrent.TimeUnit;

public class BigFileCleanNotify extends BaseNotifyInfo implements Parcelable {

    public static final Creator<BigFileCleanNotify> CREATOR = new Creator<BigFileCleanNotify>() {
        @Override
        public BigFileCleanNotify createFromParcel(Parcel in) {
            return new BigFileCleanNotify(in);
        }

        @Override
        public BigFileCleanNotify[] newArray(int size) {
            return new BigFileCleanNotify[size];
        }
    };

    @Override
    public Intent getTargetIntent() {
        return BigFileClearActivity.createIntent(AppContext.getContext());
    }

    @Override
    public int getId() {
        // The id keys the last-push time in PushSettings, and it is the value loaded from the
        // config array.
        return 6;
    }

    @Override
    public String getContent() {
        return AppContext.getContext().getString(R.string.text_push_bigfile);
    }

    @Override
    public String getButtonText() {
        return AppContext.getContext().getString(R.string.clean_now);
    }

    @Override
    public boolean shouldPush() {
        // A clean 3 minutes ago blocks the push; one 6 minutes ago moves on to the next checks.
        if (System.currentTimeMillis() - UsageStats.getLastBigFileCleanTime() < TimeUnit.MINUTES.toMillis(5)){
            Logger.log("PushNotify", "5分钟内使用过大文件清理");
            return false;
        }
        // A count of zero or less means no big files were found by a scan.
        if (UsageStats.getBigFileCount() <= 0) {
            Logger.log("PushNotify", "没有扫描到大文件");
            return false;
        }
        if (PushSettings.getSwitch(PushType.BIG_FILE_CLEAN) == 0) {
            Logger.log("PushNotify", "big file 提醒关");
            return false;
        }
        return super.shouldPush();
    }

    @Override
    public String getKeyPrefix() {
        return "notify_big_file_system_";
    }

    @Override
    public int getRequestCode() {
        // The request code separates this PendingIntent from the others and gives notification id
        // 20.
        return 5;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_push_big_file_clean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BigFileCleanNotify() {
    }

    protected BigFileCleanNotify(Parcel in) {
    }
}
