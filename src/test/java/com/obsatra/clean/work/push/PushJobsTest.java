/*
 * Robolectric tests for how a due push condition reaches the user: a TIME_TICK broadcast, a wifi
 * connect broadcast, PushActivity's dialog and the overlay float window. Notifications and clicks
 * from each of these lead to the condition's screen. Tests read posted notifications through
 * PushTestSupport by an id they build as the condition's number plus 15, and read started
 * activities from the application shadow. setUp reloads the condition list before each test, and
 * tearDown puts back the default time zone captured when the test instance was built.
 */
package com.obsatra.clean.work.push;

import static com.obsatra.clean.work.push.PushTestSupport.app;
import static com.obsatra.clean.work.push.PushTestSupport.notification;
import static com.obsatra.clean.work.push.PushTestSupport.notificationCount;
import static com.obsatra.clean.work.push.PushTestSupport.cancelAll;
import static com.obsatra.clean.work.push.PushTestSupport.setLocalHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obsatra.clean.R;
import com.obsatra.clean.database.SsidDao;
import com.obsatra.clean.ui.activity.BoostActivity;
import com.obsatra.clean.ui.activity.CoolingActivity;
import com.obsatra.clean.ui.activity.PushActivity;
import com.obsatra.clean.ui.activity.TrashClearActivity;
import com.obsatra.clean.ui.activity.WifiSafeActivity;
import com.obsatra.clean.work.push.info.BoostNotifyInfo;
import com.obsatra.clean.work.push.info.CoolingNotifyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Captured when the test instance is built, so tearDown can restore it whatever zone the test
     * set.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Reloads the condition list from the current settings, so each test starts from the
        // configured order.
        PushUtils.loadConditions();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void timeTickPushesFirstQualifyingConditionAsNotification() throws Exception {
        // Noon is outside the early hours in which PushRulesTest shows no push is made (hour 7
        // blocked, hour 8 allowed).
        setLocalHour(12);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();

        // Index -1 on a fresh install: the first condition of the config, interval trash clear.
        assertNotNull(notification(1 + 15));
        // The stored index moves to the pushed condition's position, and that condition's last
        // push time is stamped.
        assertEquals(0, PushSettings.getCurrentIndex());
        assertTrue(PushSettings.getLastPushTime(1) > 0);

        // A click on the notification reaches PushReceiver, which opens the target screen.
        notification(16).contentIntent.send();
        idle();
        Intent started = nextStarted();
        assertEquals(TrashClearActivity.class.getName(), started.getComponent().getClassName());
        // Masks the two flags out of the started intent, so other flags set alongside don't affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
    @Test
    public void pushActivityShowsDialogForItsCondition() {
        // The condition travels as the key_condition extra; the same intent is reused for all
        // three launches below.
        Intent intent = new Intent(app(), PushActivity.class).putExtra("key_condition", new BoostNotifyInfo());

        // Close dismisses and finishes, and no notification follows.
        PushActivity closed = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(closed.isFinishing());
        // Running the clock 8 seconds past the close shows that a closed dialog posts nothing,
        // even once its timeout would have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, notificationCount());

        // A click broadcasts the condition, which opens its screen.
        Robolectric.buildActivity(PushActivity.class, intent).setup();
        // The first child of this dialog's content frame is its root view, so the click below
        // lands on the dialog as a whole.
        dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(BoostActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Left alone until the timeout, it dismisses and posts the notification.
        PushActivity timedOut = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(dialog.isShowing());
        assertTrue(timedOut.isFinishing());
        // The timed-out dialog posts the boost notification, id 2 plus 15.
        assertNotNull(notification(2 + 15));

        // With no condition extra the activity finishes at once.
        assertTrue(Robolectric.buildActivity(PushActivity.class).setup().get().isFinishing());
    }

    @Test
    public void floatWindowClickCloseAndTimeout() {
        // Overlay drawing is reported as allowed, so pushCondition shows its float window, which
        // the window manager shadow lists.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));

        PushUtils.pushCondition(new CoolingNotifyInfo());
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        shown.get(0).performClick();
        idle();
        assertTrue(windows.getViews().isEmpty());
        assertEquals(CoolingActivity.class.getName(), nextStarted().getComponent().getClassName());

        PushUtils.pushCondition(new CoolingNotifyInfo());
        // Closing removes the window, and waiting past the timeout still posts no notification.
        windows.getViews().get(0).findViewById(R.id.iv_close).performClick();
        assertTrue(windows.getViews().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(notification(3 + 15));

        PushUtils.pushCondition(new CoolingNotifyInfo());
        // Left alone for 8 seconds, the window removes itself and the cooling notification is
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(windows.getViews().isEmpty());
        assertNotNull(notification(3 + 15));
    }

    /** Connects to a network by name, or to one whose name can't be read (null). */
    private static void connect(String ssid) throws Exception {
        // Zeroes the receiver's private static lastTriggerTime by reflection, so successive
        // connects in one test all start from the same value.
        java.lang.reflect.Field trigger = PushUtils.WifiPushReceiver.class.getDeclaredField("lastTriggerTime");
        trigger.setAccessible(true);
        trigger.setLong(null, 0);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            // Without this, the info keeps whatever SSID ShadowWifiInfo starts with.
            shadowOf(info).setSSID(ssid);
        }
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                1, 0, true, NetworkInfo.State.CONNECTED);
        // The receiver is reached through a connected network-state broadcast carrying this
        // NetworkInfo, and the looper is drained so it has run before connect returns.
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
        idle();
    }

    @Test
    public void wifiPushOnlyForNewNetwork() throws Exception {
        connect("home");
        assertNotNull(notification(8 + 15));
        // The network is recorded in its quoted form, which is why the lookups and the later save
        // use quotes.
        assertTrue(SsidDao.getInstance().isConnected("\"home\""));
        notification(23).contentIntent.send();
        idle();
        assertEquals(WifiSafeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Reconnecting to a known network, or to one with no readable name, posts nothing.
        for (String ssid : new String[]{"home", null}) {
            cancelAll();
            connect(ssid);
            assertEquals(0, notificationCount());
        }

        // A network saved beforehand counts as known too.
        SsidDao.getInstance().save("\"office\"");
        cancelAll();
        connect("office");
        assertEquals(0, notificationCount());

        // With wifi pushes turned off, a new network gets neither a notification nor a record.
        PushTestSupport.putSetting("wifi_push_enabled", false);
        connect("cafe");
        assertEquals(0, notificationCount());
        assertFalse(SsidDao.getInstance().isConnected("\"cafe\""));
    }
}
