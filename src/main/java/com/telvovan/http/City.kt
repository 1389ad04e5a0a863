/*
 * Holds one city-style record (province, city, district, hot or location entry) with its parent
 * link, level, type and a selection flag, plus the codes and SQLite schema used to store such
 * records. Equality and hashing are keyed on id plus name, and the natural order puts longer names
 * first. Both hashCode and compareTo use name!!, so name must be set before a City goes into a
 * hashed collection or a sort. The companion's column names feed CREATE_TABLE, which stores
 * neither type nor isCheck.
 */
package com.telvovan.http

import java.io.Serializable

/**
 * 描述 城市实体类(包括省份)
 */

class City : Serializable, Cloneable , Comparable<City> {
    /**
     * 城市id
     */
    var id : String = ID_NULL

    /**
     * 城市名
     */
    var name : String? = null
    var pinyin : String? = null

    /**
     * 父城市id
     */
    var parentId : String? = null
    var parentName: String? = null

    var py : String? = null  //搜索首字母

    /**
     * type 用于区分城市是省份，城市，地区，热门，定位等
     */
    var type : String? = null

    /**
     * 层级
     */
    var level : String? = null

    /**
     * 子项个数
     */
    var childCount = 0

    /**
     * 区域代码
     */
    var regionCode: String? = null

    /**
     * 是否选中
     */
    var isCheck = false
        get() = field
        set(isCheck) {
            field = isCheck
        }

    /**
     * Leaves id at ID_NULL and every nullable field null.
     */
    constructor()

    constructor(id: String, name: String?) {
        this.id = id
        this.name = name
    }

    constructor(id: String, name: String?, type: String?) {
        this.id = id
        this.name = name
        this.type = type
    }

    /**
     * 城市名长度由大到小排列
     */
    override fun compareTo(other: City): Int {
        // Compares the other's length to this one's, reversing the usual order: "Beijing" (7)
        // against "Xian" (4) gives 4.compareTo(7) = -1, so "Beijing" sorts first; names of equal
        // length compare as 0.
        return other.name!!.length.compareTo(name!!.length)
    }

    override fun toString(): String {
        return "city: _id = " + id + " , name = " + name +
                " , parentName = " + parentName +
                " , pinyin = " + pinyin +
                " , parentId = " + parentId + "  " +
                ", type = " + type + " " +
                ", level = " + level + " " +
                ",childCount= " + childCount +
                ", regionCode= " + regionCode
    }

    /**
     * 实现clone
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): City {
        // Object.clone copies each field; all are Strings, Ints or Booleans, so the copy shares
        // nothing mutable with the original.
        return super.clone() as City
    }

    /**
     * 重写equals 和 hashcode方法, 以 id 和 name 判断是否相同
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is City) {
            // Two Cities count as equal exactly when their id and name both match.
            obj.id == id && obj.name == name
        } else false
    }

    override fun hashCode(): Int {
        // Hashes the joined id and name, so equal id and name give equal hashes as equals
        // requires; the !! throws when name is null.
        return (id + name!!).hashCode()
    }

    companion object {
        val ID_NULL = "-1"


        // level 定义
        val LEVEL_COUNTRY = 0 // 最顶部项目 中国
        val LEVEL_PROVINCE = 1 // 省级
        val LEVEL_CITY = 2 // 市级
        val LEVEL_DISTRICT = 3 // 区县级


        // 城市类型地定义
        val TYPE_PROVINCE = 1 // 省份
        val TYPE_CITY = 2 // 城市
        val TYPE_DISTRICT = 3 // 地区
        val TYPE_HOT = 5 // 热门
        val TYPE_CITY_ALL = 6 // 全部城市
        val TYPE_LOCATION = 10 // 定位
        val TYPE_NULL = 100 // 空显示

        /**
         * String type codes, matching the String type field, beside the older Int codes above.
         */
        val TYPE_NEW_PROVINCE = "province" // 省份
        val TYPE_NEW_CITY = "city" // 城市
        val TYPE_NEW_DISTRICT = "district" // 地区
        val TYPE_NEW_LOCATION = "location" // 定位
        val TYPE_NEW_CITY_ALL = "allCity" // 全部城市
        val TYPE_NEW_HOT = "hot" // 热门
        val TYPE_NEW_NULL = "100" // 空显示


        val TABLE_NAME = "City"
        val ID = "_id"
        val NAME = "name"
        val PINYIN = "pinyin"
        val PARENT_ID = "parent_id"
        val PARENT_NAME = "parent_name"
        val LEVEL = "level"
        val PY = "py"
        val CHILDCOUNT = "child_count"
        val REGION_CODE = "region_code"

        /**
         * Rows need id, name, pinyin, parent_id, py and level, each declared NOT NULL; id is the
         * primary key.
         */
        val CREATE_TABLE = (" CREATE TABLE " + TABLE_NAME + "("
            + "   " + ID + " TEXT NOT NULL PRIMARY KEY,"
            + "   " + NAME + " TEXT NOT NULL,"
            + "   " + PINYIN + " TEXT NOT NULL,"
            + "   " + PARENT_ID + " TEXT NOT NULL,"
            + "   " + PARENT_NAME + " TEXT,"
            + "   " + PY + " TEXT NOT NULL,"
            + "   " + CHILDCOUNT + " INTEGER,"
            + "   " + REGION_CODE + " TEXT,"
            + "   " + LEVEL + " TEXT NOT NULL)")
    }
}
