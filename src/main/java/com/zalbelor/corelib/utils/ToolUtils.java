package com.zalbelor.corelib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToolUtils {
    /** Tells the user that the named permission (e.g. 相册) was refused. */
    public static void showPermissionDenied(Context context, String what) {
        Toast.makeText(context, "请在系统设置中允许访问" + what, Toast.LENGTH_SHORT).show();
    }
}
