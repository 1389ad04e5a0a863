/*
 * For "chooseCoupon", opens the coupon activity supplied by UserService with the product code,
 * count and currently selected coupon code from args[0..2]. It returns the chosen coupon to the
 * page when that activity finishes. The CallbackContext waits in a field between launch and
 * onActivityResult. onRestoreStateForActivityResult puts it back if the activity was recreated in
 * the meantime.
 */
package com.telvovan.blackcard.plugin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.luojilab.component.componentlib.router.Router
import com.telvovan.componentservice.UserService

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChooseCouponPlugin : CordovaPlugin() {

    private var callbackContext: CallbackContext? = null

    @Throws(JSONException::class)
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        if("chooseCoupon" == action){
            // Without a registered UserService the call falls through to the base execute.
            if(Router.getInstance().getService(UserService::class.java.simpleName) != null){
                val userService = Router.getInstance().getService(UserService::class.java.simpleName) as UserService
                val couponActivity = userService.getCouponActivity()
                val mIntent = Intent(mActivity,couponActivity.javaClass)
                // A null args array gives null extras.
                mIntent.putExtra("productSpecCode",args?.getString(0))//产品code
                mIntent.putExtra("productSpecCount",args?.getString(1))//产品数量
                mIntent.putExtra("selectCouponCode",args?.getString(2))//当前选择的优惠券code
                // Request code 1011 is also used by BCToolPlugin. startActivityForResult keeps
                // each result with the plugin that asked for it.
                cordova.startActivityForResult(this,mIntent,1011)
                this.callbackContext = callbackContext//保存优惠券回调函数
                return true
            }
        }
        return super.execute(action, args, callbackContext)
    }

    //选择优惠卷回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancel answers with an error. A returned "couponJson" string is parsed and sent as an
        // object, and a missing extra sends "". Unlike BCToolPlugin, the field is not cleared
        // afterwards.
        if (requestCode == 1011 && resultCode != Activity.RESULT_OK) {
            callbackContext?.error("用户取消")
        } else if (requestCode == 1011) {
            val couponJson = intent?.getStringExtra("couponJson")
            if(couponJson != null) callbackContext?.success(JSONObject(couponJson))
            else callbackContext?.success("")
        }
    }

    override fun onRestoreStateForActivityResult(state: Bundle?, callbackContext: CallbackContext?) {
        super.onRestoreStateForActivityResult(state, callbackContext)
        this.callbackContext = callbackContext
    }

    companion object
}
