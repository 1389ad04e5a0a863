/*
 * Launches ZhiFuBaoActivity from a JavaScript action and returns the task result it reports.
 * execute initializes MoxieSpfUtils on every call, stores the CallbackContext, and for openMoxie
 * starts the activity with parameters from MxUtils.buildParam under request code 10089.
 * onActivityResult parses the returned result JSON and answers the stored context.
 */
package com.telvovan.facemodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvovan.facemodule.ui.ZhiFuBaoActivity;
import com.telvovan.facemodule.utils.MoxieSpfUtils;
import com.telvovan.facemodule.utils.MxUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoxiePlugin extends CordovaPlugin {
    private CallbackContext callbackContext;

    public void useTestServer(boolean isTestServer) {
        // Only true changes the static MxUtils.baseUrl; false leaves whatever value it already
        // had.
        if (isTestServer) MxUtils.baseUrl = "http://app.example/";
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Runs before the action check, so even unrecognized actions initialize it.
        MoxieSpfUtils.initialize(mActivity.getApplication());
        this.callbackContext = callbackContext;
        if ("openMoxie".equals(action)) {
            if (checkParamVaild(args, 1, callbackContext)) {
                // The first argument is the apiKey, passed to buildParam together with the fixed
                // value 4 and the activity.
                String apiKey = args.getString(0);
                Bundle parMaps = new Bundle();
                Intent intent = new Intent(mActivity, ZhiFuBaoActivity.class);
                parMaps.putParcelable("param", MxUtils.buildParam("4", apiKey, mActivity));
                intent.putExtras(parMaps);
                cordova.startActivityForResult(MoxiePlugin.this, intent, 10089);
            }
        } else {
            return super.execute(action, args, callbackContext);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10089 is answered here: a non-OK result reports 用户取消, and other
        // request codes are ignored.
        if (resultCode != Activity.RESULT_OK && requestCode == 10089) {
            callbackContext.error("用户取消");
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10089) {
                // A null intent on success reports sdk调用失败.
                if (data == null) {
                    callbackContext.error("sdk调用失败");
                    return;
                }
                Bundle b = data.getExtras();  //data为ZhiFuBaoActivity回传的Intent
                String result = b.getString("result");
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing code defaults to 0 and is sent as the string 0. A reply goes out
                    // only when taskType is alipay; otherwise the context gets no answer.
                    int code = object.optInt("code");
                    String taskType = object.optString("taskType");
                    String message = object.optString("message");
                    String taskId = object.optString("taskId");
                    if ("alipay".equals(taskType)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", String.valueOf(code));
                        map.put("taskType", taskType);
                        map.put("message", message);
                        map.put("taskId", taskId);
                        final JSONObject jsonobjec = new JSONObject(map);
                        callbackContext.success(jsonobjec);
                    }
                } catch (JSONException e) {
                    // Malformed result JSON is logged and reported as 数据异常.
                    LOG.d(MoxiePlugin.class.getSimpleName(), e.getMessage());
                    callbackContext.error("数据异常");
                }
            }
        }
    }
}
