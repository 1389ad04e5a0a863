/*
 * Builds one analytics event and flattens it into a map for upload. The constructor stamps the
 * time and copies page, session and global parameters from Tracker, so an event captures that
 * state when it is created. Callers may then add custom properties, and build() assembles the
 * final map, reading the referrer and network type again at that moment. Events compare equal by
 * their key alone.
 */
package com.telvovan.lib.tracker.model

import com.google.gson.annotations.SerializedName
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.utils.PRETTY_GSON
import com.telvovan.lib.tracker.utils.buildInProperties
import com.telvovan.lib.tracker.utils.containsChinese
import com.telvovan.lib.tracker.utils.getNetworkType
import com.telvovan.lib.tracker.utils.toUtmPage

/**
 * 移动端埋点事件
 */
class TrackerEvent(@SerializedName("key") private val event: String) {

    @SerializedName("utm") //渠道
    private var utm: String = ""

    @SerializedName("vid") //用户Id
    var visitorId: String = ""

    @SerializedName("properties") //自定义属性
    private val properties: HashMap<String, Any> = HashMap()

    @SerializedName("time") //事件时间
    var time: Long = 0

    //todo 验证这个字段
    //埋点统一某些属性值，直接拉平到表结构上
    @Deprecated("字段优化")
    @SerializedName("screenName") //页面名称
    private var screenName: String? = null

    @Deprecated("字段优化")
    @SerializedName("screenTitle") //页面Title
    private var screenTitle: String? = null

    @Deprecated("字段优化")
    @SerializedName("screenClass") //页面Class
    private var screenClass: String? = null

    @SerializedName("referer") //前一个页面名称
    private var referer: String? = null

    @SerializedName("refererClass") //前一个页面Class
    private var refererClass: String? = null

    @SerializedName("parent") //主动触发的页面名称
    private var parent: String? = null

    @SerializedName("parentClass") //主动触发的页面类
    private var parentClass: String? = null

    @SerializedName("branch") //事件的所属业务类型，用于区分不同的业务数据
    private var branch: String? = null

    /**
     * Rejects keys containing Chinese characters by throwing. Global params with null values are
     * dropped and the rest are copied, so later changes to globalParams do not reach this event.
     */
    init {
        visitorId = ""
        time = System.currentTimeMillis()
        screenName = Tracker.currentPage
        screenTitle = Tracker.instance.sessionId
        screenClass = Tracker.instance.userId
        referer = Tracker.lastPage
        refererClass = Tracker.instance.refererName
        parent = Tracker.instance.pageId
        parentClass = Tracker.instance.pageName
        branch = Tracker.appKey
        if (event.containsChinese()) {
            throw RuntimeException("事件:${event} 不支持中文字符")
        }
        Tracker.instance.globalParams.filterValues { p -> p != null }
            .forEach { (key, value) -> properties[key] = value!! }
        // Concatenates nullable values through string templates, so a null shows up as the text
        // "null". With channel "c", project "p" and a page mapping to "x", the result is "c.p..x".
        // With no project, both the project part and the page part print "null".
        utm =
            ("${Tracker.channel}." + "${Tracker.projectName}" + ".." + "${Tracker.projectName?.let { Tracker.currentPage.toUtmPage() }}")
    }

    /**
     * A null map is ignored and null values are skipped. A key that is already present is
     * overwritten.
     */
    fun addProperties(properties: Map<String, Any?>?) {
        properties?.filterValues { p -> p != null }?.forEach { (key, value) -> this.properties[key] = value!! }
    }

    /**
     * The deprecated screen fields and the referer/parent fields are not copied into the result.
     */
    fun build(): Map<String, Any> {
        val result = HashMap<String, Any>()
        result["utm"] = this.utm
        result["key"] = this.event
        result["time"] = this.time
        // Branch is left out entirely when it is null or empty, rather than sent as an empty
        // value.
        if (!branch.isNullOrEmpty()) {
            result["branch"] = this.branch as Any
        }
        val extra = HashMap<String, Any>()
        // Reads lastPage at build time, which may differ from the referer captured in the
        // constructor.
        extra["referrer"] = Tracker.lastPage
        extra.putAll(buildInProperties())
        extra["networkType"] =
            Tracker.instance.trackContext.applicationContext.getNetworkType().desc()
        // Custom and global properties go in last, so they overwrite built-in keys with the same
        // name, including referrer and networkType.
        extra.putAll(this.properties)
        result["extra"] = extra
        return result
    }

    fun toPrettyJson(): String {
        return PRETTY_GSON.toJson(build())
    }

    /**
     * Only the event key is compared, so two events with the same key but different times or
     * properties are equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is TrackerEvent && this.event == other.event
    }

    override fun hashCode(): Int {
        return event.hashCode()
    }

    override fun toString(): String {
        return "TrackerEvent(event=$event)"
    }
}
