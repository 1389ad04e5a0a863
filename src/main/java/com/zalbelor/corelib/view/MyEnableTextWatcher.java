/*
 * Enables a target view only while a checkable control is checked and every watched TextView has
 * text. Text edits reach afterTextChanged and check changes reach onCheckedChanged, and both
 * recompute the enabled state from the shared checked flag.
 */
package com.zalbelor.corelib.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 只有在勾选且所有输入框都不为空时才启用目标View
 */
public class MyEnableTextWatcher implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private  ArrayList<TextView> textViews;
    private View targetView;
    private boolean checked;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        targetView.setEnabled(true);
        // An empty list skips the loop, which leaves the target enabled even when unchecked.
        for (TextView guys : textViews) {
            if (!checked) {
                targetView.setEnabled(false);
                break;
            }
            if (guys.getText().toString().trim().equals("")) {
                targetView.setEnabled(false);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.checked = isChecked;
        boolean textNotEmpty = true;
        for (TextView guys : textViews) {
            // Unlike afterTextChanged, this test does not trim, so text made only of spaces counts
            // as filled here.
            if (guys.getText().toString().equals("")) {
                textNotEmpty = false;
            }
        }
        targetView.setEnabled(isChecked && textNotEmpty);
    }
}
