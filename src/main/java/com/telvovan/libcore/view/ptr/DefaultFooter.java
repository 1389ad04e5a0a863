/*
 * Load-more footer for PtrFrameLayout, built like the refresh header: a centred grey TextView
 * whose PtrUIHandler callbacks set prompt strings. Begin shows the loading text. Reset, prepare
 * and complete all return to the pull-up prompt, so no completion text appears.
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
 * 上拉加载更多的底部：提示上拉、松开与加载中
 */
public class DefaultFooter extends TextView implements PtrUIHandler {

    public DefaultFooter(Context context) {
        this(context, null);
    }

    public DefaultFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = UIUtils.dp2px(context, 16);
        setPadding(0, padding, 0, padding);
        setTextColor(getResources().getColor(R.color.textDefaultGrayColor3));
        setText(R.string.ptr_pull_up);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText(R.string.ptr_pull_up);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText(R.string.ptr_pull_up);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText(R.string.ptr_loading);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Going straight back to the pull-up prompt leaves the footer ready for the next load.
        setText(R.string.ptr_pull_up);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, boolean overThreshold) {
        // Past the threshold the release-to-load prompt shows, otherwise the pull-up prompt.
        // isUnderTouch is ignored.
        setText(overThreshold ? R.string.ptr_release_to_load : R.string.ptr_pull_up);
    }
}
