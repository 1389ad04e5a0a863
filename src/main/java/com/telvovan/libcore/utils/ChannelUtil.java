/*
 * Finds the app's distribution channel by checking, in turn, a static in-memory cache, the value
 * saved in preferences, and a marker entry under META-INF inside the installed APK. A channel read
 * from the APK is saved for later launches. If none is found, the caller's default is returned
 * without being cached, so the next call scans the APK again.
 */
package com.telvovan.libcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.libcore.utils.preferences.SpfUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    /**
     * Filled by each lookup; an empty value means no channel was found yet.
     */
    private static String channel;

    public static String getChannel(Context context) {
        String channel = getChannelWithDefault(context, "guanfang");
        Log.i("channel", "appchannel= " + channel);
        return channel;
    }

    public static String getChannelWithDefault(Context context, String defChannle) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = loadSavedChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        //这里只是一个范例，开发者可以依据自己的需求来做channel_key
        channel = readChannelFromApk(context, "cztchannel");
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }
        return defChannle;
    }

    /**
     * Scans the APK as a zip for the first entry whose name starts with META-INF/ plus the key,
     * and returns what follows the first underscore. For example, META-INF/cztchannel_abc gives
     * abc, and META-INF/cztchannel_a_b gives a_b.
     */
    private static String readChannelFromApk(Context context, String channel_key) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channel_key;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // An unreadable APK leaves channel empty, so the caller falls back to its default.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // No match, or a name without an underscore, splits into fewer than two parts and yields
        // an empty string.
        String[] split = channel.split("_");
        if (split != null && split.length >= 2) {
            channel = channel.substring(split[0].length() + 1);
        } else {
            channel = "";
        }
        return channel;
    }

    //存储渠道
    private static void saveChannel(Context context, String channel) {
        SpfUtils spfUtils = SpfUtils.getInstance(context);
        spfUtils.setAppChannel(channel);
    }

    //读取之前存储的渠道
    private static String loadSavedChannel(Context context) {
        SpfUtils spfUtils = SpfUtils.getInstance(context);
        return spfUtils.getAppChannel();
    }
}
