/*
 * Holds the text of one action-sheet row, which the adapter displays and hands back to the
 * callback.
 */
package com.privezo.library.actionsheet;

import android.graphics.Color;

public class ActionSheetData {
	
	private String text;
	private int textColor = Color.parseColor("#333333");
	
	public ActionSheetData(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
}
