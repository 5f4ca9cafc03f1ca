/*
 * Stores message blobs in an SQLite database whose file name embeds the given MAC. Persist keeps
 * messages keyed by seq, State keeps one message per sender type, sender id and state id, and
 * Summary holds the LastSeq marker. Each save, delete and load method opens the database, runs one
 * statement or query, and closes it again.
 */
package com.quavafen.hub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.protocol.ReportEntry;
import app.time.ByteUtil;

public class MessageDbHelper extends SQLiteOpenHelper {
    /**
     * Read by loadMessagesSince for either message table, since both have seq and data columns.
     */
    private final String[] persistColumns = new String[] {
            "seq",
            "data"
    };
    private final String[] summaryColumns = new String[] {
            "key",
            "value"
    };
    private final String[] summaryValueColumns = new String[] {
            "value"
    };

    public static final QWHADatabaseColumns tables = new QWHADatabaseColumns();

    public static String dbName(long mac) {
        return "Messages_" + ByteUtil.longToHex(mac, 16) + ".db";
    }

    public MessageDbHelper(long mac, Context context) {
        // Schema version 1 with an empty onUpgrade, so the tables are created once by onCreate and
        // never migrated.
        super(context, dbName(mac), null, 1);
    }

    private String createPersistTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ");
        sql.append("Persist").append(" (");
        // An INTEGER PRIMARY KEY aliases SQLite's rowid, so seq values are unique within Persist.
        sql.append("seq").append(" INTEGER PRIMARY KEY,");
        sql.append("data").append(" BLOB NOT NULL");
        sql.append(")");

        return sql.toString();
    }

    private String createStateTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ");
        sql.append("State").append(" (");
        // seq is UNIQUE while the primary key is the sender type, sender id and state id triple,
        // so an insert can collide on either one.
        sql.append("seq").append(" INTEGER UNIQUE,");
        sql.append("data").append(" BLOB NOT NULL,");
        sql.append("senderType").append(" INTEGER NOT NULL,");
        sql.append("senderId").append(" INTEGER NOT NULL,");
        sql.append("stateId").append(" INTEGER NOT NULL,");
        sql.append("PRIMARY KEY (");
        sql.append("senderType").append(",");
        sql.append("senderId").append(",");
        sql.append("stateId").append("))");

        return sql.toString();
    }

    private String createSummaryTable() {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ");
        sql.append("Summary").append(" (");
        sql.append("key").append(" TEXT PRIMARY KEY,");
        sql.append("value").append(" INTEGER NOT NULL");
        sql.append(")");

        return sql.toString();
    }

    /**
     * Matches the same three values saveState writes: the unit's ordinal, the count and the mode,
     * bound as strings against the INTEGER columns.
     */
    public void deleteState(ReportEntry entry) {
        final SQLiteDatabase db = getWritableDatabase();

        final String whereClause = "senderType" +
                "=? AND " + "senderId" +
                "=? AND " + "stateId" + "=?";
        final String[] selectionArgs = new String[] {
                Integer.toString(entry.start.unit.ordinal()),
                Integer.toString(entry.start.count),
                Short.toString(entry.mode)
        };

        db.delete("State", whereClause, selectionArgs);
        db.close();
    }

    public void saveLastSeq(long seq) {
        final SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        // REPLACE on the key column keeps a single LastSeq row that each call overwrites.
        cv.put("key", "LastSeq");
        cv.put("value", seq);
        db.insertWithOnConflict("Summary", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        db.close();
    }

    public void savePersist(ReportEntry entry, byte[] message) {
        final SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("seq", entry.hash);
        cv.put("data", message);

        // IGNORE keeps the first row for a given hash: saving a second message with the same seq
        // leaves the stored one unchanged.
        db.insertWithOnConflict("Persist", "seq", cv,
                SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public void saveState(ReportEntry entry, byte[] message) {
        final SQLiteDatabase db = getWritableDatabase();

        final ContentValues cv = new ContentValues();
        cv.put("seq", entry.hash);
        cv.put("senderType", entry.start.unit.ordinal());
        cv.put("senderId", entry.start.count);
        cv.put("stateId", entry.mode);
        cv.put("data", message);

        // REPLACE deletes any row that clashes on the triple or on seq, so a newer report for the
        // same sender and state overwrites the old one.
        db.insertWithOnConflict("State", "seq", cv,
                SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public TimedPayload[] loadMessagesSince(String tableName, long seq) {
        final SQLiteDatabase db = getReadableDatabase();

        TimedPayload[] entries = null;
        // seq is appended as a number literal and rows come back highest seq first; for example,
        // seq 0 returns every row whose seq is above 0.
        Cursor cursor = db.query(tableName, persistColumns, "seq" + ">" + Long.toString(seq),
                null, null, null, "seq" + " DESC");
        if (cursor != null) {
            // The array is sized from the cursor's count, so no match gives an empty array; null
            // is returned only if query returns null.
            entries = new TimedPayload[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                // Column 0 is seq, which TimedPayload receives as its first argument.
                final long timestamp = cursor.getLong(0);
                final byte[] data = cursor.getBlob(1);
                entries[i] = new TimedPayload(timestamp, data);
                i++;
            }
            cursor.close();
        }

        db.close();
        return entries;
    }

    public long getLastSeq() {
        final SQLiteDatabase db = getReadableDatabase();

        // Returns 0 when no LastSeq row has been saved, the same value a stored 0 gives.
        long lastSeq = 0;
        final Cursor cursor = db.query("Summary", summaryValueColumns,
                "key" + "=?",
                new String[] { "LastSeq" }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                lastSeq = cursor.getLong(0);
            }
            cursor.close();
        }

        db.close();
        return lastSeq;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createPersistTable());
        sqLiteDatabase.execSQL(createStateTable());
        sqLiteDatabase.execSQL(createSummaryTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
