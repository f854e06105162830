/*
 * Creates the app's version-1 SQLite file with two tables: SSIDs seen before, and apps with a lock
 * state, each keyed by a unique text column.
 */
package com.obsatra.clean.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. Callers open it for each operation and close it after.
 */
public class AppDatabase extends SQLiteOpenHelper {

    public AppDatabase(Context context) {
        super(context, "super_clean.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ssid (ssid TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE locked_app (package_name TEXT PRIMARY KEY, app_name TEXT, lock_state INTEGER)");
    }

    /**
     * It has no steps; it runs only when the version passed above rises past the one stored on
     * disk.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
