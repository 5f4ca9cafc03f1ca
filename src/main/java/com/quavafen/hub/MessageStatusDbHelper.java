/*
 * Keeps one row per MAC, holding start and last values, in a single MessageStatus.db table.
 * loadAll reads every row, saveStatus inserts or overwrites by MAC, and deleteByMac removes one.
 */
package com.quavafen.hub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageStatusDbHelper extends SQLiteOpenHelper {
    public static final MessageColumns columns = new MessageColumns();

    private final String[] statusColumns = new String[] {
            "mac",
            "start",
            "last"
    };

    public MessageStatusDbHelper(Context context) {
        // Schema version 1 with an empty onUpgrade, so the table is only ever created by onCreate.
        super(context, "MessageStatus" + ".db", null, 1);
    }

    private String createTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ");
        sql.append("MessageStatus");
        sql.append(" (");
        sql.append("mac").append(" INTEGER PRIMARY KEY,");
        sql.append("start").append(" INTEGER NOT NULL, ");
        sql.append("last").append(" INTEGER NOT NULL)");

        return sql.toString();
    }

    public LaunchInfo[] loadAll() {
        final SQLiteDatabase db = getReadableDatabase();

        LaunchInfo[] entries = null;
        // An empty selection string adds no WHERE clause, so every row is returned, in no set
        // order.
        final Cursor cursor = db.query("MessageStatus", statusColumns, "", null, null, null, null);
        if (cursor != null) {
            // Sized from the cursor's count: an empty table gives an empty array, not null.
            entries = new LaunchInfo[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                final long mac = cursor.getLong(0);
                final long start = cursor.getLong(1);
                final long last = cursor.getLong(2);

                entries[i] = new LaunchInfo(mac, start, last);
                i++;
            }
            cursor.close();
        }

        db.close();

        return entries;
    }

    public void deleteByMac (long mac) {
        final SQLiteDatabase db = getWritableDatabase();
        db.delete("MessageStatus", "mac" + "=?", new String[] { Long.toString(mac) });
    }

    public void saveStatus(long mac, long start, long last) {
        final SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("mac", mac);
        cv.put("start", start);
        cv.put("last", last);
        // REPLACE on the mac primary key overwrites both start and last for a MAC already stored.
        db.insertWithOnConflict("MessageStatus", "mac", cv,
                SQLiteDatabase.CONFLICT_REPLACE);

        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
