/*
 * Shows short or long toasts from a string or a string resource, and silently skips a null context
 * or an empty message.
 */
package com.telvovan.share.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String message, boolean shortTime) {
        if (context != null && message != null && !message.isEmpty()) {
            // The application context keeps the toast from holding a finishing Activity.
            Toast.makeText(context.getApplicationContext(), message, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, int resId, boolean shortTime) {
        if (context != null) {
            show(context, context.getString(resId), shortTime);
        }
    }
}
