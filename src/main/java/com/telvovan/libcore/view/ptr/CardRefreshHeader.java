/*
 * Pull-to-refresh header: a centred grey TextView that PtrFrameLayout drives through its
 * PtrUIHandler callbacks, each of which sets a prompt string. Reset and prepare show the pull
 * prompt, begin shows the refreshing text, and complete shows the completion text until the next
 * reset.
 */
package com.telvovan.libcore.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.telvovan.libcore.R;
import com.telvovan.libcore.utils.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 下拉刷新的头部：提示下拉、松开与刷新中
 */
public class CardRefreshHeader extends TextView implements PtrUIHandler {

    public CardRefreshHeader(Context context) {
        this(context, null);
    }

    public CardRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Vertical padding of 16dp gives the prompt room above and below. Width and gravity keep
        // it centred.
        int padding = UIUtils.dp2px(context, 16);
        setPadding(0, padding, 0, padding);
        setTextColor(getResources().getColor(R.color.textDefaultGrayColor3));
        setText(R.string.ptr_pull_down);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText(R.string.ptr_pull_down);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText(R.string.ptr_pull_down);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText(R.string.ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText(R.string.ptr_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, boolean overThreshold) {
        // Only overThreshold matters: past the threshold the text asks the user to release, and
        // below it the pull prompt returns. isUnderTouch is ignored.
        setText(overThreshold ? R.string.ptr_release_to_refresh : R.string.ptr_pull_down);
    }
}
