/*
 * Adapts an Rx stream of CommonResponse into two callbacks. onNext passes each response to
 * handleResponse, which sends the data to onSuccess when the code is "0" and otherwise sends the
 * code and message to onFailure. onError turns exceptions into onFailure calls with code "-999".
 * Both paths first hide the progress dialog of the optional view.
 */
package com.zalbelor.corelib.net;

import android.util.Log;

import com.zalbelor.corelib.base.IBaseView;
import com.zalbelor.corelib.model.CommonResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class NetSubscriber<T> extends Subscriber<CommonResponse<T>> {

    private IBaseView view;

    public NetSubscriber(IBaseView view) {
        this.view = view;
    }

    /**
     * With no view, no progress dialog is hidden.
     */
    public NetSubscriber() {

    }

    @Override
    public void onCompleted() {

    }

    public void handleResponse(CommonResponse<T> response) {
        if (view != null) {
            view.hideProgressDialog();
        }
        if ("0".equals(response.getCode())) {
            onSuccess(response.getData());
        } else {
            onFailure(response.getCode(), response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (view != null) {
            view.hideProgressDialog();
        }
        // A null error calls neither callback.
        if (e != null) {
            Log.e("corelib", Log.getStackTraceString(e));
            // Connection, unknown-host and HTTP errors share one check-the-network message,
            // timeouts get their own, and any other exception passes its own message.
            if (e instanceof ConnectException) {
                onFailure(-999 + "", "连接似乎有问题，请检查网络");
            } else if (e instanceof SocketTimeoutException) {
                onFailure(-999 + "", "连接服务器超时，请稍后再试");
            } else if (e instanceof UnknownHostException) {
                onFailure(-999 + "", "连接似乎有问题，请检查网络");
            } else if (e instanceof HttpException) {
                onFailure(-999 + "", "连接似乎有问题，请检查网络");
            } else {
                onFailure(-999 + "", e.getMessage());
            }
        }
    }

    @Override
    public void onNext(CommonResponse<T> response) {
        handleResponse(response);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String errorNo, String strMsg);
}
