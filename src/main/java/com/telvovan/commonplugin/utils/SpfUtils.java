/*
 * A process-wide wrapper over one SecurePreferences store: init builds it once from the
 * application context, and getInstance returns it, or null before init. put chooses the typed
 * setter from the value's runtime class.
 */
package com.telvovan.commonplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvovan.libcore.utils.preferences.SecurePreferences;

/**
 * 插件与原生共用的偏好存储；Application 启动时 init. The store is the app's SecurePreferences, the one
 * libcore's SpfUtils reads (the user's uid and auth are written here and read there).
 */
public class SpfUtils {
    private static SpfUtils instance;
    private final SharedPreferences prefs;

    private SpfUtils(Context context) {
        prefs = new SecurePreferences(context);
    }

    /**
     * The method is synchronized so two early callers create a single store; later calls keep the
     * first one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SpfUtils(context.getApplicationContext());
        }
    }

    public static SpfUtils getInstance() {
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its string form; for example, a Double 1.5 becomes "1.5"
            // and is read back with getString. A null value is passed to putString as null.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
