/*
 * Edit text that shows a clear icon at its right edge while it is focused, enabled and not empty,
 * and empties itself when a touch is released over that edge. The icon is any right compound
 * drawable set in layout, otherwise a library default. It is kept in a field and shown or hidden
 * by resetting the compound drawables. The view registers itself as its own focus listener and
 * text watcher, so focus changes and edits drive the icon, and afterTextChanged is passed to an
 * optional listener.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvovan.libcore.R;

public class ClearableEditText extends AppCompatEditText implements
        TextWatcher, View.OnFocusChangeListener {

    /**
     * The icon is cached here so it can be restored after hiding removes it from the compound
     * drawables.
     */
    private Drawable right; // 带删除图标
    /**
     * Mirrors the last focus callback; onTextChanged updates the icon only while this is true.
     */
    private boolean hasFocus = false;
    private int xUp = 0;
    private TextChangedListener listener;

    public void setListener(TextChangedListener listener) {
        this.listener = listener;
    }

    public interface TextChangedListener{
        void AfterTextChanged(Editable s);
    }

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * The shorter constructors pass editTextStyle as the default style attribute, so the standard
     * edit text styling still applies.
     */
    public ClearableEditText(Context context, AttributeSet defStyleAttr, int android_R_attr_editTextStyle) {
        super(context, defStyleAttr,android_R_attr_editTextStyle);

        initWedgits(context,defStyleAttr);

    }

    private void initWedgits(Context context, AttributeSet defStyleAttr) {
        try {
            // Index 2 is the right-hand drawable in left, top, right, bottom order.
            right = getCompoundDrawables()[2];
            if (right == null) {
                // 带删除图标
                right = context.getResources().getDrawable(R.drawable.ic_common_et_clear);
            }

            initDatas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDatas() {
        try {
            addListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addListeners() {

        try {
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text) && right == null){
            right = getCompoundDrawables()[2];
        }

        super.setText(text, type);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (hasFocus) {
            if (TextUtils.isEmpty(s)) {
                enableClearButton(false);
            } else {
                if (right == null){
                    right = getCompoundDrawables()[2];
                }
                enableClearButton(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    xUp = (int) event.getX();
                    // a tap on the right-hand drawable area clears the text
                    if (getWidth() - xUp <= getCompoundPaddingRight()+3) {
                        if (!TextUtils.isEmpty(getText().toString())) {
                            setText("");
                            // Hides the icon directly rather than relying on onTextChanged, which
                            // acts only while hasFocus is true.
                            enableClearButton(false);
                        }
                    }
                    break;

                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The event still reaches the base class, so cursor placement and focus handling keep
        // working after a clear.
        return super.onTouchEvent(event);
    }


    @Override
    public void afterTextChanged(Editable s) {

        if (listener != null){
            listener.AfterTextChanged(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        try {
            this.hasFocus = hasFocus;
            // Losing focus always hides the icon; gaining focus shows it only when there is text.
            if (!hasFocus) {
                enableClearButton(false);
            } else if (!TextUtils.isEmpty(getText().toString())) {
                if (right == null){
                    right = getCompoundDrawables()[2];
                }
                enableClearButton(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void enableClearButton(boolean enabled) {
        // All four conditions must hold for the icon to show; otherwise every compound drawable is
        // cleared, including any on the left, top or bottom.
        if (enabled && !TextUtils.isEmpty(getText()) && isFocused() && isEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
