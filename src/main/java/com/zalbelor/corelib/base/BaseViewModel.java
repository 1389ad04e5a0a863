package com.zalbelor.corelib.base;

/**
 * The view model of a corelib screen: attached in onCreate, detached in onDestroy.
 */
public class BaseViewModel<V extends IBaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
