/*
 * Wraps a SharedPreferences file so that every key and value goes through SimpleEncryptUtil before
 * it is stored and comes back through it when read. Ints, longs, floats and booleans are stored as
 * encrypted strings. The nested Editor turns them into text before encrypting, and the typed
 * getters read that string and parse it back. The constructor opens the backing file once. Reads
 * then go straight to prefs, and writes are staged on an Editor built from the same prefs. Lookups
 * by key work only because encrypting the same key gives the same text each time.
 */
package com.telvovan.libcore.utils.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SecurePreferences implements SharedPreferences {
    private static boolean initialized = false;

    private static final String className = SecurePreferences.class.getName();

    /**
     * The SharedPreferences that stores the encrypted data.
     */
    private SharedPreferences prefs;

    /**
     * Application context kept so encrypt and decrypt can pass it to SimpleEncryptUtil.getInstance
     * on every call.
     */
    private Context appContext;

    /**
     * Creates a new instance of SecurePreferences. Uses the default SharedPreferences file.
     *
     * @param context Context to use to obtain the SharedPreferences object.
     */
    public SecurePreferences(final Context context) {
        // An empty file name makes openPreferences choose the default preferences file; the
        // password is never used.
        this(context, "", null);
    }

    @Override
    public SecurePreferences.Editor edit() {
        // Each call returns a new Editor with its own underlying editor, so changes staged on one
        // are not seen by another until committed.
        return newEditor();
    }

    /**
     * Creates a new instance of SecurePreferences.
     *
     * @param context           Context to use to obtain the SharedPreferences object.
     * @param password          Not used.
     * @param sharedPreferences SharedPreferences file to use.
     */
    public SecurePreferences(final Context context, final String password, final String sharedPreferences) {
        this(context, null, password, sharedPreferences);
    }

    /**
     * Creates a new instance of SecurePreferences.
     *
     * @param context           Context to use to obtain the SharedPreferences object.
     * @param secretKeys        Not used.
     * @param password          Not used.
     * @param sharedPreferences SharedPreferences file to use.
     */
    private SecurePreferences(final Context context, final Object secretKeys, final String password, final String sharedPreferences) {
        // Set before the file is opened so encrypt and decrypt have a context; the application
        // context is kept, not the caller's.
        this.appContext = context.getApplicationContext();
        // In a newly built instance prefs is still null here, so the file is opened once per
        // instance.
        if (prefs == null) {
            prefs = openPreferences(context, sharedPreferences);
        }
    }

    /**
     * Opens a SharedPreferences file by its name, or if the name is null or empty opens the default one.
     *
     * @param context           Context to use to obtain the SharedPreferences object.
     * @param sharedPreferences SharedPreferences file name to retrieve.
     * @return Opened SharedPreferences file.
     */
    private SharedPreferences openPreferences(final Context context, final String sharedPreferences) {
        // TextUtils.isEmpty is true for both null and "", so both the one-argument constructor and
        // a null name get the default file.
        return TextUtils.isEmpty(sharedPreferences) ? PreferenceManager.getDefaultSharedPreferences(context) :
                context.getSharedPreferences(sharedPreferences, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, String> getAll() {
        // Decrypts every stored key and value and skips entries whose value is null. A set value
        // is flattened with Set.toString, so two decrypted members a and b come back as text like
        // "[a, b]" in HashSet order. Numbers and booleans already come back as decimal or
        // "true"/"false" text, because the Editor stores them as strings.
        final Map<String, ?> encryptedMap = prefs.getAll();
        final Map<String, String> decryptedMap = new HashMap<>(encryptedMap.size());
        for (Map.Entry<String, ?> entry : encryptedMap.entrySet()) {
            if (entry.getValue() != null) {
                // decrypt returns null when it fails, so an entry that cannot be decrypted is put
                // into the map under a null key or with a null value.
                String key = decrypt(entry.getKey());
                String value;
                if (entry.getValue() instanceof Set) {
                    final Set<String> decryptedSet = new HashSet<>();
                    for (Object encryptedValue : (Set<?>) entry.getValue())
                        decryptedSet.add(decrypt(encryptedValue.toString()));
                    value = decryptedSet.toString();
                } else
                    value = decrypt(entry.getValue().toString());
                decryptedMap.put(key, value);
            }
        }
        return decryptedMap;
    }

    @Override
    public String getString(final String key, final String defaultValue) {
        // Passing null as the underlying default lets a missing entry be told apart from a stored
        // one, so the caller's default is returned as is and is never decrypted.
        final String encryptedValue = prefs.getString(encrypt(key), null);
        return encryptedValue != null ? decrypt(encryptedValue) : defaultValue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Set<String> getStringSet(final String key, final Set<String> defaultValues) {
        // Members are decrypted one by one because putStringSet encrypts each member separately.
        final Set<String> encryptedSet = prefs.getStringSet(encrypt(key), null);
        if (encryptedSet != null) {
            Set<String> decryptedSet = new HashSet<>(encryptedSet.size());
            for (String encryptedValue : encryptedSet)
                decryptedSet.add(decrypt(encryptedValue));
            return decryptedSet;
        } else
            return defaultValues;
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        // Editor.putInt stores 42 as encrypt("42"). Reading it decrypts back to "42", and parseInt
        // turns that into 42.
        int result = defaultValue;
        final String encryptedBase64StringValue = prefs.getString(encrypt(key), null);

        if (encryptedBase64StringValue != null) {
            try {
                // Text that is not a decimal integer, such as a value written with putString or a
                // null from a failed decrypt, is rethrown as ClassCastException, so callers see a
                // type mismatch.
                result = Integer.parseInt(decrypt(encryptedBase64StringValue));
            } catch (NumberFormatException e) {
                throw new ClassCastException(e.getMessage());
            }
        }

        return result;
    }

    @Override
    public long getLong(final String key, final long defaultValue) {
        long result = defaultValue;
        final String encryptedBase64StringValue = prefs.getString(encrypt(key), null);

        if (encryptedBase64StringValue != null) {
            try {
                // A value written by putInt parses here as well, since both store plain decimal
                // strings.
                result = Long.parseLong(decrypt(encryptedBase64StringValue));
            } catch (NumberFormatException e) {
                throw new ClassCastException(e.getMessage());
            }
        }

        return result;
    }

    @Override
    public float getFloat(final String key, final float defaultValue) {
        float result = defaultValue;
        final String encryptedBase64StringValue = prefs.getString(encrypt(key), null);

        if (encryptedBase64StringValue != null) {
            try {
                // Float.toString output such as "1.5" parses back to the same float.
                result = Float.parseFloat(decrypt(encryptedBase64StringValue));
            } catch (NumberFormatException e) {
                throw new ClassCastException(e.getMessage());
            }
        }

        return result;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        boolean result = defaultValue;
        final String encryptedBase64StringValue = prefs.getString(encrypt(key), null);

        if (encryptedBase64StringValue != null) {
            try {
                // Boolean.parseBoolean returns true only for "true" in any letter case, and false
                // for any other text or null. Any stored string other than "true" therefore reads
                // as false.
                result = Boolean.parseBoolean(decrypt(encryptedBase64StringValue));
            } catch (NumberFormatException e) {
                throw new ClassCastException(e.getMessage());
            }
        }

        return result;
    }

    @Override
    public boolean contains(final String key) {
        // Checks for the encrypted form of the key, so it finds only entries whose keys were
        // encrypted the same way, as the Editor writes them.
        return prefs.contains(encrypt(key));
    }

    /**
     * Returns an editor that encrypts keys and values before storing them.
     */
    public SecurePreferences.Editor newEditor() {
        return new Editor();
    }

    /**
     * Registers the listener directly on the underlying SharedPreferences; keys passed to it are encrypted.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unregisters the listener from the underlying SharedPreferences.
     */
    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Encrypting the same text always gives the same output, which is what makes encrypted keys
     * usable for lookups.
     */
    private String encrypt(String key) {
        return SimpleEncryptUtil.getInstance(appContext).encrypt(key);
    }

    /**
     * Returns null for input that cannot be Base64-decoded or decrypted, because SimpleEncryptUtil
     * catches the exception.
     */
    private String decrypt(String val) {
        return SimpleEncryptUtil.getInstance(appContext).decrypt(val);
    }

    /**
     * SharedPreferences.Editor implementation that encrypts keys and values.
     */
    public class Editor implements SharedPreferences.Editor {

        /**
         * Holds every change with its key and value already encrypted, until commit or apply.
         */
        private SharedPreferences.Editor editor;

        private Editor() {
            // Built from the outer instance's prefs, so the Editor writes to the same file that
            // its SecurePreferences reads.
            editor = prefs.edit();
        }

        @Override
        public SharedPreferences.Editor putString(final String key, final String value) {
            // The encrypted value is Base64 text, so it fits in an ordinary string entry.
            editor.putString(encrypt(key), encrypt(value));
            return this;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public SharedPreferences.Editor putStringSet(final String key, final Set<String> values) {
            // Each member is encrypted on its own, matching how getStringSet decrypts them.
            final Set<String> encryptedValues = new HashSet<>(values.size());
            for (String value : values)
                encryptedValues.add(encrypt(value));
            editor.putStringSet(encrypt(key), encryptedValues);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(final String key, final int value) {
            // Numbers are stored as encrypted decimal strings, not native ints, which is why
            // getInt reads them with getString.
            editor.putString(encrypt(key), encrypt(Integer.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(final String key, final long value) {
            editor.putString(encrypt(key), encrypt(Long.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(final String key, final float value) {
            editor.putString(encrypt(key), encrypt(Float.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(final String key, final boolean value) {
            editor.putString(encrypt(key), encrypt(Boolean.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(final String key) {
            editor.remove(encrypt(key));
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            // Removes every entry in the underlying file, including entries not written through
            // this class.
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void apply() {
            // apply is not available below Gingerbread, so those devices fall back to a
            // synchronous commit and its result is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                editor.apply();
            else
                commit();
        }

    }

}
