/*
 * Prepares local web resources for Cordova pages. initCordova first initializes CordovaHelper,
 * then asks for permission to read and write external storage. Only after that is granted does it
 * unpack the bundled dist.zip into the HTML directory when that directory is empty. It then asks
 * UpdateManager to check the module's resources, and on success it initializes the shared
 * WebViewPool with the application context. A permission error is only logged, and a denial
 * returns before any files are touched.
 */
package com.telvovan.libcore.utils

import android.Manifest
import android.app.Activity

import com.tbruyelle.rxpermissions.RxPermissions
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener
import com.zalbelor.update.commupdate.manager.UpdateManager
import com.zalbelor.update.commupdate.utils.FileStorageHelper

import org.apache.cordova.CordovaHelper
import org.apache.cordova.pool.WebViewPool

import rx.Observer

import java.io.File

/**
 * 加载cordova资源
 */

class CordovaUtil {
    companion object {
        fun initCordova(activity: Activity) {
            val applicationContext = activity.applicationContext
            CordovaHelper(activity).init()
            val rxPermissions = RxPermissions(activity)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Any> {
                        override fun onError(e: Throwable?) {
                            LogUtil.info("read permission onError");
                        }

                        override fun onCompleted() {

                        }

                        override fun onNext(p0: Any?) {
                            onPermissionResult(p0 as Boolean?)
                        }

                        private fun onPermissionResult(b: Boolean?) {
                            // When several permissions are requested together, RxPermissions emits
                            // true only if all of them are granted, so a null or false result
                            // leaves the resources untouched.
                            if (b != true) {
                                return
                            }
                            val moduleName = "wd_app_13m2d_product"
                            var htmlFileName = FileStorageHelper.getHtmlFileName(activity)

                            var file = File(htmlFileName).listFiles()

                            // An empty HTML directory means nothing has been unpacked yet, so the
                            // bundled dist.zip is extracted there before the resource check runs.
                            if (file.size == 0) {
                                FileStorageHelper.unZip2Sdcard(activity, "dist.zip", htmlFileName)
                            }

                            UpdateManager.getInit(activity).checkCordovaResource(moduleName, "2.9.3", "0.0.0", object : HttpRequestCallBackListener{
                                override fun success() {
                                    WebViewPool.getInstance().init(applicationContext)
                                }
                            })
                        }
                    })
        }
    }


}
