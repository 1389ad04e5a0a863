/*
 * Helpers for the event tracker: they gather device properties, post events to the report endpoint
 * and describe pages and views for click tracking. initBuildIn fills the shared buildIn map, and
 * buildInProperties copies it on each call, so initBuildIn has to run before events need those
 * properties. sendEvent checks the Tracker switches, turns the event into a JSON array and posts
 * it through a Retrofit service that is built on first use. For a touch, findClickView walks the
 * view tree to the deepest matching view, and the other view helpers turn views into strings and
 * maps that can be reported.
 */
package com.telvovan.lib.tracker.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.support.v4.app.Fragment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.model.ClickView
import com.telvovan.lib.tracker.model.TrackerEvent
import com.telvovan.lib.tracker.model.TrackerMode
import com.telvovan.lib.tracker.model.TrackerResult
import com.telvovan.lib.tracker.service.ToStringConverterFactory
import com.telvovan.lib.tracker.service.TrackerService
import com.telvovan.libcore.net.ServerSettings
import com.telvovan.libcore.utils.ChannelUtil
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Public pretty-printing instance. sendEvent uses the compact private GSON instead, so request
 * bodies stay on one line.
 */
val PRETTY_GSON: Gson = GsonBuilder().setPrettyPrinting().create()

private val GSON = Gson()
/**
 * Filled by initBuildIn. Until then, buildInProperties returns only vid.
 */
private val buildIn = HashMap<String, Any>()

/** Class-name prefixes of pages that are not the app's own (library fragments and screens). */
private val BLACKLIST = listOf("android.", "com.android.", "com.bumptech.glide.", "com.tbruyelle.rxpermissions.")

/**
 * Built on the first call to sendEvent that passes its guards, so Tracker.timeoutMillis and
 * Tracker.baseUrl are read once, at that moment. Later changes to them don't reach this client.
 */
private val service: TrackerService by lazy {
    val client = OkHttpClient.Builder()
        .connectTimeout(Tracker.timeoutMillis, TimeUnit.MILLISECONDS)
        .readTimeout(Tracker.timeoutMillis, TimeUnit.MILLISECONDS)
        .build()
    // Retrofit needs a base URL that ends in '/', hence the added slash. Each call sends its real
    // address through @Url.
    Retrofit.Builder().baseUrl(ServerSettings.url(Tracker.baseUrl + "/")).client(client)
        .addConverterFactory(ToStringConverterFactory()).build().create(TrackerService::class.java)
}

/**
 * desc() returns the same text as the constant's name.
 */
enum class NetworkType(private val desc: String) {
    WIFI("WIFI"), MOBILE("MOBILE"), NONE("NONE");

    fun desc() = desc
}

/** The device and app properties sent with every event (with the current visitor id). */
fun buildInProperties(): Map<String, Any> = HashMap(buildIn).apply { put("vid", Tracker.visitorId) }

/**
 * Writes fixed keys, so calling it again overwrites the earlier values. Null Build strings become
 * empty strings.
 */
fun initBuildIn(context: Context) {
    val metrics = context.resources.displayMetrics
    buildIn["os"] = "Android"
    buildIn["osVersion"] = Build.VERSION.RELEASE ?: ""
    buildIn["model"] = Build.MODEL ?: ""
    buildIn["manufacturer"] = Build.MANUFACTURER ?: ""
    // Width by height in pixels, for example "1080x1920".
    buildIn["screen"] = "${metrics.widthPixels}x${metrics.heightPixels}"
    buildIn["appVersion"] = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

fun defaultChannel(context: Context): String? = ChannelUtil.getChannel(context)

fun saveUserId(userId: String) {
    TrackerSpfUtils.getInstance().put("vid", userId)
}

fun clearUserId(userId: String) {
    TrackerSpfUtils.getInstance().put("vid", "")
}

/**
 * Posts the event to the report endpoint. Nothing is sent in DISABLE mode, with uploads off, or
 * while the tracker is paused (the app in the background), except background events.
 */
fun sendEvent(event: TrackerEvent, background: Boolean = false) {
    // Three guards: uploads are off, the mode is DISABLE, or the tracker is paused and the event
    // isn't marked background. Any one of them returns before the lazy service is created.
    if (!Tracker.isUploadEnabled || Tracker.mode == TrackerMode.DISABLE || (Tracker.isPaused && !background)) {
        return
    }
    // A one-element list, because the endpoint takes an array of built events. The same list is
    // kept so the log lines can name it.
    val events = listOf(event)
    service.report(ServerSettings.url(Tracker.baseUrl + Tracker.reportPath), GSON.toJson(events.map { it.build() }))
        .enqueue(object : Callback<String> {
            // Retrofit calls this for every HTTP response, error statuses included. TrackerResult
            // receives the response to describe it.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.d("Tracker", TrackerResult(events, response).toString())
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.w("Tracker", "$events not sent", t)
            }
        })
}

/**
 * True if any character lies in the given range. An empty string gives false.
 */
fun String.containsChinese(): Boolean = any { it in '\u4e00'..'\u9fa5' }

