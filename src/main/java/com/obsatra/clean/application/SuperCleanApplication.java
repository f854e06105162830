/*
 * Keeps the running Application in a static field. On start it registers two receivers: one built
 * by PushUtils for Wi-Fi pushes, and one on the minute clock tick that runs the scheduled push
 * check.
 */
package com.obsatra.clean.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obsatra.clean.work.push.PushUtils;

public class SuperCleanApplication extends Application {

    private static SuperCleanApplication instance;

    public static SuperCleanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the receivers are registered, so getInstance already answers when they first
        // fire; it stays null until onCreate runs.
        instance = this;
        registerReceiver(new PushUtils.WifiPushReceiver(), PushUtils.WifiPushReceiver.buildFilter());
        // Every minute the scheduled push is tried; its own interval, quiet hours and rules decide.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushUtils.pushDueCondition(context);
            }
        }, new IntentFilter(Intent.ACTION_TIME_TICK));
    }
}
