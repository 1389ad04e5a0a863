package com.telvovan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvovan.libcore.view.CustomSideLetterBar;

/**
 * The city picker's A-Z index: libcore's letter bar under the name the picker uses.
 */
public class SideLetterBar extends CustomSideLetterBar {

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        super.setOnLetterChangedListener(onLetterChangedListener);
    }

    public interface OnLetterChangedListener extends CustomSideLetterBar.OnLetterChangedListener {
    }
}
