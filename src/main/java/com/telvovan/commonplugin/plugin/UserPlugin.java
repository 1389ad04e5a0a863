/*
 * Cordova plugin that gives page script a login flag, a logout action and a header map. isLogin
 * reads a stored boolean and returns it as {"result":"1"} or {"result":"0"}. logout posts
 * LogoutEvent on EventBus, then removes the two uid keys. header returns whatever map setHeader
 * supplied. execute returns true for every action name, so an unknown action gets no callback.
 */
package com.telvovan.commonplugin.plugin;

import com.telvovan.commonplugin.LogoutEvent;
import com.telvovan.commonplugin.UserManagerKey;
import com.telvovan.commonplugin.utils.SpfUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : H5获取用户信息的插件
 */

public class UserPlugin extends CordovaPlugin {

    /**
     * Starts empty, so the header action reports an error until setHeader supplies a non-empty
     * map. setHeader keeps the caller's map object itself, so later changes to that map show up in
     * later header calls.
     */
    private Map<String, String> header = new HashMap<>();

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        SpfUtils.init(mActivity.getApplication());
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "isLogin":
                boolean isLogin = SpfUtils.getInstance().getBoolean(UserManagerKey.isLoginKey, false);
                Map<String, String> result = new HashMap<>();
                // The flag is sent as the string "1" or "0", not as a JSON boolean or number.
                result.put("result", String.valueOf(isLogin ? 1 : 0));
                callbackContext.success(new JSONObject(result));
                break;
            case "logout":
                LogoutEvent event = new LogoutEvent();
                // The event is posted before the keys are removed, so a subscriber that runs on
                // the posting thread still sees the old uid values.
                EventBus.getDefault().post(event);
                SpfUtils.getInstance().remove(UserManagerKey.uidKey);
                SpfUtils.getInstance().remove(UserManagerKey.creditLoanUidKey);
                callbackContext.success();
                break;
            case "header":
                // An empty map is reported as the error " head is null".
                if (header.isEmpty()) {
                    callbackContext.error(" head is null");
                    break;
                }
                callbackContext.success(new JSONObject(header));
                break;
        }
        return true;
    }
}
