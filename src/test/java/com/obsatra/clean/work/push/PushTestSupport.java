/*
 * Sets device state for Robolectric tests and reads back posted notifications: the hour through
 * the default time zone, the battery through a sticky ACTION_BATTERY_CHANGED broadcast, usage
 * values and settings in the "usage_stats" and "push_settings" preferences, and notifications
 * through the shadow NotificationManager. Nothing here restores the process-wide default time
 * zone, so it stays set after the test that set it unless another test resets it.
 */
package com.obsatra.clean.work.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Device state for the push tests: the local hour, the battery broadcast, stored usage times and
 * the posted notifications.
 */
public class PushTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Picks a time zone in which it is now the given hour, so quiet hours do not follow the clock
     * of the machine.
     */
    public static void setLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Wraps the gap into -11..+12 so it is a valid GMT offset, and the +24 undoes Java's
        // negative remainder. Example: hour 3 at UTC hour 22 gives (-19 + 35) % 24 - 11 = 5.
        int offset = ((hour - utcHour) % 24 + 24 + 11) % 24 - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /**
     * The scale is fixed at 100, so level is a percentage; the broadcast is sticky, so a later
     * registerReceiver with a null receiver returns it.
     */
    public static void setBattery(int level, int tenthsCelsius, int status) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    public static void putUsage(String key, long value) {
        app().getSharedPreferences("usage_stats", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * This is separate from the long overload because SharedPreferences throws ClassCastException
     * when a key is read as a type other than the one it was stored with.
     */
    public static void putUsage(String key, int value) {
        app().getSharedPreferences("usage_stats", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putSetting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = app().getSharedPreferences("push_settings", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    public static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    public static int notificationCount() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    public static void cancelAll() {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
