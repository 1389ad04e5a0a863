/*
 * When its volatile pending flag is set, dismissIfPending dismisses the given dialog, clears the
 * flag and returns true; otherwise it does nothing and returns false.
 */
package com.telvovan.base.architecture.framework.safe.dialogfragment;

import android.annotation.SuppressLint;
import android.support.v4.app.DialogFragment;

public class SupportDialogFragmentDismissDelegate {
    //当请求dismiss的时候，对应的状态如果还没进入到resume
    private volatile boolean dismissPending = false;


    // 由于是延时提交的事务，所以需要抑制lint的检查
    @SuppressLint("UnsafeDismiss")
    public boolean dismissIfPending(DialogFragment self) {
        if (dismissPending) {
            self.dismiss();
            dismissPending = false;
            return true;
        } else {
            return false;
        }
    }
}
