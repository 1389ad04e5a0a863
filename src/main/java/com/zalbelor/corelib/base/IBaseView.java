package com.zalbelor.corelib.base;

import android.support.v4.app.FragmentActivity;

import com.trello.rxlifecycle.LifecycleTransformer;

/**
 * What a view model and the response subscriber ask of a screen (BaseActivity, BaseFragment).
 */
public interface IBaseView {
    void showContentView();

    void showNoNetView();

    void showEmptyView(String msg);

    void hideLoadingView();

    void showLoadingView();

    void showToast(String msg);

    void showToast(int resId);

    FragmentActivity getContext();

    void hideProgressDialog();

    void showProgressDialog();

    /** Ends a request with the screen (RxAppCompatActivity, RxDialogFragment give it). */
    <T> LifecycleTransformer<T> bindToLifecycle();
}
