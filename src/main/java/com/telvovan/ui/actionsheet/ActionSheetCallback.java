package com.telvovan.ui.actionsheet;

/**
 * Told the text and index of the item the user picked.
 */
public interface ActionSheetCallback {
    void callback(CharSequence text, int index);
}
