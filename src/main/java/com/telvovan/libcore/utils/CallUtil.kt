/*
 * Starts a phone call from any Activity. call asks RxPermissions for CALL_PHONE and acts on the
 * single Boolean result. When the permission is granted, it opens the dialer with the number
 * filled in. When it is denied, it shows a dialog whose 设置 button opens this app's system settings
 * page, so the user can grant the permission by hand. Errors and completion from the permission
 * stream are ignored.
 */
package com.telvovan.libcore.utils

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog

import com.tbruyelle.rxpermissions.RxPermissions

import rx.Observer

class CallUtil {

    companion object {

        /**
         * 开始拨打电话
         */
        fun call(activity: Activity, phoneNum: String) {
            val rxPermissions = RxPermissions(activity)
            // The system prompt appears only if the permission is not already granted, and the
            // result arrives later in onNext.
            rxPermissions.request(Manifest.permission.CALL_PHONE)
                    .subscribe(object : Observer<Any?> {
                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(p0: Any?) {
                            onPermissionResult(p0 as Boolean?)
                        }

                        private fun onPermissionResult(b: Boolean?) {
                            if (b!!) {
                                // ACTION_DIAL only fills in the dialer and the user still presses
                                // call.
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:$phoneNum")
                                activity.startActivity(intent)
                            } else {
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle("注意")
                                builder.setMessage("当前应用缺少拨打电话权限。\n\n请点击设置-权限-打开所需权限")
                                builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                })
                                builder.setPositiveButton("设置", DialogInterface.OnClickListener {
                                    dialog, which ->
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    // The package: URI opens this app's own details page, where
                                    // its permissions can be switched on.
                                    intent.data = Uri.parse("package:${activity.packageName}")
                                    activity.startActivity(intent)

                                    dialog.dismiss()
                                })
                                builder.show()
                            }
                        }
                    })
        }
    }
}
