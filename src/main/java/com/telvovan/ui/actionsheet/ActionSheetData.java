package com.telvovan.ui.actionsheet;

import android.graphics.Color;

/**
 * The data and style for the items in the recyclerView.
 */

public class ActionSheetData {
    private CharSequence text;
    private int textColor = Color.parseColor("#333333");

    /**
     * The text is shown in the row and passed back to the callback on click.
     */
    public ActionSheetData(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

}
