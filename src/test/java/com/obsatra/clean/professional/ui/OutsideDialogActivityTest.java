/*
 * Opens OutsideDialogActivity through its createIntent with a package and a numeric type, then
 * reads the dialog it shows: the type picks the message and the screen that the action button
 * opens. Battery state and usage settings are prepared through PushTestSupport before opening,
 * because the message is built from them when the activity is created. The action button finishes
 * the activity and starts its target, which the application shadow records; showing a dialog also
 * records push and usage times, except when pushes are turned off.
 */
package com.obsatra.clean.professional.ui;

import static com.obsatra.clean.work.push.PushTestSupport.app;
import static com.obsatra.clean.work.push.PushTestSupport.putUsage;
import static com.obsatra.clean.work.push.PushTestSupport.setBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.activity.CoolingActivity;
import com.obsatra.clean.ui.activity.PowerSaveScanActivity;
import com.obsatra.clean.ui.activity.TrashClearActivity;
import com.obsatra.clean.ui.activity.UnInstallClearActivity;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushTestSupport;

import lib.core.app.data.UsageStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OutsideDialogActivityTest {

    private Activity activity;

    private Dialog open(String pkg, int type) {
        activity = Robolectric.buildActivity(OutsideDialogActivity.class,
                OutsideDialogActivity.createIntent(app(), pkg, type)).setup().get();
        // The latest dialog shown during the test, or null when none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Clicks the dialog's action button and returns the screen it opened. */
    private Intent clickAction(Dialog dialog) {
        dialog.findViewById(R.id.btn_positive).performClick();
        // Runs the posted work of the click before the activity's state and the started intent are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Pops the next intent the app started; null when nothing was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void coolingDialogOpensCooling() {
        // The platform reports battery temperature in tenths of a degree Celsius, so 370 is shown
        // as 37°C.
        setBattery(50, 370, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Type 1003 is the cooling dialog and needs no package.
        Dialog dialog = open(null, 1003);
        assertTrue(dialog.isShowing());
        assertTrue(message(dialog).contains("37°C"));
        // Showing it records a time for push type 4 and for the usage key cool.
        assertTrue(PushSettings.getLastPushTime(4) > 0);
        assertTrue(UsageStats.getLastTime("cool") > 0);
        assertEquals(CoolingActivity.class.getName(), clickAction(dialog).getComponent().getClassName());
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        // Unit 1 selects Fahrenheit, so 37°C converts to 98.6 and the message shows 98°F, with the
        // fraction dropped.
        putUsage("temperature_unit", 1);
        setBattery(15, 370, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(message(open(null, 1003)).contains("98°F"));

        // Type 1004 shows the battery level from setBattery and records a time for push type 5.
        Dialog dialog = open(null, 1004);
        assertTrue(message(dialog).contains("15%"));
        assertTrue(PushSettings.getLastPushTime(5) > 0);
        assertEquals(PowerSaveScanActivity.class.getName(), clickAction(dialog).getComponent().getClassName());

        // 2048 bytes in a nested folder under the package's cache, which CleanManager sums
        // recursively.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.whatsapp/cache/media");
        assertTrue(cache.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        dialog = open("com.whatsapp", 1001);
        // 2048 bytes is exactly 2.0 KB at 1024 bytes per KB.
        assertTrue(message(dialog).contains("2.0 KB"));
        Intent professional = clickAction(dialog);
        assertEquals(ProfessionalMainActivity.class.getName(), professional.getComponent().getClassName());
        // The package is passed on to the next screen under the package_name extra.
        assertEquals("com.whatsapp", professional.getStringExtra("package_name"));

        // Type 1002 names the package in its message and leads to TrashClearActivity.
        dialog = open("com.example.notes", 1002);
        assertTrue(message(dialog).contains("com.example.notes"));
        assertEquals(TrashClearActivity.class.getName(), clickAction(dialog).getComponent().getClassName());

        // Type 4 leads to UnInstallClearActivity with the package passed on as well.
        Intent uninstall = clickAction(open("com.example.gone", 4));
        assertEquals(UnInstallClearActivity.class.getName(), uninstall.getComponent().getClassName());
        assertEquals("com.example.gone", uninstall.getStringExtra("package_name"));
    }

    @Test
    public void closeFinishesAndUnknownTypeShowsNothing() {
        // With pushes disabled the dialog still shows, but no push time is recorded.
        PushTestSupport.putSetting("enabled", false);
        Dialog dialog = open(null, 1004);
        assertEquals(0, PushSettings.getLastPushTime(5));
        // Close finishes the activity without starting any other screen.
        dialog.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Resetting clears the dialog shown above, so the null below comes only from type 7.
        ShadowDialog.reset();
        // A type outside the known set shows no dialog.
        assertNull(open("com.example.notes", 7));
    }
}
