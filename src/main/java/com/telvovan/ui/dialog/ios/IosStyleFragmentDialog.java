/*
 * Shows a centred alert built from an IosStyleConfig. createContentView inflates the layout and
 * keeps the four views. onActivityCreated then fills them from the config and wires both buttons
 * to onClick. setConfig must be called before the dialog is shown, because the config is read
 * there.
 */
package com.telvovan.ui.dialog.ios;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telvovan.library.R;
import com.telvovan.ui.dialog.BaseDialogFragment;
import com.telvovan.ui.utils.SizeUtils;

/**
 * The iOS-style alert: title, message, a negative button and, when configured, a positive one.
 * Each button dismisses the dialog, then calls its listener.
 */
public class IosStyleFragmentDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;
    private IosStyleConfig config;

    public static IosStyleFragmentDialog newInstance() {
        return new IosStyleFragmentDialog();
    }

    public void setConfig(IosStyleConfig config) {
        this.config = config;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.wd_dialog_layout_ios_dialog, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        positiveView = (TextView) view.findViewById(R.id.btn_commit);
        negativeView = (TextView) view.findViewById(R.id.btn_cancel);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // 64dp of padding on each side of the decor view narrows the full-width window that
            // the base class sets. The gravity then moves it from the bottom to the centre.
            window.getDecorView().setPadding(SizeUtils.dp2px(getContext(), 64), 0, SizeUtils.dp2px(getContext(), 64), 0);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.wd_dialog_DialogFade);
        }
        titleView.setText(config.title);
        // An empty title hides its view so the message sits at the top; the message view stays
        // visible even when empty.
        titleView.setVisibility(TextUtils.isEmpty(config.title) ? View.GONE : View.VISIBLE);
        messageView.setText(config.message);
        negativeView.setText(config.negativeButtonText);
        positiveView.setText(config.positiveButtonText);
        // The positive button appears only when hasPositiveButton is set, whatever its text.
        positiveView.setVisibility(config.hasPositiveButton ? View.VISIBLE : View.GONE);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The dialog is asked to close before the listener runs, so anything the listener shows
        // comes after this dialog's dismissal.
        dismiss();
        // A button without a listener just closes the dialog.
        if (v.getId() == R.id.btn_commit && config.positiveListener != null) {
            config.positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        } else if (v.getId() == R.id.btn_cancel && config.negativeListener != null) {
            config.negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
