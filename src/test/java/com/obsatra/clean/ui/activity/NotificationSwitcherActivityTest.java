/*
 * Checks the notification settings screen: each row's switch shows the value stored in
 * PushSettings when the screen opens, and a user click stores the new value, changes what the push
 * rules allow and logs an event. Stored values are 1 for on and 0 for off, as the values after
 * each click show.
 */
package com.obsatra.clean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.obsatra.clean.R;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;
import com.obsatra.clean.work.push.info.CoolingNotifyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationSwitcherActivityTest {

    @Test
    public void rowsShowStoredSwitchesAndUserTogglesStoreThem() {
        // Power save is turned off beforehand; CPU is left unset, so its row shows the default.
        PushSettings.setSwitch(PushType.POWER_SAVE, 0);
        NotificationSwitcherActivity activity = Robolectric.buildActivity(NotificationSwitcherActivity.class).setup().get();
        assertEquals(activity.getString(R.string.txt_notification_setting), activity.getTitle());
        CompoundButton cpu = activity.findViewById(R.id.item_cpu_remind);
        // Never set, yet checked: an unset switch reads as on.
        assertTrue(cpu.isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.item_power_save_remind)).isChecked());
        // Showing the stored state is not a toggle: nothing is logged.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").isEmpty());

        // The click stores 0, and CoolingNotifyInfo then declines to push, so this switch controls
        // the cooling notification.
        cpu.performClick();
        assertEquals(0, PushSettings.getSwitch(PushType.CPU));
        assertFalse(new CoolingNotifyInfo().shouldPush());
        // The event names the feature, the setting and the switch that was turned off.
        assertEquals("feature set_notification_setting cooler_close", ShadowLog.getLogsForTag("EventTracker").get(0).msg);

        activity.findViewById(R.id.item_power_save_remind).performClick();
        // The power save switch goes from 0 to 1 when clicked.
        assertEquals(1, PushSettings.getSwitch(PushType.POWER_SAVE));
    }
}
