/*
 * Writes locked-app records into the locked_app table of the app database.
 */
package com.obsatra.clean.work.manager.lock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obsatra.clean.database.AppDatabase;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.work.model.lock.LockedAppInfo;

/**
 * The locked apps, kept in the app's database.
 */
public class AppLockManager {

    private static final AppLockManager INSTANCE = new AppLockManager();

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the app as locked. replace tells whether a record already kept for its package is
     * overwritten.
     */
    public void lockApp(LockedAppInfo appInfo, boolean replace) {
        // Each call opens a new database helper, and try-with-resources closes it when the insert
        // ends.
        try (AppDatabase database = new AppDatabase(AppContext.getContext())) {
            ContentValues values = new ContentValues();
            values.put("package_name", appInfo.packageName);
            values.put("app_name", appInfo.appName);
            values.put("lock_state", appInfo.lockState);
            // Conflicts follow the table's own constraints. With CONFLICT_IGNORE a clash keeps the
            // old row and the insert returns -1; with CONFLICT_REPLACE the new values take its
            // place.
            database.getWritableDatabase().insertWithOnConflict("locked_app", null, values,
                    replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
