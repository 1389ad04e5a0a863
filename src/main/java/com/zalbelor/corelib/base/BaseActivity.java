/*
 * Provides a base screen that wraps each subclass layout in a shared frame. The frame has a back
 * button, a title, a right-side text, and loading and empty/no-network panels. onCreate builds
 * that frame, creates and attaches the view model, inserts the subclass layout, and then calls
 * initData, initView and initListener in that order. The IBaseView methods switch which panel is
 * visible, post toasts to the UI thread and manage one lazily created progress dialog. The
 * activity registers with MyActivityManager on create and unregisters on destroy, after the view
 * model is detached.
 */
package com.zalbelor.corelib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zalbelor.corelib.R;
import com.zalbelor.corelib.utils.CUtils;
import com.zalbelor.corelib.utils.MyActivityManager;
import com.zalbelor.corelib.utils.StatusBarUtil;
import com.zalbelor.corelib.view.MyCustomProgressDialog;

/**
 * Subclasses supply the layout through getLayoutId and the view model through createViewModel;
 * presenter stays null if createViewModel returns null, and both places that use it check for
 * that.
 */
public abstract class BaseActivity<P extends BaseViewModel> extends RxAppCompatActivity implements IBaseView {
    protected Context context;
    private FrameLayout contentLayout;
    private RelativeLayout loadingLayout;
    protected TextView rightText;
    private LinearLayout emptyLayout;
    private Button emptyButton;
    private TextView emptyText;
    /**
     * Holds the text the empty panel has in the layout, saved before showEmptyView can overwrite
     * it so that showNoNetView can restore it.
     */
    private CharSequence noNetText;
    private TextView backText;
    private TextView titleText;

    private MyCustomProgressDialog progressDialog;
    protected LayoutInflater inflater;
    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        MyActivityManager.getInstance().addActivity(this);
        // The frame is inflated with no parent and is only attached by the setContentView call
        // below.
        View baseView = View.inflate(this, R.layout.monitor_activity_base, null);
        baseView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        baseView.findViewById(R.id.btn_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        emptyLayout = (LinearLayout) baseView.findViewById(R.id.ll_empty);
        contentLayout = (FrameLayout) baseView.findViewById(R.id.fl_content);
        loadingLayout = (RelativeLayout) baseView.findViewById(R.id.ll_loading);
        emptyButton = (Button) baseView.findViewById(R.id.btn_empty);
        emptyText = (TextView) baseView.findViewById(R.id.tv_empty);
        noNetText = emptyText.getText();
        rightText = (TextView) baseView.findViewById(R.id.tv_right);
        backText = (TextView) baseView.findViewById(R.id.iv_back);
        titleText = (TextView) baseView.findViewById(R.id.tv_title);
        setContentView(baseView);
        context = this;
        // The view model is attached before the subclass hooks run, so initData and initView can
        // already call it.
        presenter = createViewModel();
        if (presenter != null) {
            presenter.attachView(this);
        }
        View contentView = View.inflate(this, getLayoutId(), null);
        FrameLayout layout = (FrameLayout) baseView.findViewById(R.id.fl_content);
        // Index 0 puts the subclass layout first in the FrameLayout, so any other children of
        // fl_content are drawn over it.
        layout.addView(contentView, 0);
        initData(savedInstanceState);
        initView();
        initListener();
    }

    protected void initListener() {

    }

    protected void retry() {
    }

    protected void initView() {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected abstract int getLayoutId();

    protected abstract <M extends BaseViewModel> M createViewModel();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and does nothing when the window has the full-screen flag (see
        // isFullScreen).
        setStatusBar();
    }

    protected void setStatusBar() {
        if (!isFullScreen()) {
            // Makes the bar translucent first, then paints it with the themeColor resource.
            StatusBarUtil.setTranslucent(this, 0);
            //获取主题中的颜色值
            int colorId = getResources().getColor(R.color.themeColor);
            StatusBarUtil.setColor(this, colorId, 0);
        }
    }

    @Override
    public void showContentView() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoNetView() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(noNetText);
        // Unlike showEmptyView, the no-network state shows the retry button, whose click calls
        // retry().
        emptyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(String msg) {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(msg);
        // The empty view hides the retry button; showNoNetView shows it again.
        emptyButton.setVisibility(View.GONE);
    }

    protected void setBackVisible(boolean b) {
        backText.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    protected void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    protected boolean isFullScreen() {
        // Masks the window flags with FLAG_FULLSCREEN; the result equals the flag only when that
        // bit is set, e.g. flags 0x400 & 0x400 gives 0x400, so true.
        return (this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Override
    protected void onDestroy() {
        // Hides the panels and the dialog before detaching the view model, then removes this
        // activity from MyActivityManager before super.onDestroy.
        hideLoadingView();
        hideProgressDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void hideLoadingView() {
        // Clears both the loading and empty panels but leaves the content area's visibility
        // unchanged.
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(final String msg) {
        // Posting to the UI thread lets this be called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CUtils.showToast(msg);
            }
        });

    }

    @Override
    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CUtils.showToast(resolveString(resId, context));
            }
        });
    }

    public String resolveString(int resId, Context context) {
        // Looks the string up through the application context's resources rather than this
        // activity's.
        return context.getApplicationContext().getResources().getString(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches no view consumed. When a view holds focus, such
        // a touch hides the soft keyboard and clears focus instead of going to super. The return
        // value is then whether the keyboard was actually hidden.
        boolean handled = false;
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            handled = manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            getCurrentFocus().clearFocus();
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    public void onClick(View view) {

    }

    @Override
    public void hideProgressDialog() {
        // Dismisses only a showing dialog, and also hides the loading panel, which the fragment
        // version does not.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog() {
        // One dialog per activity, created on first use with this activity as context and reused
        // afterwards.
        if (progressDialog == null) {
            progressDialog = new MyCustomProgressDialog(context);
        }
        progressDialog.show();
    }

}
