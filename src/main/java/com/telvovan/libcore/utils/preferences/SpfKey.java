/*
 * Caches the token, mobile number and a login flag in static fields in front of SpfUtils. Getters
 * load from storage the first time they need to, and setters update the cache and then write
 * through.
 */
package com.telvovan.libcore.utils.preferences;

import android.content.Context;
import android.text.TextUtils;

public class SpfKey {
    private static String token;
    private static String mobile;
    private static boolean loginAsRegist = false;
    /**
     * A separate flag is needed because a plain boolean has no "not loaded" state; it stays true
     * until the first read.
     */
    private static boolean loginAsRegistPending = true;

    public static String getToken(Context context) {
        // A null or empty cache triggers a read, so an empty stored token is read again on every
        // call.
        if (TextUtils.isEmpty(token))
            token = SpfUtils.getInstance(context).getString("token", "");
        return token;
    }

    public static void setToken(Context context, String token) {
        SpfKey.token = token;
        SpfUtils.getInstance(context).put("token", token);
    }

    public static String getMobile(Context context) {
        if (TextUtils.isEmpty(mobile))
            mobile = SpfUtils.getInstance(context).getString("mobile", "");
        return mobile;
    }

    public static void setMobile(Context context, String mobile) {
        SpfKey.mobile = mobile;
        SpfUtils.getInstance(context).put("mobile", mobile);
    }

    public static boolean isLoginAsRegist(Context context) {
        if (loginAsRegistPending) {
            loginAsRegistPending = false;
            // Read only once per process; after that, only setLoginAsRegist changes the cached
            // value.
            loginAsRegist = SpfUtils.getInstance(context).getBoolean("is_login_as_regist", false);
        }
        return loginAsRegist;
    }

    public static void setLoginAsRegist(Context context, boolean value) {
        SpfKey.loginAsRegist = value;
        // The value is boxed to Boolean, so SpfUtils.put takes its putBoolean branch.
        SpfUtils.getInstance(context).put("is_login_as_regist", value);
    }
}
