/*
 * Robolectric tests for the lock-app tip. open registers a launcher entry labelled Notes for one
 * package, then launches the activity with the package to offer. lockedApp reads the locked_app
 * table back through AppDatabase. The tests check that confirming the dialog stores the app under
 * its label. They also check that closing, a package with no launcher entry, or no package at all
 * finish without storing anything.
 */
package com.obsatra.clean.ui.activity.lock;

import static com.obsatra.clean.work.push.PushTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.obsatra.clean.R;
import com.obsatra.clean.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockAppTipActivityTest {

    private static Activity open(String pkg) {
        // Only com.example.notes gets a launcher entry, so opening any other package, or none,
        // finds nothing to offer.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.notes";
        info.activityInfo.name = "com.example.notes.Main";
        info.nonLocalizedLabel = "Notes";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
        // The package to offer travels as the intent's package, not as an extra.
        return Robolectric.buildActivity(LockAppTipActivity.class, new Intent().setPackage(pkg)).setup().get();
    }

    private static String lockedApp() {
        // Both the database and the cursor are closed by try-with-resources; null means no row
        // exists for the package.
        try (AppDatabase database = new AppDatabase(app());
             Cursor cursor = database.getReadableDatabase().rawQuery("SELECT app_name FROM locked_app WHERE package_name = ?", new String[]{"com.example.notes"})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void lockStoresTheAppAndFinishes() {
        Activity activity = open("com.example.notes");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Lock Notes so that only you can open it?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        // Drains the main looper so work posted by the confirm click has run before the table and
        // the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", lockedApp());
        assertEquals("Notes is locked", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeOrNoLauncherFinishesWithoutLocking() {
        Activity activity = open("com.example.notes");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(lockedApp());

        // Clears dialogs from the first half, so a null latest dialog proves the two following
        // launches showed none.
        ShadowDialog.reset();
        assertTrue(open("com.example.nolauncher").isFinishing());
        assertTrue(open(null).isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
