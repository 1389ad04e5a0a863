/*
 * Builder collects the activity, update URL and optional app identifiers, and the manager reads
 * them again on each update() call. update() sends a request on an IO thread with the installed
 * versionName as a query parameter. It parses the JSON reply with Gson on the main thread and
 * shows a dialog only when the reply reports a newer version. The dialog's positive button starts
 * download(), which streams the APK to a file on an IO thread and reports the outcome with a
 * toast. One OkHttpClient serves both requests.
 */
package com.telvovan.updateapp

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvovan.libcore.net.ServerSettings
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.updateapp.bean.Result
import com.telvovan.updateapp.bean.UpdateAppBean
import com.telvovan.utilmodule.ToastUtil
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

/**
 * App版本更新：向更新地址查询本应用(appKey或appName)的最新版本，有新版本时提示；
 * 确认后下载安装包到应用的下载目录，安装交给系统。
 */
class UpdateAppManager private constructor(private val builder: Builder) {

    /**
     * A null activity or updateUrl in the builder makes update() return without any request.
     */
    class Builder {
        internal var activity: Activity? = null
        internal var updateUrl: String? = null
        internal var appKey: String? = null
        internal var appName: String? = null

        fun setActivity(activity: Activity): Builder = apply { this.activity = activity }

        fun setUpdateUrl(updateUrl: String): Builder = apply { this.updateUrl = updateUrl }

        fun setAppKey(appKey: String): Builder = apply { this.appKey = appKey }

        fun setAppName(appName: String): Builder = apply { this.appName = appName }

        fun build(): UpdateAppManager = UpdateAppManager(this)
    }

    private val client = OkHttpClient()

    /**
     * 检查新版本，有新版本时弹出更新提示
     */
    fun update() {
        // Each missing input returns silently: no activity, no URL, or a URL that HttpUrl.parse
        // rejects after it has passed through ServerSettings.url.
        val activity = builder.activity ?: return
        val url = HttpUrl.parse(ServerSettings.url(builder.updateUrl ?: return)) ?: return
        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        val query = url.newBuilder().addQueryParameter("versionName", versionName)
        // appKey and appName are each added only when set, so either, both or neither may identify
        // the app.
        builder.appKey?.let { query.addQueryParameter("appKey", it) }
        builder.appName?.let { query.addQueryParameter("appName", it) }
        Observable.fromCallable {
            // use closes the response once the body has been read as a string.
            client.newCall(Request.Builder().url(query.build()).build()).execute().use { it.body()!!.string() }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ body ->
                    val result: Result<UpdateAppBean> = Gson().fromJson(body, object : TypeToken<Result<UpdateAppBean>>() {}.type)
                    val bean = result.d
                    // The dialog appears only when r is 1, d is present, update is exactly "Yes"
                    // (case-sensitive) and the activity is not finishing, so no dialog is attached
                    // to a closing activity.
                    if (result.r == 1 && bean != null && bean.update == "Yes" && !activity.isFinishing) {
                        showUpdateDialog(activity, bean)
                    }
                }, { LogUtil.error("update check failed: ${it.message}") })
    }

    private fun showUpdateDialog(activity: Activity, bean: UpdateAppBean) {
        // When constraint is true, back and outside touch cannot cancel the dialog and there is no
        // negative button, so the update button is the only way out. A missing log or size shows
        // as empty text.
        val dialog = AlertDialog.Builder(activity)
                .setTitle("发现新版本 V${bean.new_version}")
                .setMessage("${bean.update_log ?: ""}\n\n安装包大小：${bean.target_size ?: ""}")
                .setCancelable(!bean.constraint)
                .setPositiveButton("立即更新") { _, _ -> download(activity, bean) }
        // 强制更新时不能跳过
        if (!bean.constraint) {
            dialog.setNegativeButton("以后再说") { d, _ -> d.dismiss() }
        }
        dialog.show()
    }

    /**
     * Returns with no toast when the reply carries no APK URL.
     */
    private fun download(activity: Activity, bean: UpdateAppBean) {
        val apkUrl = ServerSettings.url(bean.apk_file_url ?: return)
        // Uses the external files dir's download folder, or the internal cache when that dir is
        // null. For example, version 2.1 becomes app-2.1.apk, and a repeat download overwrites the
        // same file.
        val target = File(activity.getExternalFilesDir("download") ?: activity.cacheDir, "app-${bean.new_version}.apk")
        ToastUtil.show("正在下载新版本")
        Observable.fromCallable {
            // A non-2xx status throws, so the failure toast shows and the error page is never
            // saved as the APK.
            client.newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                // Copies the body stream straight into the file rather than holding it in memory.
                // Both streams close through use.
                target.outputStream().use { response.body()!!.byteStream().copyTo(it) }
            }
            target
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ToastUtil.show("新版本已下载，请安装") }, { ToastUtil.show("下载失败，请稍后重试") })
    }
}
