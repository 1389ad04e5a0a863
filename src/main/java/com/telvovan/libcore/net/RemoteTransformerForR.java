/*
 * Converts a stream of raw Retrofit responses into their body beans. Scheduler switching is
 * applied first, then ErrorCheckerTransformerForR, built with the stored context, maps each
 * Response<R> to R.
 */
package com.telvovan.libcore.net;

import android.content.Context;

import com.telvovan.libcore.net.base.BaseBeanForR;
import com.telvovan.libcore.net.internal.ErrorCheckerTransformerForR;
import com.telvovan.libcore.net.internal.SchedulerTransformer;

import retrofit2.Response;

import rx.Observable;

public class RemoteTransformerForR<R extends BaseBeanForR> implements Observable.Transformer<Response<R>, R> {
    private Context mContext;

    public RemoteTransformerForR(Context context) {
        mContext = context;
    }
    @Override
    public Observable<R> call(Observable<Response<R>> observable) {
        return observable
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformerForR<Response<R>, R>(mContext));
    }
}
