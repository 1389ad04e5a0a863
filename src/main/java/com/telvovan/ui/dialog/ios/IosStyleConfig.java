package com.telvovan.ui.dialog.ios;

import android.content.DialogInterface;

/**
 * What the iOS-style dialog shows: title, message, the negative button, and the positive one when
 * it has been given a text.
 */
public class IosStyleConfig {
    CharSequence title = "";
    CharSequence message = "";
    CharSequence negativeButtonText = "取消";
    CharSequence positiveButtonText = "确定";
    boolean hasPositiveButton;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    public static IosStyleConfig newInstance() {
        return new IosStyleConfig();
    }
}
