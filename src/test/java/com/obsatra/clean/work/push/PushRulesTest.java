/*
 * Robolectric tests for the rules each push condition applies and for PushUtils' scheduler.
 * Condition tests build one condition and set the device state it reads: RAM, battery level,
 * temperature and charging, storage permissions, and usage counters and times through putUsage.
 * They then check shouldPush at each boundary, plus the text of getContent. Scheduler tests set
 * the stored index, last push times, local hour and conditions setting, then call pushDueCondition
 * or loadConditions and check the index, notifications, float windows and the reflected condition
 * list. setUp reloads conditions at noon; tearDown restores the zone and dismisses any PushNotify
 * float.
 */
package com.obsatra.clean.work.push;

import static com.obsatra.clean.work.push.PushTestSupport.app;
import static com.obsatra.clean.work.push.PushTestSupport.notification;
import static com.obsatra.clean.work.push.PushTestSupport.notificationCount;
import static com.obsatra.clean.work.push.PushTestSupport.putSetting;
import static com.obsatra.clean.work.push.PushTestSupport.putUsage;
import static com.obsatra.clean.work.push.PushTestSupport.setBattery;
import static com.obsatra.clean.work.push.PushTestSupport.setLocalHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;

import com.lzf.easyfloat.EasyFloat;
import com.obsatra.clean.work.push.info.BigFileCleanNotify;
import com.obsatra.clean.work.push.info.BoostNotifyInfo;
import com.obsatra.clean.work.push.info.CoolingNotifyInfo;
import com.obsatra.clean.work.push.info.DuplicateFileCleanInfo;
import com.obsatra.clean.work.push.info.IntervalTrashClearNotifyInfo;
import com.obsatra.clean.work.push.info.PowerSaveNotifyInfo;
import com.obsatra.clean.work.push.info.TrashCleanNotifyInfo;

