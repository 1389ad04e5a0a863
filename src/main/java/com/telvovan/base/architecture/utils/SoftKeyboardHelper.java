/*
 * Hides the soft keyboard when a touch lands outside the focused text field; the activity supplies
 * the input method service.
 */
package com.telvovan.base.architecture.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时收起软键盘
 */
public class SoftKeyboardHelper {
  private final Activity activity;

  public SoftKeyboardHelper(Activity activity) {
    this.activity = activity;
  }

  /** True when the focus is an EditText and the touch falls outside it. */
  public boolean shouldHideKeyboard(View focus, MotionEvent ev) {
    // A null focus, or one that is not an EditText, never asks to hide, because instanceof fails.
    if (!(focus instanceof EditText)) {
      return false;
    }
    // The bounds are inclusive: for a field at (100, 200) sized 300×50, a touch at x 400 counts as
    // inside, while a touch at x 50 is outside and returns true.
    int[] location = new int[2];
    focus.getLocationInWindow(location);
    float x = ev.getX();
    float y = ev.getY();
    return x < location[0] || x > location[0] + focus.getWidth()
        || y < location[1] || y > location[1] + focus.getHeight();
  }

  public void hideKeyboard(IBinder token) {
    if (token == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // HIDE_NOT_ALWAYS leaves up a keyboard that was shown with SHOW_FORCED.
      imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
