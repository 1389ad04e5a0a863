/*
 * Writes two entries through the encrypting preferences wrapper and reads the plain shared
 * preferences file underneath. Neither the key nor the value may appear there, and a reopened
 * wrapper must read both back.
 */
package com.telvovan.libcore.utils.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void keysAndValuesAreStoredEncryptedAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        SecurePreferences store = new SecurePreferences(app, "", "secure_probe");
        store.edit().putString("vid", "u-42").putInt("count", 7).commit();

        Map<String, ?> stored = app.getSharedPreferences("secure_probe", 0).getAll();
        // Two raw entries for two writes; the next line checks that neither the key nor the string
        // value shows up in them.
        assertEquals(2, stored.size());
        assertFalse(stored.toString().contains("u-42") || stored.toString().contains("vid"));
        SecurePreferences reopened = new SecurePreferences(app, "", "secure_probe");
        assertEquals("u-42", reopened.getString("vid", null));
        assertEquals(7, reopened.getInt("count", 0));
    }
}
