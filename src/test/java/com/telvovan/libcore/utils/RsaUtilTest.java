/*
 * Round-trips a short string through the helper's public-key encryption and private-key
 * decryption, both reading their keys through the application context.
 */
package com.telvovan.libcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RsaUtilTest {

    @Test
    public void fieldKeyPairAssembledFromItsThreePartsEncryptsAndDecrypts() {
        Context context = RuntimeEnvironment.getApplication();
        String secret = RsaUtil.Companion.getPublicEncrypt("Abc12345", context);
        // A non-empty result shows that encryption produced output before the decrypt check.
        assertNotEquals("", secret);
        assertEquals("Abc12345", RsaUtil.Companion.getPrivateDecrypt(secret, context));
    }
}
