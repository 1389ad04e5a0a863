// Stand-in for Umeng analytics (it needs a device and Umeng's servers): a plain stand-in, the
// page visits it is told of go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
