/*
 * Stores and reads City records in a local SQLite table opened through DBOpenHelper. saveCities
 * writes a batch in one transaction, and the query methods turn each cursor row into a City
 * through cursorToCity. searchCity loads the city-level rows and matches a keyword against their
 * names. Each public method opens the database itself and closes it before returning, so calls
 * share no open handle.
 */
package com.telvovan.component.city.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.telvovan.http.City

class DBManager(private val context: Context) {
    private var dbHelper: DBOpenHelper = DBOpenHelper(context)

    fun saveCities(cityList: List<City>): Boolean {
        val database = dbHelper.writableDatabase
        // The whole batch commits together, and if any row throws, endTransaction rolls back every
        // row of this call and false is returned.
        database.beginTransaction()
        try {
            for (city in cityList) {
                val values = ContentValues()
                values.put(City.ID, city.id)
                values.put(City.NAME, city.name)
                values.put(City.PARENT_ID, city.parentId)
                values.put(City.PINYIN, city.pinyin)
                values.put(City.PARENT_NAME, city.parentName)
                values.put(City.PY, city.pinyin)
                values.put(City.LEVEL, city.level)
                values.put(City.CHILDCOUNT, city.childCount)
                values.put(City.REGION_CODE, city.regionCode)
                // A row that collides with an existing unique key replaces that row instead of
                // making the insert fail.
                database.replace(City.TABLE_NAME, null, values)
            }
            database.setTransactionSuccessful();
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction();
            // Because the database is closed here, the next call opens it again through the
            // helper.
            database.close()
        }
        return false
    }

    fun queryCityById(id: String?): City? {
        var city: City? = null
        // A null id returns null without opening the database.
        if (id == null) return city
        val database = dbHelper.readableDatabase
        val sql = "select * from ${City.TABLE_NAME} where ${City.ID} = ?"

        // The id is passed as a bound argument instead of being spliced into the SQL, and only the
        // first matching row is read.
        val cursor: Cursor = database.rawQuery(sql, arrayOf(id))
        if (cursor.moveToNext()) {
            city = cursorToCity(cursor)
        }
        cursor.close();
        database.close();
        return city
    }

    fun queryCities(): List<City> {
        val database = dbHelper.readableDatabase
        // Only rows whose level equals TYPE_NEW_CITY are returned, and rows at other levels are
        // left out.
        val sql = "select * from ${City.TABLE_NAME} where ${City.LEVEL} = '${City.TYPE_NEW_CITY}'"

        val cursor: Cursor = database.rawQuery(sql, null)
        val cities: MutableList<City> = ArrayList()
        while (cursor.moveToNext()) {
            cities.add(cursorToCity(cursor))
        }
        cursor.close();
        database.close();
        return cities
    }

    fun searchCity(keyword: String?): City? {
        var city: City? = null
        if (!TextUtils.isEmpty(keyword)) {
            val cities = queryCities()
            // the last matching city wins
            for (c in cities) {
                // The test runs both ways, so a match is found when the keyword contains a whole
                // city name or when the keyword is only part of a name.
                if (keyword!!.contains(c.name!!) || c.name!!.contains(keyword) || c.name.equals(keyword)) {
                    city = c
                }
            }
        }
        return city
    }

    private fun cursorToCity(cursor: Cursor): City {
        val city: City = City()

        val id: String = cursor.getString(cursor.getColumnIndex(City.ID))
        val name: String? = cursor.getString(cursor.getColumnIndex(City.NAME))
        val pinyin: String? = cursor.getString(cursor.getColumnIndex(City.PINYIN))
        val parentId: String? = cursor.getString(cursor.getColumnIndex(City.PARENT_ID))
        val parentName: String? = cursor.getString(cursor.getColumnIndex(City.PARENT_NAME))
        val py: String? = cursor.getString(cursor.getColumnIndex(City.PY))
        val level: String? = cursor.getString(cursor.getColumnIndex(City.LEVEL))
        val regionCode: String? = cursor.getString(cursor.getColumnIndex(City.REGION_CODE))
        // The count is read as an int, while every other column comes back as a string.
        val childCount = cursor.getInt(cursor.getColumnIndex(City.CHILDCOUNT))

        city.id = id
        city.name = name
        city.pinyin = pinyin
        city.parentId = parentId
        city.parentName = parentName
        city.py = py
        city.level = level
        // type gets the same value as level, and SearchCityAdapter's getItemViewType tests that
        // value against TYPE_NEW_NULL.
        city.type = level
        city.regionCode = regionCode
        city.childCount = childCount
        return city
    }

    private inner class CityComparator : Comparator<City> {
        override fun compare(lhs: City, rhs: City): Int {
            return compareByPinyin(lhs, rhs)
        }

        fun compareByPinyin(lhs: City, rhs: City): Int {
            // Cities are ordered by the first character of pinyin alone, so two names with the
            // same initial compare as equal.
            var c1 = lhs.pinyin!!.substring(0, 1)
            var c2 = rhs.pinyin!!.substring(0, 1)
            return c1.compareTo(c2)
        }
    }
}
