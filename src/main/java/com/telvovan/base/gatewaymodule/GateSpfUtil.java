/*
 * A process-wide wrapper around a SecurePreferences store that the gateway helpers use for keys
 * and sessions. init creates the instance from a given context. If getInstance runs first, it
 * creates the instance from the Application found by reflection, and later init calls then have no
 * effect. put stores common boxed types directly and Java-serialises anything else; getString and
 * remove read and delete entries.
 */
package com.telvovan.base.gatewaymodule;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.telvovan.libcore.utils.preferences.SecurePreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

class GateSpfUtil {
    private static GateSpfUtil instance;
    private SecurePreferences preferences;

    private GateSpfUtil(Context context) {

        preferences = new SecurePreferences(context, "PREFS_PASSWORD_PLACEHOLDER", "com.telvovan.base.gatewaymodule");
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new GateSpfUtil(context);
        }
    }

    public static synchronized GateSpfUtil getInstance() {
        if (instance == null) {
            instance = new GateSpfUtil(getCurrentApplication());
        }
        return instance;
    }

    /**
     * Looks up the Application through the static currentApplication method of the non-public
     * ActivityThread class. Any exception is swallowed and the initial null is kept.
     */
    @NonNull
    public static Context getCurrentApplication() {
        Context context = null;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod("currentApplication");
            context = (Context) method.invoke(null);
        } catch (Exception e) {
        }
        return context;
    }

    public void put(String tag, Object object) {
        // A null value writes nothing, and any existing entry is left as it was.
        if (object != null) {
            // Matching is on the exact simple class name, so only Integer, Boolean, String, Float
            // and Long are stored natively. Other types, such as Double or Short, go through
            // serialize.
            String type = object.getClass().getSimpleName();
            SecurePreferences.Editor editor = preferences.edit();
            if ("Integer".equals(type)) {
                editor.putInt(tag, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(tag, (Boolean) object);
            } else if ("String".equals(type)) {
                editor.putString(tag, (String) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(tag, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(tag, (Long) object);
            } else {
                editor.putString(tag, serialize(object));
            }
            editor.apply();
        }
    }

    /**
     * defaultVal must be a String or null. On a read failure the fallback cast runs outside the
     * try, so any other type throws ClassCastException from here.
     */
    public String getString(String tag, Object defaultVal) {
        String result;
        try {
            result = preferences.getString(tag, (String) defaultVal);
        } catch (Exception e) {
            result = (String) defaultVal;
        }
        return result;
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    private static String serialize(Object obj) {

        ObjectOutputStream objectOutputStream;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(obj);
            objectOutputStream.flush();
            // Base64.DEFAULT inserts line breaks. An IOException, including the one raised for a
            // non-Serializable object, makes serialize return null.
            String serStr = new String(Base64.encode(arrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();

            return serStr;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
