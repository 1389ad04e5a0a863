/*
 * Gives fragments the same frame as the activity base: a content area plus loading and
 * empty/no-network panels, driven through IBaseView. onCreate captures the host activity and
 * creates and attaches the view model. onCreateView runs later: it inflates the frame, adds the
 * subclass view from createContentView, then calls initData, initView and initListener. The retry
 * button is wired inside initListener rather than in onCreateView. The progress dialog is created
 * lazily with the host activity as context.
 */
package com.zalbelor.corelib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.zalbelor.corelib.R;
import com.zalbelor.corelib.utils.CUtils;
import com.zalbelor.corelib.view.MyCustomProgressDialog;

/**
 * Extends RxDialogFragment, so a subclass can also be shown as a dialog.
 */
public abstract class BaseFragment<P extends BaseViewModel> extends RxDialogFragment implements IBaseView {
    protected Context context;
    private MyCustomProgressDialog progressDialog;
    protected P presenter;
    /**
     * Set in onCreate from getActivity(); getContext and both showToast methods use it, so they
     * rely on onCreate having run.
     */
    protected FragmentActivity activity;
    private FrameLayout contentLayout;
    private RelativeLayout loadingLayout;
    private LinearLayout emptyLayout;
    private Button emptyButton;
    private TextView emptyText;
    private CharSequence noNetText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A subclass that overrides this must call super, or the empty panel's retry button never
     * calls retry().
     */
    protected void initListener() {
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
    }

    protected void retry() {
    }

    protected void initView() {

    }

    @Override
    public void showEmptyView(String msg) {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(msg);
        emptyButton.setVisibility(View.GONE);
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract View createContentView(ViewGroup container);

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
        emptyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public FragmentActivity getContext() {
        // Overrides Fragment.getContext with the activity captured in onCreate, so it returns null
        // before onCreate.
        return activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is inflated with no parent and returned as the fragment's view; container is
        // only passed on to createContentView.
        View baseView = View.inflate(getActivity(), R.layout.monitor_fragment_base, null);
        contentLayout = (FrameLayout) baseView.findViewById(R.id.fl_content);
        loadingLayout = (RelativeLayout) baseView.findViewById(R.id.ll_loading);
        emptyLayout = (LinearLayout) baseView.findViewById(R.id.ll_empty);
        emptyButton = (Button) baseView.findViewById(R.id.btn_empty);
        emptyText = (TextView) baseView.findViewById(R.id.tv_empty);
        // Keeps the layout's default empty text so showNoNetView can restore it after
        // showEmptyView has changed it.
        noNetText = emptyText.getText();
        View view = createContentView(container);
        // Unlike the activity, the subclass view is appended at the end of fl_content rather than
        // at index 0.
        contentLayout.addView(view);
        initData(savedInstanceState);
        initView();
        initListener();
        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the presenter already exists when initData is
        // called.
        context = getActivity();
        activity = getActivity();
        presenter = createViewModel();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected abstract <M extends BaseViewModel> M createViewModel();

    @Override
    public void showToast(final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resolves the text through CUtils.getString rather than the activity's resources.
                CUtils.showToast(CUtils.getString(resId));
            }
        });
    }

    @Override
    public void hideLoadingView() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CUtils.showToast(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and the view model is detached after it.
        hideProgressDialog();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismisses without checking isShowing and leaves the loading panel as it is.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MyCustomProgressDialog(context);
        }
        progressDialog.show();
    }

}
