/*
 * An AppCompatEditText that shows a clear drawable at its end while it is focused, enabled and
 * holds text, and empties itself when that drawable is tapped. The view registers itself as its
 * own focus and text watcher. Both focus changes and text edits call enableClearButton, which
 * checks the current state before attaching the cached drawable. Text changes are passed on to one
 * optional TextChangedListener.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvovan.libcore.R;

public class CusClearableEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Cached clear drawable: the end compound drawable set in layout, else the clearImgResId
     * attribute or the default icon. It is reapplied whenever the button is shown.
     */
    private Drawable              right;
    /**
     * Mirrors the last focus callback; onTextChanged only toggles the button while it is true.
     */
    private boolean               hasFocus     = false;
    private TextChangedListener   listener;
    private int                   xUp          = 0;

    public CusClearableEditText(Context context) {
        this(context, null);
    }

    public CusClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CusClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWedgits(context, attrs);
    }

    public interface TextChangedListener {
        void AfterTextChanged(Editable s);
    }

    /**
     * An edit text always has its editable text; declared non-null here, as its Kotlin callers read it.
     */
    @NonNull
    @Override
    public Editable getText() {
        return super.getText();
    }

    public void setListener(TextChangedListener listener) {
        this.listener = listener;
    }

    private void initWedgits(Context context, AttributeSet attrs) {
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CusClearableEditText);
            right = this.getCompoundDrawables()[2];
            if (right == null) {
                // Reached only when no end drawable was given, so a drawable set in layout takes
                // precedence over the attribute.
                right = context.getResources().getDrawable(ta.getResourceId(R.styleable.CusClearableEditText_clearImgResId, R.drawable.ic_common_et_clear));
            }
            initDatas();
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDatas() {
        try {
            addListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addListeners() {
        try {
            // A view holds a single focus listener, so a later setOnFocusChangeListener call
            // replaces this one and the button stops following focus.
            this.setOnFocusChangeListener(this);
            this.addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (!TextUtils.isEmpty(text) && right == null)
            right = this.getCompoundDrawables()[2];
        super.setText(text, type);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            if (TextUtils.isEmpty(s)) {
                enableClearButton(false);
            } else {
                if (right == null)
                    right = this.getCompoundDrawables()[2];
                enableClearButton(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    xUp = (int)event.getX();                     //手指离开屏幕瞬间，获取X左边
                    // 表示点击了删除的小X区域
                    if ((getWidth() - xUp) <= getCompoundPaddingRight() + 3 && !TextUtils.isEmpty(getText().toString())
                            && isFocused() && getCompoundDrawables()[2] != null) {
                        setText("");
                        enableClearButton(false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is still handed on, so a clearing tap also gets the normal cursor and focus
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Also fires for text cleared by the tap, since setText goes through the watcher.
        if (listener != null)
            listener.AfterTextChanged(s);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            this.hasFocus = hasFocus;
            if (!hasFocus) {
                enableClearButton(false);
            } else {
                if (!TextUtils.isEmpty(getText().toString())) {
                    if (right == null)
                        right = this.getCompoundDrawables()[2];
                    enableClearButton(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableClearButton(boolean enable) {
        // Every compound drawable but the end one is replaced with null, so drawables on the other
        // sides do not survive a toggle.
        if (enable && !TextUtils.isEmpty(getText()) && isFocused() && isEnabled()) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