/** A page name as the utm field holds it: dots separate the utm parts. */
fun String.toUtmPage(): String = replace('.', '_')

/**
 * Reading activeNetworkInfo needs the ACCESS_NETWORK_STATE permission. Any connected network that
 * isn't Wi-Fi, such as Ethernet, counts as MOBILE.
 */
fun Context.getNetworkType(): NetworkType {
    val info = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    return when {
        info == null || !info.isConnected -> NetworkType.NONE
        info.type == ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
        else -> NetworkType.MOBILE
    }
}

/**
 * Gives null for a view without an id, and also for an id whose entry name can't be resolved (the
 * lookup throws and is caught).
 */
private fun View.idName(): String? =
    if (id == View.NO_ID) null else try { resources.getResourceEntryName(id) } catch (e: Exception) { null }

/** What is reported of a clicked view, with the params set for it in Tracker.viewParams. */
fun View.buildViewParams(ev: MotionEvent): Map<String, Any> {
    val params = HashMap<String, Any>()
    params["viewClass"] = javaClass.name
    idName()?.let { params["viewId"] = it }
    (this as? TextView)?.text?.let { params["text"] = it.toString() }
    // Raw screen coordinates, truncated toward zero: 120.7 becomes 120.
    params["x"] = ev.rawX.toInt()
    params["y"] = ev.rawY.toInt()
    // Added last, so entries from Tracker.viewParams replace built-in keys of the same name.
    Tracker.viewParams[this]?.let { params.putAll(it) }
    return params
}

/** The id names from the root down to the view, or null when the view has no id. */
fun View.viewPath(): String? {
    // The recursion stops at the first ancestor without an id. For content(id)/layout(no
    // id)/button(id "btn") the result is just "btn".
    val name = idName() ?: return null
    val parentPath = (parent as? View)?.viewPath()
    return if (parentPath == null) name else "$parentPath/$name"
}

private fun View.viewTree(): String {
    // Only the topmost view has no index, because its parent isn't a ViewGroup. Example result:
    // FrameLayout/LinearLayout[0]/Button[2].
    val parentView = parent as? ViewGroup ?: return javaClass.simpleName
    return "${parentView.viewTree()}/${javaClass.simpleName}[${parentView.indexOfChild(this)}]"
}

/**
 * Depth-first search for the first non-empty text, then content description, going at most depth
 * levels into children. A TextView's own text wins over its description. Returns "" when nothing
 * is found.
 */
private fun View.labelOf(depth: Int): String {
    if (this is TextView && !text.isNullOrEmpty()) return text.toString()
    if (!contentDescription.isNullOrEmpty()) return contentDescription.toString()
    if (this is ViewGroup && depth > 0) {
        for (i in 0 until childCount) {
            val label = getChildAt(i).labelOf(depth - 1)
            if (label.isNotEmpty()) return label
        }
    }
    return ""
}

/**
 * Hit test in screen coordinates with the right and bottom edges excluded: a view at x 100 with
 * width 50 accepts rawX from 100 up to just under 150.
 */
private fun View.contains(ev: MotionEvent): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return ev.rawX >= location[0] && ev.rawX < location[0] + width && ev.rawY >= location[1] && ev.rawY < location[1] + height
}

/** The deepest shown view under the touch that takes clicks (or is an item of a list). */
fun View.findClickView(ev: MotionEvent): ClickView? {
    // A view that isn't VISIBLE, or lies outside the touch, ends the search for its whole subtree.
    if (visibility != View.VISIBLE || !contains(ev)) return null
    if (this is ViewGroup) {
        // Children are tried from last to first, so the child drawn on top is found first.
        for (i in childCount - 1 downTo 0) {
            getChildAt(i).findClickView(ev)?.let { return it }
        }
    }
    // A direct child of an AdapterView qualifies even when it isn't clickable. Any other view must
    // be clickable, or null lets the parent try its next child and then itself.
    val list = parent as? AdapterView<*>
    if (!isClickable && list == null) return null
    return ClickView(this, viewTree()).apply {
        // Inside apply, depth is read from the new ClickView. position stays 0 when the view isn't
        // in a list.
        label = labelOf(depth)
        position = list?.getPositionForView(this@findClickView) ?: 0
    }
}

/**
 * A null name counts as listed.
 */
fun String?.isBlacklisted(): Boolean = this == null || BLACKLIST.any { startsWith(it) }

fun Activity.pageNameOf(): String = javaClass.simpleName

fun Fragment.pageNameOf(): String = javaClass.simpleName

/**
 * Hex of the identity hash, so the value stays fixed for the instance's lifetime. Two instances
 * can still share a value.
 */
fun Activity.sessionIdOf(): String = Integer.toHexString(System.identityHashCode(this))

fun Fragment.sessionIdOf(): String = Integer.toHexString(System.identityHashCode(this))

/**
 * Each page reports the single global Tracker.mode.
 */
fun Activity.modeOf(): TrackerMode = Tracker.mode

fun Fragment.modeOf(): TrackerMode = Tracker.mode
