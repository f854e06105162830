/*
 * Records and looks up known Wi-Fi SSIDs in the ssid table, opening and closing its own database
 * helper on every call.
 */
package com.obsatra.clean.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsatra.clean.util.AppContext;

/**
 * The Wi-Fi networks the device has connected to before, by SSID.
 */
public class SsidDao {

    private static final SsidDao INSTANCE = new SsidDao();

    public static SsidDao getInstance() {
        return INSTANCE;
    }

    public boolean isConnected(String ssid) {
        // The resources close in reverse order, the cursor before the database. A row found means
        // the SSID was saved before.
        try (AppDatabase database = new AppDatabase(AppContext.getContext());
             Cursor cursor = database.getReadableDatabase().rawQuery("SELECT 1 FROM ssid WHERE ssid = ?", new String[]{ssid})) {
            return cursor.moveToFirst();
        }
    }

    public void save(String ssid) {
        try (AppDatabase database = new AppDatabase(AppContext.getContext())) {
            ContentValues values = new ContentValues();
            values.put("ssid", ssid);
            // Saving an SSID that is already present is ignored rather than failing, because of
            // the primary key and CONFLICT_IGNORE.
            database.getWritableDatabase().insertWithOnConflict("ssid", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
