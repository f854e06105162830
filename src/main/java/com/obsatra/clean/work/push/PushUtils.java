/*
 * Schedules and shows reminder pushes built from a list of IPushCondition objects, whose ids are
 * read as a JSON array from PushSettings when the class first loads. pushDueCondition waits for a
 * configured interval since install or since the last pushed condition and allows pushes only from
 * 8:00 to 22:59. It then rotates through the conditions, starting after the last pushed one, and
 * shows the first whose shouldPush returns true. A setting, the overlay permission and the SDK
 * level decide whether it appears as a floating window, a PushActivity or a system notification.
 * The chosen index and push time go back to PushSettings, and WifiPushReceiver pushes a Wi-Fi
 * reminder on the first connection to an SSID not seen before.
 */
package com.obsatra.clean.work.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.obsatra.clean.R;
import com.obsatra.clean.application.SuperCleanApplication;
import com.obsatra.clean.base.AppInstallTimes;
import com.obsatra.clean.database.SsidDao;
import com.obsatra.clean.ui.activity.PushActivity;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.WifiUtils;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.push.info.IPushCondition;
import com.obsatra.clean.work.push.info.WifiConnectionNotifyInfo;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import lib.core.app.notification.view.RemoteViewsHelper;
import lib.core.app.notification.view.builder.NotificationBuilders;
import lib.core.floating.window.permission.FloatPermissionChecker;
import com.obsatra.loglib.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class PushUtils {

    /**
     * Its order is the rotation order. The index stored in PushSettings is a position in this
     * list, so after a reload with a different config the same index points at a different
     * condition.
     */
    private static final List<IPushCondition> conditions = new ArrayList<>();

    static {
        // Any exception is swallowed here. A parse failure at first load leaves the list empty,
        // and pickNextCondition then returns null every time.
        try {
            loadConditions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据时间和条件去push
     */
    public static void pushDueCondition(Context context) {
        int index = PushSettings.getCurrentIndex();
        long base = AppInstallTimes.getInstallTime();
        // If the stored index is out of range, for example 4 after the list shrank to 3 entries,
        // it is reset to -1 so the interval counts from install time.
        if (index >= conditions.size()) {
            PushSettings.setCurrentIndex(-1);
            index = -1;
        }
        if (index != -1) {
            // The interval counts from the last push of the condition pushed most recently. With a
            // 2-hour interval and a push at 10:00, a call at 11:30 returns here.
            base = PushSettings.getLastPushTime(conditions.get(index).getId());
        }
        if (System.currentTimeMillis() - base < PushSettings.getIntervalMillis()) {
            Logger.log("PushNotify", "in push time intervals");
            return;
        }
        Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        // Only hours 8 to 22 pass, so 23:05 and 07:59 are both rejected.
        if (currentHour >= 23 || currentHour < 8) {
            Logger.log("PushNotify", "current is can not push：" + currentHour);
            return;
        }
        IPushCondition next = pickNextCondition();
        if (next != null) {
            // The floating window needs both the setting and the overlay permission. Without the
            // permission, devices below Android 10 get the activity and newer ones get a
            // notification.
            if (PushSettings.isFloatWindowEnabled()) {
                if (FloatPermissionChecker.hasPermission(AppContext.getContext())) {
                    Logger.log("PushNotify", "push(floatwindow)：" + next.getId());
                    showFloatWindow(next);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Logger.log("PushNotify", "push(activity)：" + next.getId());
                    showActivity(next);
                } else {
                    Logger.log("PushNotify", "push(notification)：" + next.getId());
                    showNotification(next);
                }
            } else {
                Logger.log("PushNotify", "push(notification)：" + next.getId());
                showNotification(next);
            }
            // The position is saved so the next rotation starts after this condition. The time is
            // saved under its id, and both the interval check above and BaseNotifyInfo.shouldPush
            // read it.
            PushSettings.setCurrentIndex(conditions.indexOf(next));
            PushSettings.setLastPushTime(next.getId(), System.currentTimeMillis());
        }
    }

    /**
     * Wraps modulo the list size and tests each entry at most once. With 4 conditions and stored
     * index 2 it checks 3, 0, 1, 2; with -1 it starts at 0. An empty list returns null.
     */
    private static IPushCondition pickNextCondition() {
        // 从上次push的下一个条件开始轮询
        int index = PushSettings.getCurrentIndex() + 1;
        for (int i = 0; i < conditions.size(); i++) {
            IPushCondition c = conditions.get((index + i) % conditions.size());
            if (c.shouldPush()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 读取PUSH配置
     */
    public static void loadConditions() throws Exception {
        String config = PushSettings.getConditionsJson();
        // An empty config keeps the current list. clear runs only after the JSON array has parsed,
        // so malformed JSON also keeps the old list.
        if (!TextUtils.isEmpty(config)) {
            JSONArray array = new JSONArray(config);
            conditions.clear();
            for (int i = 0; i < array.length(); i++) {
                int pushId = array.getInt(i);
                // Each entry is an int id turned into a condition by ConditionFactory, so a
                // duplicate id adds a second entry.
                IPushCondition condition = ConditionFactory.create(pushId);
                conditions.add(condition);
            }
        }
        Logger.log("PushNotify", "init condition finish:" + conditions.size());
    }

    /**
     * Shows a full-width overlay pinned to the top, draggable and visible at all times. It carries
     * the tag "PushNotify", which bindFloatView's handlers use to dismiss it.
     */
    public static void showFloatWindow(IPushCondition info) {
        EasyFloat.Builder builder = EasyFloat.with(AppContext.getContext());
        builder.setGravity(Gravity.TOP);
        builder.setDragEnable(true);
        builder.setSidePattern(SidePattern.TOP);
        builder.setShowPattern(ShowPattern.ALL_TIME);
        builder.setMatchParent(true,false);
        builder.setLayout(R.layout.layout_float_push, view -> bindFloatView(info, view));
        builder.setTag("PushNotify");
        builder.show();
        EventTracker.getInstance().logEvent("push_floatwindow", info.getKeyPrefix() + "float_show", false);
    }

    public static void showNotification(IPushCondition condition) {
        final String channelId = "superclean_push";
        final String channelTitle = "superclean_push";
        NotificationManager mNotificationManager = (NotificationManager) AppContext.getContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }
        // One custom layout serves as both the collapsed and the expanded view and shows the
        // condition's icon, button text and content.
        RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.layout_function_reminder_push);
        remoteViews.setImageViewResource(R.id.iv_icon, condition.getIconRes());
        remoteViews.setTextViewText(R.id.tv_push_button, condition.getButtonText());
        RemoteViewsHelper.setText(remoteViews, R.id.tv_push_desc, condition.getContent());

        Intent intent = new Intent("com.obsatra.clean.notification.NotificationClick");
        intent.putExtra("key_condition", condition);
        // A click sends a broadcast that carries the condition as a Parcelable. The per-condition
        // request code keeps the PendingIntents apart, and FLAG_UPDATE_CURRENT puts the latest
        // extras on a reused one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SuperCleanApplication.getInstance(), condition.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android 8 and above the channel has to exist before notify is called.
        createNotificationChannel(AppContext.getContext(), channelId, channelTitle);
        NotificationCompat.Builder mBuilder = NotificationBuilders.create(AppContext.getContext(), channelId);
        mBuilder.setSmallIcon(R.drawable.icon_nc_normal_small_icon);
        mBuilder.setCustomContentView(remoteViews);
        mBuilder.setCustomBigContentView(remoteViews);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setChannelId(channelId);
        mBuilder.setVibrate(null);
        mBuilder.setSound(null);
        mBuilder.setWhen(System.currentTimeMillis());
        Notification mNotification = mBuilder.build();
        // The notification id is the request code plus 15. BigFileCleanNotify's code 5 gives id
        // 20, so a repeat push of the same condition replaces its earlier notification.
        mNotificationManager.notify(condition.getRequestCode() + 15, mNotification);

        EventTracker.getInstance().logEvent("push", condition.getKeyPrefix() + "show", false);
    }

    public static void showActivity(IPushCondition condition) {
        PushActivity.start(condition);
    }

    /**
     * Uses the same display choice as pushDueCondition, but skips the interval, quiet hours and
     * rotation, and records neither index nor push time. A null condition is ignored.
     */
    public static void pushCondition(IPushCondition condition) {
        if (condition != null) {
            if (PushSettings.isFloatWindowEnabled()) {
                if (FloatPermissionChecker.hasPermission(AppContext.getContext())) {
                    Logger.log("PushNotify", "push(floatwindow)：" + condition.getId());
                    showFloatWindow(condition);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Logger.log("PushNotify", "push(activity)：" + condition.getId());
                    showActivity(condition);
                } else {
                    Logger.log("PushNotify", "push(notification)：" + condition.getId());
                    showNotification(condition);
                }
            } else {
                Logger.log("PushNotify", "push(notification)：" + condition.getId());
                showNotification(condition);
            }
        }
    }

    /**
     * Fills the overlay and schedules a fallback that, after getFloatDismissSeconds seconds,
     * removes it and posts a system notification instead. Both close and click cancel that
     * runnable, so no notification follows once the user has acted.
     */
    public static void bindFloatView(IPushCondition info, View view) {
        ImageView icon = view.findViewById(R.id.iv_icon);
        TextView desc = view.findViewById(R.id.tv_desc);
        icon.setImageResource(info.getIconRes());
        desc.setText(info.getContent());
        Runnable disableRunnable = () -> {
            EasyFloat.dismiss("PushNotify");
            showNotification(info);
        };
        view.postDelayed(disableRunnable, TimeUnit.SECONDS.toMillis(PushSettings.getFloatDismissSeconds()));
        // The condition is stored as the view tag so the click handler can read it back from v.
        view.setTag(info);
        View close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(v -> {
            EventTracker.getInstance().logEvent("push_floatwindow", info.getKeyPrefix() + "float_close", false);
            view.removeCallbacks(disableRunnable);
            EasyFloat.dismiss("PushNotify");
        });
        view.setOnClickListener(v -> {
            EventTracker.getInstance().logEvent("push_floatwindow", info.getKeyPrefix() + "float_click", false);
            view.removeCallbacks(disableRunnable);
            EasyFloat.dismiss("PushNotify");
            IPushCondition condition = (IPushCondition) v.getTag();
            Intent intent = new Intent("com.obsatra.clean.notification.NotificationClick");
            // The float click has already logged its own event, and PushReceiver skips its click
            // event when this extra is true.
            intent.putExtra("NO_NEED_STATISTICS", true);
            intent.putExtra("key_condition", condition);
            AppContext.getContext().sendBroadcast(intent);
        });
    }


    /**
     * Creates the high-importance channel only if it is absent, so the settings of an existing
     * channel stay as they are. Creation errors are swallowed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelId, String channelTitle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Channel description");
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                try {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Listens for Wi-Fi state broadcasts and pushes the Wi-Fi reminder only for a connected SSID
     * that SsidDao has no record of.
     */
    public static class WifiPushReceiver extends BroadcastReceiver {
        private static volatile long lastTriggerTime;
        /**
         * Seeded from the current connection when the class loads, so the network already
         * connected then does not count as new.
         */
        private static volatile String currentSsid = WifiUtils.getCurrentSsid(AppContext.getContext());

        static {
            Logger.log("PushNotify", "init  current ssid is " +currentSsid);
        }

        public static IntentFilter buildFilter() {
            IntentFilter wifiFilter = new IntentFilter();
            wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            return wifiFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions arrive here, but only NETWORK_STATE_CHANGED_ACTION with a
            // CONNECTED state is acted on.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // Events less than 2000 ms apart are dropped. The timestamp is refreshed even
                    // on a drop, so events coming every second keep being dropped until a 2-second
                    // gap.
                    if (System.currentTimeMillis() - lastTriggerTime < 2000) {
                        lastTriggerTime = System.currentTimeMillis();
                        Logger.log("PushNotify", "trigger interval is too short");
                        return;
                    }
                    lastTriggerTime = System.currentTimeMillis();
                    String ssid = WifiUtils.getCurrentSsid(context);
                    Logger.log("PushNotify", "wifi connected, ssid = " + ssid);
                    // Android returns this placeholder when the SSID cannot be read.
                    if (TextUtils.equals(ssid, "<unknown ssid>")) {
                        // 不作为连接新Wifi
                        Logger.log("PushNotify", "unkonw ssid");
                        return;
                    }
                    if (TextUtils.equals(ssid, currentSsid)) {
                        Logger.log("PushNotify", "new ssid equals current ssid");
                        return;
                    }
                    // Updated before the history check, so later events for the same network stop
                    // at the equality test above.
                    currentSsid = ssid;
                    if (SsidDao.getInstance().isConnected(ssid)) {
                        Logger.log("PushNotify", "ssid+" + ssid + "connected before");
                    } else {
                        // Returning here skips the save, so the SSID is still treated as new on a
                        // later connection.
                        if (!PushSettings.isWifiPushEnabled()) {
                            Logger.log("PushNotify","暂未取到云控设置，或者云控开关关闭");
                            return;
                        }
                        Logger.log("PushNotify", "push wifi notification");
                        // The SSID is saved before the push, so each SSID triggers at most one
                        // Wi-Fi push. pushCondition bypasses quiet hours and the rotation.
                        SsidDao.getInstance().save(ssid);
                        pushCondition(new WifiConnectionNotifyInfo());
                    }

                }
            }
        }
    }

    /**
     * Opens the condition's target activity from a broadcast carrying key_condition. It logs a
     * click unless NO_NEED_STATISTICS is true, and returns quietly if the extra is missing.
     */
    public static class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            IPushCondition condition = intent.getParcelableExtra("key_condition");
            if (condition == null) {
                return;
            }
            if (!intent.getBooleanExtra("NO_NEED_STATISTICS", false)) {
                EventTracker.getInstance().logEvent("push", condition.getKeyPrefix() + "click", false);
            }
            Intent targetIntent = condition.getTargetIntent();
            // Starting an activity from a receiver context needs NEW_TASK, and CLEAR_TASK drops
            // whatever was in that task before.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(targetIntent);
        }
    }
}
