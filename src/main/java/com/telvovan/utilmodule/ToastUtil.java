/*
 * Holds the application context from init() so that show() can toast from anywhere. Before init
 * runs, and for null or empty text, show does nothing.
 */
package com.telvovan.utilmodule;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 不需要 Context 的 toast：Application 启动时 init
 */
public class ToastUtil {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, not the caller's, so no activity is held by this static
        // field.
        appContext = context.getApplicationContext();
    }

    public static void show(String message) {
        if (appContext != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String message) {
        show(message);
    }
}
