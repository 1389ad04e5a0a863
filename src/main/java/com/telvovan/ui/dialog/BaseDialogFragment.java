/*
 * Sets the dialog up in lifecycle order: the title-less style in onCreate, the subclass's view in
 * onCreateView, then the window in onActivityCreated once the dialog exists. Subclasses that call
 * super there can then override the gravity, size or padding.
 */
package com.telvovan.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the kit's dialogs: no title, a transparent window across the bottom of the screen
 * (subclasses move it), the content from createContentView, clicks through onClick.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the content view's own background and corners
            // show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Does nothing, so subclasses may call super.onClick freely.
     */
    @Override
    public void onClick(View v) {
    }
}
