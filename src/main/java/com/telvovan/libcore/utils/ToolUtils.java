/*
 * Static helpers that read app and device facts from a Context and format values for display. Most
 * of them accept a null Context and return an empty string or 0 instead of throwing. No state is
 * kept between calls.
 */
package com.telvovan.libcore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 设备与应用信息等杂项工具
 */
public class ToolUtils {

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        // Reads the versionName of the running package. A package that is not found, or a manifest
        // with no versionName, gives an empty string rather than null.
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        // Unlike the other helpers, this one needs a non-null context. getActiveNetworkInfo gives
        // null when there is no default network, and that counts as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The whole text in the given colour. */
    public static SpannableStringBuilder createStringColor(String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end of the builder out of
        // the colour.
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** The device identifier (the Android id; the IMEI needs a permission the app does not ask for). */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        // Reads the Android id from secure settings, and a null result is returned as an empty
        // string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceImei(Context context) {
        return getImei(context);
    }

    /** Metres under a kilometre, kilometres with one decimal above. */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        // Locale.CHINA keeps a dot as the decimal separator whatever the device locale. For
        // example, 999 gives "999m", and 1234 becomes 1234 / 1000f = 1.234, printed as "1.2km".
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000f);
    }
}
