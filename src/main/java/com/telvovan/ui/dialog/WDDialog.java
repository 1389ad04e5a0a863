/*
 * Shows two kinds of modal overlay built on AlertDialog with custom layouts. The progress dialog
 * is held in one static field, so only one exists at a time. The prompt shows an image and text
 * and dismisses itself after a delay. showProgress and dismissProgress work as a pair: a second
 * showProgress returns the existing dialog unchanged until dismissProgress clears the field. Both
 * dismiss paths unwrap the dialog's context to its Activity and skip the dismissal when that
 * Activity is finishing.
 */
package com.telvovan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.library.R;

public class WDDialog {
    /**
     * Shared by all callers. Non-null means a progress dialog was created and dismissProgress has
     * not yet cleared it.
     */
    private static AlertDialog progressDialog;

    /**
     * @param message if message is empty, the textView will be gone.
     */
    public static AlertDialog showProgress(Context context, boolean cancel, String message) {
        // The existing dialog is returned as is, so a new context, cancel flag or message has no
        // effect.
        if (progressDialog != null) {
            return progressDialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_ui_CustomProgressDialog);
        builder.setCancelable(cancel);
        progressDialog = builder.create();
        if (cancel) {
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // The dialog is shown before its content view is set, so the layout installed below
        // replaces the window content that the dialog sets up when it is first shown.
        progressDialog.show();

        Window window = progressDialog.getWindow();
        if (window == null) {
            throw new RuntimeException("AlertDialog.getWindow() is Null");
        }
        window.setContentView(R.layout.wd_ui_layout_dialog_progress);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_loading);
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(message);
        }
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgress() {
        if (progressDialog != null
                && progressDialog.isShowing()
                && !getActivity(progressDialog.getContext()).isFinishing()) {
            dismissSafely();
        }
        // Cleared in every case, so the next showProgress builds a fresh dialog even when the
        // dismissal was skipped.
        progressDialog = null;
    }

    private static void dismissSafely() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    public static void showPrompt(Context context,
                                  String message,
                                  boolean cancel,
                                  @DrawableRes int imgResourceId,
                                  int showTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_ui_CustomProgressDialog);
        builder.setCancelable(cancel);
        final AlertDialog dialog = builder.create();
        if (cancel) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();

        Window window = dialog.getWindow();
        if (window == null) {
            throw new RuntimeException("AlertDialog.getWindow() is Null");
        }
        window.setContentView(R.layout.wd_ui_layout_dialog_prompt);

        ImageView imgView = (ImageView) window.findViewById(R.id.img_prompt);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_prompt);
        imgView.setImageResource(imgResourceId);
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(message);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
        // This Handler posts to the calling thread's looper. The dismissal runs showTime
        // milliseconds later and is skipped if the prompt is already closed or its Activity is
        // finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null
                        && dialog.isShowing()
                        && !getActivity(dialog.getContext()).isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }, showTime);
    }

    /**
     * Follows the chain of base contexts through ContextWrapper layers until it reaches an
     * Activity, and returns null when the chain ends without one.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
