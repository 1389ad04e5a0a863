/*
 * A plain View subclass that adds no drawing or behaviour; both constructors only pass their
 * arguments to View.
 */
package com.telvovan.libcore.view.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
