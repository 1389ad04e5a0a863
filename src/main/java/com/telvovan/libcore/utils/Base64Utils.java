/*
 * Thin wrappers over Android's Base64 with DEFAULT flags, so encoded text contains line breaks.
 */
package com.telvovan.libcore.utils;

import android.util.Base64;

public class Base64Utils {
	public static byte[] decode(final String data) throws Exception {
		return Base64.decode(data.getBytes(), Base64.DEFAULT);
	}

	public static String encode(final byte[] data) throws Exception {
		return new String(Base64.encode(data, Base64.DEFAULT));
	}
}
