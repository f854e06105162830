/*
 * Checks InsertAdHandlerActivity, the host that shows an interstitial for a given scene, unit id
 * and source: its static start is called, and the activity is then built from the intent that call
 * recorded. Once an ad is showing, the host finishes two seconds later or as soon as it pauses;
 * with nothing to show, it finishes during setup and opens no dialog.
 */
package com.obsatra.clean.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InsertAdHandlerActivityTest {

    /** Starts the host as the app does and builds the activity from the intent it started. */
    private static ActivityController<InsertAdHandlerActivity> start(String scene, String posid, int source) {
        InsertAdHandlerActivity.start(scene, posid, source);
        // Under Robolectric, startActivity only records the intent, so the activity is built from
        // the same extras the app puts in.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(InsertAdHandlerActivity.class, intent).setup();
    }

    @Test
    public void showsInterstitialThenFinishesTwoSecondsLaterOrOnPause() {
        InsertAdHandlerActivity host = start("clean_done", "unit-1", 1).get();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(host.isFinishing());
        // 1900 ms is not yet enough; 100 ms more reaches 2000 ms and the host finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(host.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(host.isFinishing());

        // A second host with another unit id checks that pausing finishes it before the timer runs
        // out.
        ActivityController<InsertAdHandlerActivity> paused = start("clean_done", "unit-2", 2);
        assertFalse(paused.get().isFinishing());
        assertTrue(paused.pause().get().isFinishing());
    }

    @Test
    public void finishesAtOnceWithoutAnAdToShow() {
        // Empty scene, empty posid, unknown source, and a posid whose load fails (blank).
        assertTrue(start("", "unit-1", 1).get().isFinishing());
        assertTrue(start("clean_done", "", 1).get().isFinishing());
        assertTrue(start("clean_done", "unit-1", 3).get().isFinishing());
        assertTrue(start("clean_done", " ", 2).get().isFinishing());
        // None of the four starts showed a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
