/*
 * Builds the Wi-Fi security scan prompt that opens the Wi-Fi safety screen from a system push. It
 * has no conditions of its own: shouldPush always returns true and never calls the base class
 * checks. It also carries no Parcel state, because writeToParcel writes nothing and the Parcel
 * constructor reads nothing, which keeps the two in step.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.WifiSafeActivity;
import com.obsatra.clean.util.AppContext;

public class WifiConnectionNotifyInfo extends BaseNotifyInfo {
    public WifiConnectionNotifyInfo() {
    }

    @Override
    public String getKeyPrefix() {
        return "notify_wifi_security_system_";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getId() {
        return 8;
    }

    @Override
    public int getRequestCode() {
        return 8;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_push_wifi;
    }

    @Override
    public Intent getTargetIntent() {
        return WifiSafeActivity.newIntent(AppContext.getContext(), "system_push");
    }

    @Override
    public String getContent() {
        return AppContext.getContext().getString(R.string.txt_ego_clean_push_wifi);
    }

    @Override
    public String getButtonText() {
        return AppContext.getContext().getString(R.string.txt_ego_clean_scan_now);
    }

    @Override
    public boolean shouldPush() {
        // Returning true without calling super.shouldPush skips every check the base class
        // applies.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected WifiConnectionNotifyInfo(Parcel in) {
    }

    public static final Parcelable.Creator<WifiConnectionNotifyInfo> CREATOR = new Parcelable.Creator<WifiConnectionNotifyInfo>() {
        @Override
        public WifiConnectionNotifyInfo createFromParcel(Parcel in) {
            return new WifiConnectionNotifyInfo(in);
        }

        @Override
        public WifiConnectionNotifyInfo[] newArray(int size) {
            return new WifiConnectionNotifyInfo[size];
        }
    };
}
