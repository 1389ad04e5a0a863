/*
 * An EditText that shows a clear icon in its right compound-drawable slot and empties the field
 * when that icon is tapped. The icon comes from the wd_ui_edit_img_right attribute or else a
 * default drawable. Construction then installs an internal focus listener and registers the view
 * as its own TextWatcher. The icon's visibility is recomputed on setText, on text changes while
 * focused and on focus changes, each time through setClearDrawablesVisible; drawableAlwaysVisible
 * forces it on. A release over the icon area goes to a replaceable OnRightImageClickListener,
 * whose default clears the text.
 */
package com.telvovan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telvovan.library.R;

public class ClearableEditText extends AppCompatEditText implements TextWatcher {
    /**
     * Written only through setHasFocus. onTextChanged ignores edits while this is false, so typing
     * shows the icon only while the field holds focus.
     */
    private boolean hasFocus = false;

    private Drawable clearDrawable;

    /**
     * 右图标是否常显
     * */
    private boolean drawableAlwaysVisible = false;

    /**
     * 监听edittext焦点
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        // An exception thrown here is caught and handed to ThrowableExtension.printStackTrace, so it
        // does not leave the focus callback.
        @Override
        public void onFocusChange(View view, boolean b) {
            try {
                setHasFocus(b);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    public ClearableEditText(Context context) {
        this(context, null);
    }

    /**
     * clearDrawable must be read before init runs, because loadClearDrawable substitutes the
     * default icon only when it is still null.
     */
    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        clearDrawable = a.getDrawable(R.styleable.ClearableEditText_wd_ui_edit_img_right);
        init(context);
        a.recycle();
    }

    /**
     * The attribute array is recycled before loadClearDrawable is called. This is fine because
     * only clearDrawable, which is already read, is needed afterwards.
     */
    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyle, 0);
        clearDrawable = a.getDrawable(R.styleable.ClearableEditText_wd_ui_edit_img_right);
        a.recycle();
        loadClearDrawable(context, attrs);
    }

    private void init(Context context) {
        loadClearDrawable(context, null);
    }

    /**
     * 加载清除图标
     *
     * @param context
     * @param attrs
     */
    private void loadClearDrawable(Context context, AttributeSet attrs) {
        try {
            if (clearDrawable == null){
                clearDrawable = context.getResources().getDrawable(R.drawable.wd_ui_ic_clear);
            }

            setUpBehavior();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void setUpBehavior() {
        try {
            attachListeners();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 增加edittext焦点监听
     */
    private void attachListeners() {
        try {
            // A view holds a single focus listener. If outside code calls
            // setOnFocusChangeListener, this one is replaced and focus changes stop toggling the
            // icon.
            setOnFocusChangeListener(focusChangeListener);
            addTextChangedListener(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * 设置RightDrawable显示
     *
     * @param visible 是否显示
     */
    private void setClearDrawablesVisible(boolean visible) {
        // Only the right slot (index 2) is swapped; the left, top and bottom drawables are read
        // back and passed through unchanged.
        Drawable left = getCompoundDrawables()[0];
        Drawable top = getCompoundDrawables()[1];
        Drawable bottom = getCompoundDrawables()[3];

        // 根据参数设置Drawable显示
        if(visible || drawableAlwaysVisible) {
            setCompoundDrawablesWithIntrinsicBounds(left, top, clearDrawable, bottom);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(left, top, null, bottom);
        }
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        // 若edittext中有内容，显示清除按钮；若无内容，显示无Drawable
        if (!TextUtils.isEmpty(charSequence)) {
            setClearDrawablesVisible(true);
        } else {
            setClearDrawablesVisible(false);
        }
        // The icon is updated before super.setText runs. super then fires onTextChanged on this
        // watcher, which recomputes the icon again when the field has focus.
        super.setText(charSequence,bufferType);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Without focus, text edits leave the icon as it is. For example, text set while unfocused
        // does not bring the icon back after the field loses focus.
        if (hasFocus) {
            if (TextUtils.isEmpty(charSequence)) {
                setClearDrawablesVisible(false);
            } else {
                setClearDrawablesVisible(true);
            }
        }
    }

    /**
     * 响应触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int eventX = (int) event.getX();

                    // A tap counts as on the icon when the icon is shown and the tap lands within
                    // the right compound padding plus 3 px. Example: width 600, padding 48 gives
                    // x >= 549. Returning true keeps super from handling the release.
                    if (getCompoundDrawables()[2] != null
                            && getWidth() - eventX <= getCompoundPaddingRight() + 3) {
                        // If the listener was set to null, the resulting exception is caught below
                        // and the release falls through to super.onTouchEvent.
                        rightImageClickListener.onRightImageClick();
                        return true;
                    }
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        // Returns the internal listener, even if setOnFocusChangeListener has since installed
        // another one on the view.
        return focusChangeListener;
    }

    private OnRightImageClickListener rightImageClickListener = new OnRightImageClickListener() {
        @Override
        public void onRightImageClick() {
            if (!TextUtils.isEmpty(getText().toString())) {
                // setText("") already hides the icon through the override above. With
                // drawableAlwaysVisible set, the icon stays visible after clearing.
                setText("");
                setClearDrawablesVisible(false);
            }
        }
    };

    public void setOnRightImageClickListener(OnRightImageClickListener rightImageClickListener) {
        this.rightImageClickListener = rightImageClickListener;
    }

    public OnRightImageClickListener getOnRightImageClickListener() {
        return rightImageClickListener;
    }


    public interface OnRightImageClickListener {
        /**
         * 点击右侧图标
         */
        void onRightImageClick();
    }

    /**
     * The icon is shown only when focus is gained and the field is non-empty. Losing focus hides
     * it unless drawableAlwaysVisible is true.
     */
    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus && !TextUtils.isEmpty(getText().toString())) {
            setClearDrawablesVisible(true);
        } else {
            setClearDrawablesVisible(false);
        }
    }

    /**
     * Only the flag is stored, and nothing is redrawn. It takes effect the next time
     * setClearDrawablesVisible runs, on text, focus or setText changes.
     */
    public void setDrawableAlwaysVisible(boolean drawableAlwaysVisible) {
        this.drawableAlwaysVisible = drawableAlwaysVisible;
    }
}
