/*
 * Sets the status bar colour on Lollipop and later; older versions are left as they are.
 */
package com.zalbelor.corelib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar; alpha (0-255) darkens the colour.
 */
public class StatusBarUtil {
    public static void setTranslucent(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // alpha becomes the opacity of black: 0 leaves the bar see-through, 255 makes it solid
            // black.
            activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        }
    }

    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // keep is the share of each channel that stays: alpha 51 gives keep 0.8, so red 200
            // becomes 160; alpha 255 gives black.
            float keep = 1 - alpha / 255f;
            activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                    (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
        }
    }
}
