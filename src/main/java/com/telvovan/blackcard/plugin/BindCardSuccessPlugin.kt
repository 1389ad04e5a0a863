/*
 * On "bindSuccess", posts a LoginBindSuccessEvent on RxBus and resets the stored login-as-register
 * flag, returning true without answering the callback. Other actions return false.
 */
package com.telvovan.blackcard.plugin

import com.telvovan.libcore.model.LoginBindSuccessEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.preferences.SpfKey

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray

class BindCardSuccessPlugin: CordovaPlugin() {
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        if("bindSuccess" == action){
            RxBus.getDefault().post(LoginBindSuccessEvent())
            //绑卡成功以后重置注册标记
            SpfKey.setLoginAsRegist(mActivity,false)

            return true
        }
        return false
    }

    companion object
}
