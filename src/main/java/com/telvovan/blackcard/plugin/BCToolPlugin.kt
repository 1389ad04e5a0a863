/*
 * Bridges three web actions to native features: dialing a number, getting the device location
 * after a permission request, and opening an address picker. Location and picker replies come
 * later, so the call's CallbackContext is kept in the shared callbackContext field. That field is
 * answered by sendLocationResult, sendAddressResult, the dialog's cancel button or
 * onActivityResult, each of which clears it after use. With one field, a newer pending request
 * replaces the callback of an older one.
 */
package com.telvovan.blackcard.plugin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog

import com.amap.api.location.AMapLocation
import com.luojilab.component.componentlib.router.Router
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.componentservice.MainService
import com.telvovan.componentservice.UserService
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.utils.CallUtil
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import rx.Observer

class BCToolPlugin : CordovaPlugin() {

    /**
     * Callback waiting for a location or address reply; null when nothing is pending.
     */
    var callbackContext: CallbackContext? = null

    @Throws(JSONException::class)
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        var success = false
        var tel: String? = null
        if ("callWithTel" == action) {
            // With no args the action returns false. An empty number also ends with false, since
            // success is set only after dialing.
            tel = if (args != null) args.getString(0) else null
            if (tel == null) return false
            if (tel.isNotEmpty()){
                CallUtil.call(mActivity,tel)
                success = true
            }
        }else if ("localAdressApi" == action) {
            //获取地址
            RxPermissions(mActivity).request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(object : Observer<Boolean> {
                        override fun onError(e: Throwable) {
                            LogUtil.info("RxPermissions locate: ${e.message}")
                        }

                        override fun onNext(t: Boolean?) {
                            handlePermissionResult(t)
                        }

                        override fun onCompleted() {}

                        // Both branches keep the callback. Granted starts the location service,
                        // whose result sendLocationResult can deliver; denied shows the settings
                        // dialog.
                        fun handlePermissionResult(t: Boolean?) {
                            if (t!!) {
                                this@BCToolPlugin.callbackContext = callbackContext//保存地址回调函数
                                startLocationService()
                            } else { //未同意权限
                                //弹出dialog提示，并要求用户跳转设置中打开权限
                                this@BCToolPlugin.callbackContext = callbackContext//保存地址回调函数
                                showLocateDialog()
                            }
                        }

                    })
            success = true
        }else if("adressSelect" == action){
            //地址选择
             val addressClass = getAddressActivity()
            if(addressClass != null){
                val mIntent = Intent(mActivity,addressClass.javaClass)
                mIntent.putExtra("isNeedShowLeftSelect","true")//行政区域搜索、切换城市名称左侧竖条
                mIntent.putExtra("isPoiClickFinish","true")//点击地址列表地址是否结束activity、行政区域navigation左边是否返回箭头
                mIntent.putExtra("isNeedShowLocateView","true")//地址列表是否需要定位地址，行政区域是否需要当前城市
                cordova.startActivityForResult(this,mIntent, 1011)
                this.callbackContext = callbackContext
                success = true
            }
        }
        return success
    }


    //地址返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A result for request 1011 answers and clears the callback: a cancelled pick with an error.
        if(requestCode == 1011 && resultCode != Activity.RESULT_OK) {
            callbackContext?.error("用户取消")
            callbackContext=null
        } else if(requestCode == 1011) {
            // The picker returns its address as the JSON string extra "addressJson"; with no extra
            // the callback gets an empty string.
            val addressJson = intent?.getStringExtra("addressJson")
            if(addressJson != null) sendAddressResult(JSONObject(addressJson))
            else callbackContext?.success("")
            //用完置空
            callbackContext=null
        }
    }

    @Throws(JSONException::class)
    fun sendAddressResult(addressJson: JSONObject) {
        if (callbackContext != null) {
            val result = JSONObject()
            result.put("latitude", addressJson.optString("latitude"))
            result.put("city", addressJson.optString("receiveCity"))
            result.put("locateAddress", addressJson.optString("locateAddress"))
            result.put("district", addressJson.optString("receiveArea"))
            result.put("longitude", addressJson.optString("longitude"))
            result.put("detailAddress", addressJson.optString("detailAddress"))

            callbackContext?.success(result)
            //用完置空
            callbackContext=null
        }
    }

    /**
     * Coordinates are sent as numbers, unlike sendAddressResult. A null location or an empty field
     * sends nothing and leaves the field unchanged. detailAddress joins its parts without
     * separators, e.g. "Main St" + "12" + "Park" gives "Main St12Park".
     */
    fun sendLocationResult(location: AMapLocation?) {
        if (location != null) {
            if (callbackContext != null) {
                val result = JSONObject()
                result.put("latitude", location.latitude)
                result.put("city", location.city)
                result.put("district", location.district)
                result.put("locateAddress", location.poiName)
                result.put("longitude", location.longitude)
                result.put("detailAddress", location.street + location.streetNum + location.poiName)//详细地址


                callbackContext?.success(result)
                //用完置空
                callbackContext=null
            }
        }
    }

    /**
     * The dialog appears only while the activity is not finishing and cannot be cancelled, so the
     * user must pick a button. Settings opens this app's details page and keeps the callback
     * stored. Every dismissal posts LocateEvent(false,false,"") on RxBus.
     */
    fun showLocateDialog() {
        if (!mActivity.isFinishing) {
            val builder = AlertDialog.Builder(mActivity)
            builder.setMessage("\"联合黑卡\"需要访问您的位置权限，请前往设置页面打开")
            builder.setCancelable(false)
            builder.setNegativeButton("取消") { dialog, _ ->
                if(callbackContext != null) callbackContext?.error("用户不允许访问权限")
                dialog.dismiss()
                //用完置空
                callbackContext=null
            }
            builder.setPositiveButton("设置") { dialog, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:" + mActivity.packageName)
                mActivity.startActivity(intent)
                dialog.dismiss()
            }
            builder.setOnDismissListener {
                RxBus.getDefault().post(LocateEvent(false,false,""))
            }
            builder.show()
        }
    }

    companion object {

        /**
         * 启动定位服务
         */
        fun startLocationService()  {
            // Looks up the service by its simple class name and starts location only if the
            // registered object is a MainService; otherwise nothing happens.
            if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                    && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
                val micro =
                        Router.getInstance().getService(MainService::class.java.simpleName) as MainService?
                micro!!.startLocation()
            }
        }

        /**
         * 获取地址选择activity
         */
        fun getAddressActivity(): Activity? {
            // Returns null when no UserService is registered under its simple name.
            var mClass:Activity?=null
            if (Router.getInstance().getService(UserService::class.java.simpleName) != null
                    && Router.getInstance().getService(UserService::class.java.simpleName) is UserService) {
                val userService = Router.getInstance().getService(UserService::class.java.simpleName) as UserService?
                mClass = userService?.getAddressManagerActivity()
            }
            return mClass
        }
    }
}
