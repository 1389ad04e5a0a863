/*
 * Shows two kinds of modal dialogs built on an AlertDialog whose window content is replaced by a
 * library layout: one shared loading dialog, and short-lived prompts with an icon and text. The
 * loading dialog is held in a static field, so later showProgress calls return the dialog already
 * on screen and dismissProgress can close it from anywhere. Its dismiss listener clears that
 * field. Each prompt is a separate dialog that closes itself after a delay posted on a Handler;
 * showSuccess and showFailure are fixed 1500 ms prompts.
 */
package com.privezo.library;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class WDDialog {
	/**
	 * The one loading dialog currently shown, or null. It is set by showProgress and cleared on
	 * dismiss, so the next call builds a new dialog.
	 */
	private static AlertDialog dialog;
	
	/**
	 * 以Loading Dialog的样式显示
	 */
	public static AlertDialog showProgress(final Context context, final boolean isCancel, final String title) {
		// While a loading dialog exists, this returns it unchanged, so the context, isCancel and
		// title passed to this call are not applied.
		if (dialog != null) {
			return dialog;
		}
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_dialog_CustomProgressDialog);
		builder.setCancelable(isCancel);
		dialog = builder.create();
		if (isCancel) {
			dialog.setCanceledOnTouchOutside(true);
		}
		
		// The dialog is shown before setContentView so that the custom layout replaces the view
		// the dialog installs when first shown, rather than being replaced by it.
		dialog.show();
		final Window window = dialog.getWindow();
		if (window == null) {
			throw new RuntimeException("AlertDialog.getWindow() is Null");
		}
		
		window.setContentView(R.layout.wd_dialog_layout_dialog_progress);
		final TextView tvLoading = (TextView) window.findViewById(R.id.tv_loading);
		// An empty or null title hides the text view, which leaves only the progress layout.
		if (TextUtils.isEmpty(title)) {
			tvLoading.setVisibility(View.GONE);
		} else {
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText(title);
		}
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				WDDialog.dialog = null;
			}
		});
		dialog.show();
		return dialog;
	}
	
	/**
	 * 取消显示
	 */
	public static void dismissProgress() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 显示失败的信息
	 */
	public static void showFailure(Context context, String text) {
		showPrompt(context, text, true, R.drawable.wwd_dialog_prompt_failure, 1500);
	}
	
	/**
	 * 显示成功的信息
	 */
	public static void showSuccess(Context context, String text) {
		showPrompt(context, text, true, R.drawable.wd_dialog_prompt_success, 1500);
	}
	
	/**
	 * 自定以提示的图片和文字
	 *
	 * @param title        文字
	 * @param cancelable   是否可取消
	 * @param icon         显示的图片
	 * @param milliSeconds 显示的时间
	 */
	public static void showPrompt(Context context, String title,
	                              boolean cancelable, @DrawableRes int icon,
	                              int milliSeconds) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wd_dialog_CustomProgressDialog);
		builder.setCancelable(cancelable);
		
		final AlertDialog dialog = builder.create();
		if (cancelable) {
			dialog.setCanceledOnTouchOutside(true);
		}
		
		dialog.show();
		final Window window = dialog.getWindow();
		if (window == null) {
			throw new RuntimeException("AlertDialog.getWindow() is Null");
		}
		
		window.setContentView(R.layout.wd_dialog_layout_dialog_prompt);
		
		final ImageView imageView = (ImageView) window.findViewById(R.id.img_prompt);
		final TextView tvPrompt = (TextView) window.findViewById(R.id.tv_prompt);
		
		imageView.setImageResource(icon);
		if (TextUtils.isEmpty(title)) {
			tvPrompt.setVisibility(View.GONE);
		} else {
			tvPrompt.setVisibility(View.VISIBLE);
			tvPrompt.setText(title);
		}
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
			}
		});
		dialog.show();
		// The Handler is tied to the calling thread's Looper, so showPrompt must run on a thread
		// that has one, normally the main thread.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A null window token means the window is no longer attached, for example after
				// the user has cancelled it, so dismiss is skipped.
				if (window.getDecorView().getWindowToken() != null) {
					dialog.dismiss();
				}
			}
		}, milliSeconds);
	}
}
