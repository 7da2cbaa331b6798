/*
 * Creates the local SQLite schema behind the content provider: tables for photos, albums, timeline
 * months and loaded timeline times, plus three indexes on the photo table. The framework calls
 * onCreate when the database file is first made at schema version 1, and onCreate runs the four
 * table builders in order. onUpgrade is empty, so a version change performs no migration and
 * existing tables stay as they are. Each CREATE TABLE statement carries IF NOT EXISTS, but the
 * index statements do not.
 */
package com.nornevik.tv.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ProviderDbHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper, which compares it with the version stored in the
     * file to choose between onCreate and onUpgrade.
     */
    private static final int VERSION = 1;

    /**
     * The null factory selects the default cursor factory; name is the database file name chosen
     * by the caller.
     */
    ProviderDbHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /**
     * Builds a plain index statement named after the lowercased table and the column. For example,
     * ("photo", "type") gives "create index photo_type on photo (type);". Both names are pasted in
     * unquoted, so only fixed identifiers belong here.
     */
    private String createIndexSql(String table, String col) {
        StringBuilder sql = new StringBuilder();
        sql.append("create index ").append(table.toLowerCase()).append("_").append(col)
                .append(" on ").append(table).append(" (").append(col).append(");");
        return sql.toString();
    }

    private void createAlbumTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("album").append(" (")
                .append("_id INTEGER PRIMARY KEY autoincrement,")
                .append("albumid INTEGER,")
                .append("name TEXT,")
                .append("count INTEGER,")
                .append("lasttime INTEGER,")
                .append("cover1 TEXT,")
                .append("cover2 TEXT,")
                .append("cover3 TEXT,")
                .append("isshare INTEGER,")
                .append("sharekey TEXT,")
                .append("sharetime INTEGER)");
        db.execSQL(sql.toString());
    }

    private void createPhotoTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("photo").append(" (")
                .append("_id INTEGER PRIMARY KEY autoincrement, ")
                .append("albumid INTEGER, ")
                .append("gcid TEXT, ")
                .append("hostid INTEGER, ")
                .append("lasttime INTEGER, ")
                .append("path TEXT, ")
                .append("size INTEGER, ")
                .append("time TEXT, ")
                .append("type INTEGER)");
        db.execSQL(sql.toString());

        // These index statements have no IF NOT EXISTS clause, so running them again on the same
        // database raises an SQLite error; onCreate runs them once.
        db.execSQL(createIndexSql("photo", "type"));
        db.execSQL(createIndexSql("photo", "albumid"));
        db.execSQL(createIndexSql("photo", "path"));
    }

    /**
     * One row per year and month with a photo count. count and lasttime fall back to 0 when an
     * insert omits them, while a row missing year, month or time is rejected by the NOT NULL
     * constraints.
     */
    private void createTimelineTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("timeline")
                .append("(").append("_id INTEGER PRIMARY KEY autoincrement,")
                .append("year TEXT NOT NULL,")
                .append("month TEXT NOT NULL,")
                .append("count INTEGER NOT NULL DEFAULT 0,")
                .append("lasttime INTEGER NOT NULL DEFAULT 0,")
                .append("time TEXT NOT NULL")
                .append(")");
        db.execSQL(sql.toString());
    }

    private void createTimelineLoadedTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("timeline_loaded")
                .append("(").append("_id INTEGER PRIMARY KEY autoincrement,")
                .append("time TEXT NOT NULL,")
                .append("lasttime INTEGER NOT NULL DEFAULT 0")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction the first time the database is opened, so a
     * failing statement leaves no partial schema behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createPhotoTable(db);
        createAlbumTable(db);
        createTimelineTable(db);
        createTimelineLoadedTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
