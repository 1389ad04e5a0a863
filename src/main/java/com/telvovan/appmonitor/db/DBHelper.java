/*
 * Creates the single SQLite table that stores one row per recorded network request, with the
 * request and response details as text and the duration as an integer.
 */
package com.telvovan.appmonitor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    DBHelper(Context context) {
        // Version 3 of the file appmonitor.db; raising this number makes SQLiteOpenHelper call
        // onUpgrade on existing installs.
        super(context, "appmonitor.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS network_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id TEXT," +
                "use_time TEXT," +
                "network_status TEXT," +
                "app_version TEXT," +
                "start_time TEXT," +
                "end_time TEXT," +
                "took_time INTEGER," +
                "request_url TEXT," +
                "relative_url TEXT," +
                "request_timeout TEXT," +
                "request_method TEXT," +
                "request_header_fields TEXT," +
                "request_body TEXT," +
                "response_mime_type TEXT," +
                "response_content_length TEXT," +
                "response_encoding_name TEXT," +
                "response_suggested_filename TEXT," +
                "response_status_code TEXT," +
                "response_header_fields TEXT," +
                "response_data TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored request row instead of migrating it, then rebuilds the
        // current schema through onCreate.
        db.execSQL("drop table if exists network_table");
        onCreate(db);
    }
}
