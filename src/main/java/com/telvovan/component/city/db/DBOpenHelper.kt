package com.telvovan.component.city.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.telvovan.http.City

/**
 * The pickers' city cache: one table City, filled from the region service.
 */
class DBOpenHelper(context: Context) : SQLiteOpenHelper(context, "wd_bigdata_city.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(City.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + City.TABLE_NAME)
        onCreate(db)
    }
}
