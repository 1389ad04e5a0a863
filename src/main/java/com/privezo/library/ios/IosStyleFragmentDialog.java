/*
 * Shows a centered message dialog with a title, a message and up to two buttons, all taken from
 * the IosDialogBuilder Config stored in the fragment arguments. createContentView only finds the
 * views; onActivityCreated styles the dialog window, reads the Config and then fills the views.
 * Each button dismisses the dialog and then calls its listener, if one is set, with the matching
 * DialogInterface button constant.
 */
package com.privezo.library.ios;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telvovan.ui.dialog.BaseDialogFragment;
import com.privezo.library.R;
import com.telvovan.ui.utils.SizeUtils;

public class IosStyleFragmentDialog extends BaseDialogFragment {
	
	private TextView titleView;
	private TextView messageView;
	private TextView commitView;
	private TextView cancelView;
	
	private IosDialogBuilder.Config config;
	
	public static IosStyleFragmentDialog newInstance(IosDialogBuilder.Config config) {
		Bundle args = new Bundle();
		args.putSerializable("key_config", config);
		
		IosStyleFragmentDialog fragment = new IosStyleFragmentDialog();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.wd_dialog_layout_ios_dialog, container, false);
		
		titleView = (TextView) view.findViewById(R.id.tv_title);
		messageView = (TextView) view.findViewById(R.id.tv_message);
		commitView = (TextView) view.findViewById(R.id.btn_commit);
		cancelView = (TextView) view.findViewById(R.id.btn_cancel);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Window window = getDialog().getWindow();
		if (window != null) {
			View decorView = window.getDecorView();
			// 64dp of side padding on the window's decor view keeps the dialog away from the
			// screen edges.
			decorView.setPadding(SizeUtils.dp2px(getContext(), 64), 0, SizeUtils.dp2px(getContext(), 64), 0);
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.wd_dialog_DialogFade);
		}
		
		// The Config must be read before setupViews, which dereferences it.
		config = (IosDialogBuilder.Config) getArguments().getSerializable("key_config");
		setupViews();
	}
	
	private void setupViews() {
		titleView.setText(config.title);
		messageView.setText(config.message);
		commitView.setText(config.commit);
		cancelView.setText(config.cancel);
		// An empty label hides its button and an empty title hides the title view. The message
		// view stays visible even when the message is empty.
		if (TextUtils.isEmpty(config.commit)) {
			commitView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(config.cancel)) {
			cancelView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(config.title)) {
			titleView.setVisibility(View.GONE);
		}
		// Cancel stays hidden unless setCancel was called, even when its text is the default
		// label.
		if (!config.visibleCancel) {
			cancelView.setVisibility(View.GONE);
		}
		
		commitView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Dismissal comes before the listener, so the listener runs after the dialog has started
		// closing.
		if (id == R.id.btn_commit) {
			dismiss();
			if (config.onClickCommit != null) {
				config.onClickCommit.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
			}
		}
		// This check is separate from the commit check; each button has its own id, so only one
		// branch runs for a click.
		if (id == R.id.btn_cancel) {
			dismiss();
			if (config.onClickCancel != null) {
				config.onClickCancel.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
			}
		}
	}
}
