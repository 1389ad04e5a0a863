/*
 * Keeps one Toast, created lazily from the application context, and reuses it for every message,
 * so new text replaces the text on screen instead of queuing another toast.
 */
package com.privezo.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class WDToast {
	
	private static Toast toast;
	
	public static synchronized Toast getToast(Context context) {
		if (toast == null)
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		
		return toast;
	}
	
	public static void show(Context context, String text) {
		// Creates the shared Toast on first use; later calls only change its text.
		ensureToast(context);
		
		toast.setText(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private static void ensureToast(Context context) {
		if (toast == null) {
			getToast(context);
		}
	}
}
