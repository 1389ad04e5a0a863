/*
 * A base fragment that creates its presenter when constructed and has subclasses build views in
 * onViewCreated. It keeps its own list of Rx subscriptions, which is unsubscribed in onDestroy. It
 * also sends resume and pause to the analytics agent and reports visibility changes to Tracker.
 * Toasts are forwarded to the hosting AppBaseActivity.
 */
package com.telvovan.libcore.base;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telvovan.base.architecture.base.WDBaseFragment;
import com.telvovan.lib.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Base fragment
 */
public abstract class AppBaseFragment<T> extends WDBaseFragment implements IBaseView {
    private T mBasePresenter;
    /**
     * Created in onViewCreated, so addSubscription before then hits a null list and throws
     * NullPointerException.
     */
    private List<Subscription> subscriptionList;

    public AppBaseFragment() {
        // createPresenter runs from the constructor, before the fragment is attached, so subclass
        // fields and getActivity are not yet available to it.
        mBasePresenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<>();
        }
        // Subclass views are set up before super.onViewCreated runs.
        initViews(view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showToast(String message) {
        // The host is null when the fragment is detached, and the toast is then dropped.
        AppBaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showToast(message);
        }
    }

    protected AppBaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not an AppBaseActivity.
        return (AppBaseActivity) getActivity();
    }

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract T createPresenter();

    protected T getPresenter() {
        return mBasePresenter;
    }

    /**
     * The view created in onCreateView; throws before it exists or after it is destroyed.
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each subscription is unsubscribed and null entries are skipped. The list itself is not
        // cleared.
        if (subscriptionList != null && subscriptionList.size() > 0) {
            for (Subscription subscription : subscriptionList) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracker receives each visibility change, for both true and false.
        Tracker.instance.notifyFragmentVisible(this,isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracker receives hidden and shown changes from show and hide transactions, alongside the
        // user-visible-hint changes.
        Tracker.instance.notifyFragmentHidden(this,hidden);
    }

    public void addSubscription(Subscription subscription) {
        subscriptionList.add(subscription);
    }
}
