package com.telvovan.libcore.net;

import com.telvovan.base.gatewaymodule.HandGateWayErrorResponse;
import com.telvovan.libcore.base.IBaseView;
import com.telvovan.libcore.net.internal.SchedulerTransformer;

import rx.Observable;

/**
 * Standard chain for view-bound requests: unsubscribe at the view's own DESTROY, then switch schedulers, then
 * apply gateway error handling.
 */
public class LifyCyclerTransformer<R> implements Observable.Transformer<R, R> {
    private IBaseView mView;

    public LifyCyclerTransformer(IBaseView view) {
        this.mView = view;
    }

    @Override
    public Observable<R> call(Observable<R> observable) {
        // mView must be non-null when call runs.
        return observable.compose(mView.<R>bindDefault())//防止内存泄露
                .compose(new SchedulerTransformer<R>())
                .compose(new HandGateWayErrorResponse<R>());
    }

}
