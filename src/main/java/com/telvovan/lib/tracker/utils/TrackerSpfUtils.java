/*
 * Stores tracker values in SecurePreferences through one process-wide instance that init creates
 * and getInstance returns, so init must run before any getInstance call or the caller gets null.
 * put writes the five boxed primitive kinds with their typed setters and turns any other object
 * into a Base64 string of its Java serialization. get reads a value back only as a string, which
 * fits String values and serialized objects.
 */
package com.telvovan.lib.tracker.utils;

import android.content.Context;
import android.util.Base64;

import com.telvovan.libcore.utils.preferences.SecurePreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class TrackerSpfUtils {
    /**
     * Set once by init and never replaced, so a later init with another Context keeps the first
     * preferences.
     */
    private static TrackerSpfUtils instance;
    private SecurePreferences preferences;

    private TrackerSpfUtils(Context context) {
        // The package name is passed as the preferences' third argument, so each app that uses
        // this library gets its own store.
        preferences = new SecurePreferences(context,"YOUR_PREFERENCES_PASSWORD",context.getPackageName());
    }

    /**
     * This method is not synchronized, so two threads calling it at once could each build an
     * instance; calling it once at startup avoids this.
     */
    public static void init(Context context){
        if(instance==null){
            instance = new TrackerSpfUtils(context);
        }
    }

    public static synchronized TrackerSpfUtils getInstance(){
        return instance;
    }

    /**
     * A null value is ignored and the stored entry stays as it was. Dispatch goes by simple class
     * name, so a Double such as 1.5 matches no branch and is stored as a serialized string.
     */
    public void put(String key, Object value) {
        if (value == null)
            return;
        String simpleName = value.getClass().getSimpleName();
        SecurePreferences.Editor editor = preferences.edit();
        if ("Integer".equals(simpleName)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(simpleName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("String".equals(simpleName)) {
            editor.putString(key, (String) value);
        } else if ("Float".equals(simpleName)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(simpleName)) {
            editor.putLong(key, (Long) value);
        }else {
            // An object that is not Serializable makes writeObject throw an IOException, serialize
            // returns null, and put then throws IllegalArgumentException.
            String serialized = serialize(value);
            if (serialized == null)
                throw new IllegalArgumentException("Value for key " + key + " could not be serialized");
            editor.putString(key,serialized);
        }
        // apply writes to disk in the background and returns at once, without reporting failure.
        editor.apply();
    }

    public String get(String key, Object defaultObject) {
        // The default must be a String or null; any other type throws ClassCastException here.
        return preferences.getString(key, (String) defaultObject);
    }

    private static String serialize(Object object) {
        String serialStr = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();

            // Base64.DEFAULT breaks the output into lines with newlines, so the stored string
            // contains line breaks.
            serialStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(),
                    Base64.DEFAULT));
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when writing fails, which put checks.
        return serialStr;
    }
}
