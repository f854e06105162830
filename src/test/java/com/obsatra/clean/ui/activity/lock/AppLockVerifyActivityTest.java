/*
 * Drives AppLockVerifyActivity with a stored password of 1234, entering passwords through the
 * keyboard's done action. Intent extras name the locked package and an optional intent to launch
 * after unlocking, and the tests check what the activity starts, counts and logs: unlocking
 * another app is counted and may show a new selfie, while unlocking this app's own lock moves on
 * to its launch intent. They also follow the failure count through its warnings and reset prompt,
 * the ways of reaching the password reset, and the fingerprint path through the platform's
 * FingerprintManager shadow.
 */
package com.obsatra.clean.ui.activity.lock;

import static com.obsatra.clean.work.push.PushTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatra.clean.R;
import com.obsatra.clean.prefs.AppPrefs;
import com.obsatra.clean.prefs.lock.SelfieSettings;
import com.obsatra.clean.ui.activity.MainActivity;
import com.obsatra.clean.ui.activity.lock.permission.PermissionTransitionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppLockVerifyActivityTest {

    private AppLockVerifyActivity activity;

    @Before
    public void setUp() {
        // The password is written straight into lock_settings before each test; apply is enough
        // because later reads use the same in-memory preferences.
        app().getSharedPreferences("lock_settings", Context.MODE_PRIVATE).edit().putString("password", "1234").apply();
    }

    private void open(String pkg, Intent launchIntent) {
        Intent intent = new Intent(app(), AppLockVerifyActivity.class)
                .putExtra("lock_pkg_name", pkg).putExtra("launch_intent", launchIntent);
        activity = Robolectric.buildActivity(AppLockVerifyActivity.class, intent).setup().get();
    }

    private void enter(String password) {
        EditText input = activity.findViewById(R.id.et_password);
        input.setText(password);
        // The done action submits the entry the way pressing done on the keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private String hint() {
        return ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString();
    }

    private static String nextStarted() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightPasswordUnlocksOtherAppAndShowsNewSelfie() throws Exception {
        File dir = SelfieSettings.getSelfieDir();
        // A file in the selfie folder stands for an intruder photo, which is why
        // ShowSelfiePhotoActivity opens after the unlock.
        assertTrue(dir.mkdirs() && new File(dir, "intruder.jpg").createNewFile());
        open("com.example.notes", null);
        assertEquals("com.example.notes", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        enter("1234");
        assertTrue(activity.isFinishing());
        assertEquals(1, AppPrefs.getUnlockCount());
        // The unlock event is the third line logged under EventTracker in this test.
        assertEquals("app_lock app_unlocked com.example.notes", ShadowLog.getLogsForTag("EventTracker").get(2).msg);
        assertEquals(ShowSelfiePhotoActivity.class.getName(), nextStarted());
    }

    @Test
    public void ownLockGoesOnToLaunchIntentUncounted() {
        // The package is this app's own, so the launch intent is started and the unlock is not
        // counted.
        open("com.obsatra.clean", new Intent(app(), MainActivity.class));
        enter("1234");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(0, AppPrefs.getUnlockCount());
    }

    @Test
    public void failuresWarnFromThirdAndOfferResetAtFifth() {
        open("com.example.notes", null);
        enter("1");
        enter("2");
        // The first two misses show the plain warning.
        assertEquals("Wrong password", hint());
        enter("3");
        // The third miss switches to the forgotten-password hint.
        assertEquals("Forgot your password?", hint());
        enter("4");
        // The fourth miss shows no dialog yet.
        assertNull(ShadowDialog.getLatestDialog());
        enter("5");
        // The fifth miss reaches maxFailedAttempts, whose default in SuperLock is 5, and shows the
        // reset dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_positive).performClick();
        // The positive button opens ResetPasswordActivity.
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The count starts over after the prompt, and after any success.
        enter("6");
        // Two misses after the prompt give the plain warning again, so the count restarted at 0.
        enter("7");
        assertEquals("Wrong password", hint());
        // Called directly with result 1 and type 1, this resets the count, and the activity is
        // still not finishing at the end of the test.
        activity.onVerifySuccess(1, 1);
        enter("8");
        enter("9");
        assertEquals("Wrong password", hint());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgetLinkMenuAndPermissionBanner() {
        open("com.obsatra.clean", null);
        activity.findViewById(R.id.tv_forget_password).performClick();
        Intent reset = shadowOf(app()).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so false proves the activity set other_app for
        // its own lock.
        assertFalse(reset.getBooleanExtra("other_app", true));

        activity.findViewById(R.id.iv_menu).performClick();
        // The menu icon shows the popup menu, and tapping the menu closes it and opens the
        // password reset.
        activity.findViewById(R.id.popup_menu).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), nextStarted());

        View banner = activity.findViewById(R.id.tv_permission_banner);
        // The banner is visible in this test environment; tapping it opens
        // PermissionTransitionActivity and finishes the lock screen.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(PermissionTransitionActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintMatchMissAndError() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(FingerprintManager.class));
        // Reporting hardware and an enrolled fingerprint makes the activity start listening for a
        // fingerprint when it opens.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        open("com.example.notes", null);

        fingerprints.authenticationFails();
        assertEquals("Fingerprint not recognized", hint());
        // 5 is the platform's canceled code, which leaves the hint unchanged; 7, the lockout code,
        // clears it.
        activity.onFingerprintError(5, "canceled");
        assertEquals("Fingerprint not recognized", hint());
        activity.onFingerprintError(7, "lockout");
        assertEquals("", hint());

        // A fresh screen, because a successful match finishes the activity.
        open("com.example.notes", null);
        fingerprints.authenticationSucceeds();
        assertTrue(activity.isFinishing());
    }
}
