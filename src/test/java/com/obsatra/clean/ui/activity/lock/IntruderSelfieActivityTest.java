/*
 * Robolectric tests for the intruder selfie screen. Each test seeds some state first: the front
 * camera feature, a CAMERA grant or denial, photo files in the selfie folder, or the stored
 * enabled flag. It then builds the activity through start and drives it with clicks, menu actions
 * and direct permission results. The tapSwitch and request helpers let switch tests check both the
 * checkbox and whether a runtime CAMERA request was made. writePhoto's width and age let the grid
 * tests tell files apart by size and order. Toasts are read through ShadowToast, and started
 * screens through the application shadow.
 */
package com.obsatra.clean.ui.activity.lock;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatra.clean.R;
import com.obsatra.clean.prefs.lock.SelfieSettings;
import com.obsatra.clean.ui.activity.MainActivity;
import com.obsatra.clean.ui.widget.lock.DetailSwitchItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieActivityTest {

    /**
     * This is the expected toast text for both a missing front camera and a refused CAMERA
     * permission, so both paths are checked against one string.
     */
    private static final String UNAVAILABLE = "Camera unavailable. Intruder selfie can't be turned on.";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts on a device that reports a front camera; noCameraShowsToastAndStaysOff
        // turns it off again before starting the activity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
    }

    /**
     * setup() runs the activity through create, start and resume; from is passed to createIntent
     * and decides where back leads, as backFromOutsideOpensMainFirst shows.
     */
    private IntruderSelfieActivity start(String from) {
        return Robolectric.buildActivity(IntruderSelfieActivity.class,
                IntruderSelfieActivity.createIntent(app, from)).setup().get();
    }

    /** Writes a square PNG of the given width into the intruder folder, modified minutesAgo. */
    private static void writePhoto(String name, int width, int minutesAgo) throws IOException {
        // The width is used for both sides, so a test can tell which file the preview decoded by
        // its bitmap width.
        File file = new File(SelfieSettings.getSelfieDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Backdates the file by minutesAgo minutes; the L keeps the product in long arithmetic, so
        // 20 gives 1,200,000 ms before now, and the grid's newest-first order follows these times.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
    }

    private static CheckBox tapSwitch(IntruderSelfieActivity activity) {
        DetailSwitchItem item = activity.findViewById(R.id.item_selfie_switch);
        // Clicks the whole switch item rather than the checkbox, as a user taps the row; the
        // returned checkbox lets callers assert the resulting state.
        item.performClick();
        return item.getCheckBox();
    }

    private static PermissionsRequest request(IntruderSelfieActivity activity) {
        // Null means the activity never asked for a runtime permission, which several tests
        // assert.
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void switchShowsSettingAndTogglesWithPermissionHeld() {
        // With the flag already on and CAMERA held, the switch must open checked, and each tap
        // must flip both the checkbox and the stored setting without any permission request.
        SelfieSettings.setSelfieEnabled(true);
        shadowOf(app).grantPermissions(CAMERA);
        IntruderSelfieActivity activity = start(null);
        assertEquals("Intruder Selfie", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        DetailSwitchItem item = activity.findViewById(R.id.item_selfie_switch);
        assertTrue(item.getCheckBox().isChecked());

        assertFalse(tapSwitch(activity).isChecked());
        assertFalse(SelfieSettings.isSelfieEnabled());
        assertTrue(tapSwitch(activity).isChecked());
        assertTrue(SelfieSettings.isSelfieEnabled());
        assertNull(request(activity));
    }

    @Test
    public void photosLoadNewestFirstAndPreview() throws IOException {
        // Three files are written at 20, 10 and 30 minutes old; the text file is ignored, so the
        // grid holds two items, and new.jpg (width 16, newest) must sit at position 0 even though
        // its content is PNG.
        writePhoto("old.png", 8, 20);
        writePhoto("new.jpg", 16, 10);
        writePhoto("notes.txt", 4, 30);
        assertTrue(SelfieSettings.hasNewSelfie());

        IntruderSelfieActivity activity = start(null);
        // Opening the screen clears the new-selfie mark that the written files set.
        assertFalse(SelfieSettings.hasNewSelfie());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getItemDecorationCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        View preview = activity.findViewById(R.id.fl_preview);
        assertEquals(View.GONE, preview.getVisibility());
        // Tapping position 0 must show the preview with the 16-wide bitmap; a tap on the preview
        // frame hides it again.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        ImageView image = activity.findViewById(R.id.iv_preview);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        preview.performClick();
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void deleteAllEmptiesFolderAndGridOnce() throws IOException {
        writePhoto("a.png", 8, 10);
        IntruderSelfieActivity activity = start(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Drains the main looper so work the activity posted during setup has run before the
        // toolbar menu is used.
        shadowOf(Looper.getMainLooper()).idle();

        toolbar.getMenu().performIdentifierAction(R.id.action_delete_all, 0);
        assertEquals(0, SelfieSettings.getSelfieDir().listFiles().length);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("All intruder photos deleted", ShadowToast.getTextOfLatestToast());

        // A second delete-all on the now empty folder shows no further toast, so the count stays
        // at one.
        toolbar.getMenu().performIdentifierAction(R.id.action_delete_all, 0);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backFromOutsideOpensMainFirst() {
        // Launched with the from-outside marker, back starts MainActivity before finishing.
        IntruderSelfieActivity outside = start("intent_from_out_app");
        outside.onBackPressed();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(outside.isFinishing());

        // From inside the app the toolbar's navigation button just leaves.
        IntruderSelfieActivity inside = start("intent_from_in_app");
        ViewGroup toolbar = inside.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which is where the navigation button
        // sits, instead of looking it up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(inside.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noCameraShowsToastAndStaysOff() {
        // Without a front camera the switch stays off even with CAMERA granted, a toast explains
        // why, and no permission is requested.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
        shadowOf(app).grantPermissions(CAMERA);
        IntruderSelfieActivity activity = start(null);

        assertFalse(tapSwitch(activity).isChecked());
        assertFalse(SelfieSettings.isSelfieEnabled());
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertNull(request(activity));
    }

    @Test
    public void missingPermissionIsRequestedAndGrantTurnsOn() {
        shadowOf(app).denyPermissions(CAMERA);
        IntruderSelfieActivity activity = start(null);
        // The tap only asks for CAMERA; the checkbox stays unchecked until a result arrives.
        CheckBox box = tapSwitch(activity);
        PermissionsRequest request = request(activity);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        assertFalse(box.isChecked());

        // An interrupted request answers with no results and changes nothing.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertFalse(box.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The shadow grant is made before the result is delivered, so the permission state and the
        // granted result agree.
        shadowOf(app).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(box.isChecked());
        assertTrue(SelfieSettings.isSelfieEnabled());
    }

    @Test
    public void denialShowsToastAndOpensSettingsWhenSystemWillNotAskAgain() {
        shadowOf(app).denyPermissions(CAMERA);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        IntruderSelfieActivity activity = start(null);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // While the system would still show a rationale, a denial only toasts and no settings
        // screen is opened.
        packageManager.setShouldShowRequestPermissionRationale(CAMERA, true);
        CheckBox box = tapSwitch(activity);
        // Clears anything started so far, so the check after the result sees only what the denial
        // itself started.
        shadowOf(app).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request(activity).requestCode, new String[]{CAMERA}, denied);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the rationale off the system will not ask again, so the denial toasts and also
        // opens this app's details page in system settings, addressed by a package: URI.
        packageManager.setShouldShowRequestPermissionRationale(CAMERA, false);
        tapSwitch(activity);
        shadowOf(app).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request(activity).requestCode, new String[]{CAMERA}, denied);
        assertEquals(2, ShadowToast.shownToastCount());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obsatra.clean", settings.getDataString());
        // After both denials the switch and the stored setting remain off.
        assertFalse(box.isChecked());
        assertFalse(SelfieSettings.isSelfieEnabled());
    }
}
