/*
 * Serves two web actions: "customerPage" opens the customer service chat and reports success with
 * no data. "getNavBarHeigh" replies with a JSON object holding the navigation bar height under the
 * key "navbarHeigh". Any other action returns false, which Cordova treats as an unknown action.
 */
package com.telvovan.blackcard.plugin

import com.telvovan.libcore.utils.QiyuClickUtils
import com.telvovan.utilmodule.UiUtils

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BCNavigateInfoPlugin : CordovaPlugin(){

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when{
            "getNavBarHeigh" == action || "customerPage" == action ->
                if("customerPage" == action){
                    QiyuClickUtils.openServiceChat(mContext)
                    //客服回调
                    callbackContext.success()
                }else{
                    val navbarHeigh = UiUtils.getNavBarHeight(mContext)
                    val jsonObject = JSONObject()
                    jsonObject.put("navbarHeigh",navbarHeigh)
                    callbackContext.success(jsonObject)
                }
            else -> return false
        }
        return true
    }

    companion object
}
