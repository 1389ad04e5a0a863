/*
 * Starts an app payment for "payUnionBlack", with the pay type in args[0] and the order in
 * args[1]. For "ALIPAY_APP" the order string goes straight to the Alipay PayTask. For "WECHAT_APP"
 * args[1] is parsed as a JSON object whose fields fill a WeChat PayReq, which is then sent through
 * the registered API. Neither path sends a result to callbackContext, and any other pay type
 * returns false.
 */
package com.telvovan.blackcard.plugin

import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BCPayConsolePlugin: CordovaPlugin() {
    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext?): Boolean {
        if ("payUnionBlack" == action) {
            val payTpy = args.getString(0)
            if ("ALIPAY_APP" == payTpy) {
                val alipay = PayTask(mActivity)
                // The value returned by payV2 is not read.
                alipay.payV2(args.getString(1), true)
                return true
            } else if ("WECHAT_APP"  == payTpy) {
                val appId = "YOUR_WECHAT_APP_ID"
                val api: IWXAPI = WXAPIFactory.createWXAPI(mContext, appId)
                api.registerApp(appId)
                // The toast only warns; the request is still built and sent when WeChat is not
                // installed.
                if(!api.isWXAppInstalled){
                    Toast.makeText(mContext,"未检测到微信客户端，请安装后重试。",Toast.LENGTH_SHORT).show()
                }
                // optString returns "" for a missing key, so absent order fields reach PayReq as
                // empty strings.
                val orderJo = JSONObject(args.getString(1))
                val signStr= orderJo.optString("sign")
                val timeStamp = orderJo.optString("timestamp")
                val noncestr = orderJo.optString("noncestr")
                val partnerid = orderJo.optString("partnerid")
                val prepayid = orderJo.optString("prepayid")
                val packageWx = orderJo.optString("package")
                val req = PayReq()
                req.appId = appId
                req.partnerId = partnerid
                req.prepayId = prepayid
                req.packageValue = packageWx
                req.nonceStr = noncestr
                req.timeStamp = timeStamp
                req.sign = signStr
                api.sendReq(req)    //发送消息
                return true
            }
        }

        return false
    }

    companion object
}
