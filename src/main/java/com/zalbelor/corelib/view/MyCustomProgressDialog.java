package com.zalbelor.corelib.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The corelib screens' busy indicator: a spinner in a dialog.
 */
public class MyCustomProgressDialog extends Dialog {
    public MyCustomProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
