/*
 * Opens monitor.db at schema version 1 and creates the monitornetwork table, one row per logged
 * request, every column TEXT except the auto-numbered id.
 */
package com.zalbelor.skymonitoring.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The network log store (monitor.db, table monitornetwork).
 */
public class MonitorDBHelper extends SQLiteOpenHelper {

    public MonitorDBHelper(Context context) {
        // Raising the version number above 1 makes onUpgrade run on existing installs.
        super(context, "monitor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS monitornetwork (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "requestUrl TEXT," +
                "responseCode TEXT," +
                "requestParam TEXT," +
                "responseResult TEXT," +
                "requestHeads TEXT," +
                "contentLength TEXT," +
                "responseMIMEType TEXT," +
                "encodingName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every stored log row is lost.
        db.execSQL("drop table if exists monitornetwork");
        onCreate(db);
    }
}
