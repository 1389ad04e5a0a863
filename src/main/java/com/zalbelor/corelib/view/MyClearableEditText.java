/*
 * An EditText that shows a clear icon at its right edge while it is enabled and holds text, and
 * empties itself when that icon is tapped. Every constructor ends in the three-argument one, which
 * sets context before init uses it. init then registers the view as its own focus and text
 * listener, and those callbacks switch the icon on and off through setClearIconVisible. A static
 * helper builds a shake animation.
 */
package com.zalbelor.corelib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.zalbelor.corelib.R;

public class MyClearableEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;
    private Context context;

    public MyClearableEditText(Context context) {
        this(context, null);
        this.context = context;
    }

    public MyClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public MyClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Swings the view between -10 and +10 px: the CycleInterpolator runs counts sine cycles over
     * 1000 ms, so counts 5 gives five 200 ms swings.
     */
    public static Animation createShakeAnimation(int counts) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private void init() {
        // Index 2 is the right drawable, so one set in the layout becomes the icon; otherwise the
        // library icon is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) clearIcon = context.getResources().getDrawable(R.drawable.ic_et_cancel);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here
        // once.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is the icon width just inside the right padding: width 600, padding
                // 20 and a 48 px icon accept x from 532 to 580.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // The onTextChanged that follows hides the icon; super still receives the
                    // event.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(v.isEnabled() ? getText().length() > 0 : false);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0 && isEnabled()) {
            setClearIconVisible(true);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setShakeAnimation() {
        this.setAnimation(createShakeAnimation(5));
    }
}
