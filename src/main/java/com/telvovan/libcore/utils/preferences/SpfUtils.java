/*
 * A process-wide singleton over a SecurePreferences on the default file. put picks a typed Editor
 * method from the runtime class of the value and applies it at once. The getters cast an Object
 * default to the expected box type. The named methods fix the keys for timestamps, the user id,
 * the login state and the app channel.
 */
package com.telvovan.libcore.utils.preferences;

import android.content.Context;
import android.text.TextUtils;

public class SpfUtils {
    private static SpfUtils instance;
    private SecurePreferences prefs;

    private SpfUtils(Context context) {
        prefs = new SecurePreferences(context);
    }

    public synchronized static SpfUtils getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, not the caller's, inside the long-lived singleton.
            instance = new SpfUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void put(String key, Object object) {
        // Dispatch is by simple class name. Any other type, such as Double, matches no branch, and
        // apply then writes an empty edit. A null object throws NullPointerException at getClass.
        String type = object.getClass().getSimpleName();
        SecurePreferences.Editor securePreferencesEditor = prefs.newEditor();
        if ("Integer".equals(type)) {
            securePreferencesEditor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            securePreferencesEditor.putBoolean(key, (Boolean) object);
        } else if ("String".equals(type)) {
            securePreferencesEditor.putString(key, (String) object);
        } else if ("Float".equals(type)) {
            securePreferencesEditor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            securePreferencesEditor.putLong(key, (Long) object);
        }
        // Each put uses its own editor and applies it right away, so every call is a separate
        // write.
        securePreferencesEditor.apply();
    }

    public boolean getBoolean(String key, Object defaultObject) {
        // The cast unboxes the default, so a null default or another boxed type throws
        // NullPointerException or ClassCastException.
        return prefs.getBoolean(key, (Boolean) defaultObject);
    }

    public String getString(String key, Object defaultObject) {
        return prefs.getString(key, (String) defaultObject);
    }

    public long getLong(String key, Object defaultObject) {
        return prefs.getLong(key, (Long) defaultObject);
    }

    public long getNewActivityUpdateTime() {
        // Long.valueOf(0L) is needed for getLong's cast, because a plain 0 would box to Integer
        // and fail the cast to Long.
        return getLong("message_update_time_new_activity", Long.valueOf(0L));
    }

    public long getSystemNoticeUpdateTime() {
        return getLong("message_update_time_system_notice", Long.valueOf(0L));
    }

    public void setSystemNoticeUpdateTime(long time) {
        // The long is autoboxed to Long, so put takes its putLong branch.
        put("message_update_time_system_notice", time);
    }

    public void setDynamicUpdateTime(long time) {
        put("message_update_time_telvovan_dynamic", time);
    }

    public void setNewActivityUpdateTime(long time) {
        put("message_update_time_new_activity", time);
    }

    public String getUserUid() {
        return getString("user_info_uid", "");
    }

    public boolean isLoggedIn() {
        // Logged in only when the uid and auth entries are both non-empty and is_login is stored
        // as true.
        String uid = prefs.getString("user_info_uid", "");
        String auth = prefs.getString("user_info_auth", "");
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(auth)
                && getBoolean("is_login", false);
    }

    public String getAppChannel() {
        // The null default means the method returns null when no channel has been stored.
        return getString("APP_CHANNEL_KEY", null);
    }

    public void setAppChannel(String value) {
        put("APP_CHANNEL_KEY", value);
    }
}