import lib.core.app.data.UsageStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Fixed once per test, so every backdated time below is measured from the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        PushUtils.loadConditions();
        // Noon keeps the scheduler tests clear of the early-hour block that
        // scheduleKeepsIntervalAndQuietHours checks.
        setLocalHour(12);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Dismisses a float window left by a test, so it can't carry into the next one.
        EasyFloat.dismiss("PushNotify");
    }

    private static void setUsedRam(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        // Total memory is 1000, so the percent maps straight to available memory: 73 leaves
        // availMem 270, 27% free, which is the figure the boost text shows.
        info.availMem = 1000 - percent * 10;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static int conditionCount() throws Exception {
        // Reads PushUtils' private static condition list by reflection, to count what
        // loadConditions built.
        Field field = PushUtils.class.getDeclaredField("conditions");
        field.setAccessible(true);
        return ((List<?>) field.get(null)).size();
    }

    @Test
    public void boostNeedsSwitchRamAndGaps() {
        BoostNotifyInfo boost = new BoostNotifyInfo();
        setUsedRam(73);
        assertTrue(boost.shouldPush());
        assertTrue(boost.getContent().contains("27%"));

        // The RAM threshold is inclusive at 70: 69 percent used does not push, and 70 does.
        setUsedRam(69);
        assertFalse(boost.shouldPush());
        setUsedRam(70);
        assertTrue(boost.shouldPush());

        putUsage("boost_interval_minutes", 10);
        // With a 10-minute boost interval, a boost 5 minutes ago blocks the push and one 11
        // minutes ago allows it.
        putUsage("last_boost_time", now - TimeUnit.MINUTES.toMillis(5));
        assertFalse(boost.shouldPush());
        putUsage("last_boost_time", now - TimeUnit.MINUTES.toMillis(11));
        assertTrue(boost.shouldPush());

        // A boost push (condition 3) 59 minutes ago blocks another; resetting it to 0 clears that
        // gap before the switch check.
        PushSettings.setLastPushTime(3, now - TimeUnit.MINUTES.toMillis(59));
        assertFalse(boost.shouldPush());
        PushSettings.setLastPushTime(3, 0);

        PushSettings.setSwitch(PushType.BOOST, 0);
        assertFalse(boost.shouldPush());
    }

    @Test
    public void coolingNeedsSwitchAndTemperature() {
        CoolingNotifyInfo cooling = new CoolingNotifyInfo();
        // Temperatures are passed in tenths: 399 stays below the threshold, and 405 pushes and
        // reads as 40°C.
        setBattery(50, 399, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(cooling.shouldPush());
        setBattery(50, 405, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(cooling.shouldPush());
        assertTrue(cooling.getContent().contains("40°C"));

        putUsage("cooling_interval_minutes", 10);
        // The cooling gap runs from UsageStats' last show time for "cool" against the 10-minute
        // cooling interval: 5 minutes blocks, 11 allows.
        UsageStats.setLastShowTime("cool", now - TimeUnit.MINUTES.toMillis(5));
        assertFalse(cooling.shouldPush());
        UsageStats.setLastShowTime("cool", now - TimeUnit.MINUTES.toMillis(11));
        assertTrue(cooling.shouldPush());

        putUsage("temperature_unit", 1);
        setBattery(50, 370, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // With unit 1 the text uses Fahrenheit: 370 is 37.0°C, which is 98.6°F, shown as 98°F.
        assertTrue(cooling.getContent().contains("98°F"));

        // The temperature is raised to 45.0°C so that only the CPU switch being off can block the
        // push.
        setBattery(50, 450, BatteryManager.BATTERY_STATUS_DISCHARGING);
        PushSettings.setSwitch(PushType.CPU, 0);
        assertFalse(cooling.shouldPush());
    }

    @Test
    public void powerSaveNeedsLowBatteryNotCharging() {
        PowerSaveNotifyInfo powerSave = new PowerSaveNotifyInfo();
        // The battery must be under 20 and not charging: 19 pushes, 20 does not, and 19 while
        // charging does not.
        setBattery(19, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(powerSave.shouldPush());
        assertTrue(powerSave.getContent().contains("19%"));

        setBattery(20, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(powerSave.shouldPush());
        setBattery(19, 300, BatteryManager.BATTERY_STATUS_CHARGING);
        assertFalse(powerSave.shouldPush());

        setBattery(19, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // A power-save 29 minutes ago blocks the push; clearing it to 0 isolates the switch check.
        putUsage("last_power_save_time", now - TimeUnit.MINUTES.toMillis(29));
        assertFalse(powerSave.shouldPush());
        putUsage("last_power_save_time", 0L);
        PushSettings.setSwitch(PushType.POWER_SAVE, 0);
        assertFalse(powerSave.shouldPush());
    }

    @Test
    public void trashConditionsNeedPermissionIntervalAndSharedSwitch() {
        TrashCleanNotifyInfo trash = new TrashCleanNotifyInfo();
        IntervalTrashClearNotifyInfo interval = new IntervalTrashClearNotifyInfo();
        // Trash pushes need both storage permissions; read alone is not enough.
        assertFalse(trash.shouldPush());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(trash.shouldPush());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(trash.shouldPush());
        assertTrue(trash.getContent().contains("500.0 MB"));

        // A trash clean 4 minutes ago blocks both trash conditions; one 60 hours ago lets both
        // push, and the interval text shows 60 hours (2.5 days) as 2 days.
        putUsage("last_trash_clean_time", now - TimeUnit.MINUTES.toMillis(4));
        assertFalse(trash.shouldPush());
        assertFalse(interval.shouldPush());

        putUsage("last_trash_clean_time", now - TimeUnit.HOURS.toMillis(60));
        assertTrue(trash.shouldPush());
        assertTrue(interval.shouldPush());
        assertTrue(interval.getContent().contains("2 days"));

        // Both trash conditions share the TRASH_CLEAN switch.
        PushSettings.setSwitch(PushType.TRASH_CLEAN, 0);
        assertFalse(trash.shouldPush());
        assertFalse(interval.shouldPush());
    }

    @Test
    public void bigFileAndDuplicateNeedTheirGaps() {
        BigFileCleanNotify bigFile = new BigFileCleanNotify();
        // Big file pushes only once big_file_count reports files, and a clean 4 minutes ago blocks
        // it.
        assertFalse(bigFile.shouldPush());
        putUsage("big_file_count", 3);
        assertTrue(bigFile.shouldPush());
        putUsage("last_big_file_clean_time", now - TimeUnit.MINUTES.toMillis(4));
        assertFalse(bigFile.shouldPush());
        putUsage("last_big_file_clean_time", 0L);
        PushSettings.setSwitch(PushType.BIG_FILE_CLEAN, 0);
        assertFalse(bigFile.shouldPush());

        // No switch for duplicates: its own use and push gaps decide.
        DuplicateFileCleanInfo duplicate = new DuplicateFileCleanInfo();
        assertTrue(duplicate.shouldPush());
        // 23 hours since the last duplicate scan, or since the last push of condition 7, still
        // blocks the push.
        putUsage("last_duplicate_file_time", now - TimeUnit.HOURS.toMillis(23));
        assertFalse(duplicate.shouldPush());
        putUsage("last_duplicate_file_time", 0L);
        PushSettings.setLastPushTime(7, now - TimeUnit.HOURS.toMillis(23));
        assertFalse(duplicate.shouldPush());
    }

    @Test
    public void scheduleKeepsIntervalAndQuietHours() {
        // Index 0 with condition 1 pushed 29 minutes ago keeps the scheduler within its push
        // interval, so nothing is posted.
        PushSettings.setCurrentIndex(0);
        PushSettings.setLastPushTime(1, now - TimeUnit.MINUTES.toMillis(29));
        PushUtils.pushDueCondition(app());
        assertEquals(0, notificationCount());

        PushSettings.setLastPushTime(1, 0);
        // With the gap cleared, hour 7 is still blocked and hour 8 is allowed.
        setLocalHour(7);
        PushUtils.pushDueCondition(app());
        assertEquals(0, notificationCount());

        setLocalHour(8);
        PushUtils.pushDueCondition(app());
        assertEquals(1, notificationCount());
    }

    @Test
    public void roundRobinFromStoredIndexAndReset() throws Exception {
        // A three-condition list with no interval between pushes, and 80 percent of RAM used so
        // boost qualifies.
        putSetting("conditions", "[8,3,6]");
        putSetting("interval_millis", 0L);
        PushUtils.loadConditions();
        setUsedRam(80);

        // The stored index names the last condition pushed, so index 0 makes the scheduler try the
        // next one, boost at position 1, which becomes the new index.
        PushSettings.setCurrentIndex(0);
        PushUtils.pushDueCondition(app());
        assertEquals(1, PushSettings.getCurrentIndex());
        assertNotNull(notification(2 + 15));

        // Boost now waits its repeat minutes and big files found none: the turn wraps to wifi.
        PushUtils.pushDueCondition(app());
        assertEquals(0, PushSettings.getCurrentIndex());

        // An index past the end starts over from the first condition.
        PushSettings.setCurrentIndex(7);
        // An index of 7 is past the end of the three-entry list.
        PushUtils.pushDueCondition(app());
        assertEquals(0, PushSettings.getCurrentIndex());

        putSetting("conditions", "[6]");
        PushUtils.loadConditions();
        // With big files as the only condition and none found, nothing is pushed: the index stays
        // 0 and its last push time is unchanged.
        long before = PushSettings.getLastPushTime(6);
        PushUtils.pushDueCondition(app());
        assertEquals(0, PushSettings.getCurrentIndex());
        assertEquals(before, PushSettings.getLastPushTime(6));
    }

    @Test
    public void loadConditionsEmptyNormalAndBadConfig() throws Exception {
        putSetting("conditions", "[3,4]");
        PushUtils.loadConditions();
        assertEquals(2, conditionCount());

        // An empty setting leaves the previous two-entry list in place.
        putSetting("conditions", "");
        PushUtils.loadConditions();
        assertEquals(2, conditionCount());

        putSetting("conditions", "[5,99,6]");
        // 99 is not a known condition number, so loading throws; the 5 before it had already been
        // added, leaving one entry.
        assertThrows(IllegalArgumentException.class, PushUtils::loadConditions);
        assertEquals(1, conditionCount());
    }

    @Test
    public void floatWindowOnlyWhenEnabledAndPermitted() {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        ShadowSettings.setCanDrawOverlays(true);
        // With the float setting off, a due push posts only a notification even though overlays
        // are allowed.
        putSetting("float_window_enabled", false);
        PushUtils.pushDueCondition(app());
        assertEquals(1, notificationCount());
        assertTrue(windows.getViews().isEmpty());

        putSetting("float_window_enabled", true);
        // Interval 0 lets a second push follow right away, and this time it appears as a float
        // window.
        putSetting("interval_millis", 0L);
        PushUtils.pushDueCondition(app());
        assertEquals(1, windows.getViews().size());
    }
}
