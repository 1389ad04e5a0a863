/*
 * An MVP presenter that keeps a view and gathers Rx subscriptions in one lazily created
 * CompositeSubscription. onUnsubscribe releases all of them together.
 */
package com.telvovan.libcore.base;

import com.telvovan.base.architecture.base.WDBasePresenter;
import com.telvovan.base.architecture.base.WDIBaseView;
import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.libcore.net.base.BaseBeanForR;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<T extends WDIBaseView> extends WDBasePresenter<T> {
    /**
     * Created on the first add. It stays null when nothing was ever added, which onUnsubscribe
     * allows for.
     */
    private CompositeSubscription mCompositeSubscription;

    public BasePresenter(T view) {
        super(view);
    }

    /** The older screens' form: the view is attached later (attachView(view)). */
    public BasePresenter() {
    }

    @SuppressWarnings("unchecked")
    public T getBView() {
        // Returns the view from the parent class, which is null until a view is attached when this
        // was built with the no-argument constructor.
        return getView();
    }

    public void onUnsubscribe() {
        // The composite is unsubscribed only when it holds something. After unsubscribing, RxJava
        // 1's CompositeSubscription unsubscribes any later add at once.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // The composite holds the subscription until onUnsubscribe runs.
        mCompositeSubscription.add(subscription);
    }


    /**
     * Same holder as addSubscription, for the lending API's calls.
     */
    public void addSubscriptionForR(Subscription subscription){
        if(mCompositeSubscription == null){
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }
}
