/*
 * Runs under Robolectric, which creates the manifest's application before the test, and checks
 * that both the app's singleton and AppContext point at that instance. It then resolves the
 * launcher intent through the package manager, to prove the manifest names MainActivity as the
 * entry point, and drives that activity through its startup, failing if the activity finishes
 * itself at once.
 */
package com.obsatra.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import com.obsatra.clean.application.SuperCleanApplication;
import com.obsatra.clean.ui.activity.MainActivity;
import com.obsatra.clean.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the host would: the application from the manifest, then the launcher screen.
 * Run alone (see README) it prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsApplicationThenLauncher() {
        SuperCleanApplication app = (SuperCleanApplication) RuntimeEnvironment.getApplication();
        // assertEquals on these objects compares identity, so this proves the application stored
        // itself in both places before any test code ran.
        assertEquals(app, SuperCleanApplication.getInstance());
        assertEquals(app, AppContext.getContext());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Flag 0 uses default matching; the result is null when no activity in this package
        // handles MAIN with the LAUNCHER category.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertNotNull(launcher);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        // setup runs create, start, post-create, resume and visible, so an exception in any of
        // those steps fails the test.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertFalse(activity.isFinishing());
        // Prints the application and activity class names, which is the output seen when this test
        // runs alone.
        System.out.println("started: " + app.getClass().getName() + ", then " + activity.getClass().getName());
    }
}
