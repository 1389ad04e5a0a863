/*
 * Supplies empty beforeTextChanged and onTextChanged bodies, so a subclass only has to implement
 * afterTextChanged.
 */
package com.telvovan.libcore.view;

import android.text.TextWatcher;

/**
 * 只关心输入变化之后的 TextWatcher
 */
public abstract class AfterTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
