/*
 * Builds the settings for a centered confirm dialog with chained setters and shows it as an
 * IosStyleFragmentDialog. The Config starts with an empty title and message and with default
 * commit and cancel labels. The cancel button stays hidden until setCancel is called. Click
 * listeners are transient, so they are lost if the Config is restored from serialized form.
 */
package com.privezo.library.ios;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

public class IosDialogBuilder {
	
	private Config config;
	
	public IosDialogBuilder() {
		config = new Config();
	}
	
	public IosDialogBuilder setTitle(String title) {
		config.title = title;
		return this;
	}
	
	public IosDialogBuilder setMessage(String message) {
		config.message = message;
		return this;
	}
	
	public IosDialogBuilder setCommit(String commit) {
		config.commit = commit;
		return this;
	}
	
	public IosDialogBuilder setCancel(String cancel) {
		config.cancel = cancel;
		// Setting cancel text is the only way to make the cancel button visible; calling
		// setOnClickCancel alone leaves it hidden.
		config.visibleCancel = true;
		return this;
	}
	
	public IosDialogBuilder setOnClickCommit(DialogInterface.OnClickListener onClickCommit) {
		config.onClickCommit = onClickCommit;
		return this;
	}
	
	public IosDialogBuilder setOnClickCancel(DialogInterface.OnClickListener onClickCancel) {
		config.onClickCancel = onClickCancel;
		return this;
	}
	
	public IosStyleFragmentDialog show(FragmentActivity activity) {
		IosStyleFragmentDialog fragmentDialog = IosStyleFragmentDialog.newInstance(config);
		fragmentDialog.show(activity.getSupportFragmentManager(), "IosStyleFragmentDialog");
		return fragmentDialog;
	}
	
	static class Config implements Serializable {
		
		String title;
		String message;
		String commit;
		String cancel;
		transient DialogInterface.OnClickListener onClickCommit;
		transient DialogInterface.OnClickListener onClickCancel;
		boolean visibleCancel;
		
		Config() {
			title = "";
			message = "";
			cancel = "取消";
			commit = "确定";
			visibleCancel = false;
		}
	}
	
}
