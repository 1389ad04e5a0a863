/*
 * Response envelope whose success code is 1 and whose message field is msg.
 */
package com.telvovan.libcore.net.base;

import android.content.Context;
import android.text.TextUtils;

import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.libcore.utils.LogUtil;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.utilmodule.ToastUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * desc   : 所有Subscriber的基类，主要通过包裹Context对象重写Activity结束仍收到消息引发的crash
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    /**
     * Weak, so a finished Activity can be collected while a request is still running; getContext
     * returns null after that.
     */
    private WeakReference<Context> contextRef;

    public BaseSubscriber(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    protected Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // With the Context gone, the error is dropped entirely, including the log at the end.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        ErrorResponseException errorResponseException;
        // An ErrorResponseException is used as is, whether it arrives directly or as the cause of
        // a wrapper such as the one Exceptions.propagate may build.
        if (e != null && e instanceof ErrorResponseException) {
            errorResponseException = (ErrorResponseException) e;
        } else if (e != null && e.getCause() != null && e.getCause() instanceof ErrorResponseException) {
            errorResponseException = (ErrorResponseException) e.getCause();
        } else if (e != null && (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException
                || e instanceof SocketException)) {
            // Network failures get local code -10085; any other throwable, null included, falls to
            // -10086 below.
            errorResponseException = new ErrorResponseException(-10085, "网络请求异常，请稍后再试");
        } else {
            errorResponseException = new ErrorResponseException(-10086, "服务器正在开小差,请稍后再试");
        }

        // 10001: 登录失效，需要重新登录
        if (errorResponseException.getR() == HttpConstants.CODE_NOT_LOGIN) {
            // Not-logged-in errors bypass onWrong, so a subclass override never sees them.
            logout(errorResponseException);
        } else {
            onWrong(errorResponseException);
        }
        if (e != null && e.getMessage() != null) {
            LogUtil.error(e.getMessage());
        }
    }

    private void logout(ErrorResponseException errorResponseException) {
        // Clears the saved token, toasts the detail message rather than getMessage, and opens the
        // login page through the router.
        Context context = getContext();
        SpfKey.setToken(context, "");
        ToastUtil.show(errorResponseException.getDetailMessage());
        UIRouter.getInstance().openUri(context, "Black://user/login", null);
    }

    /**
     * Does nothing when the Context is gone or the message is null or empty.
     */
    public void onWrong(ErrorResponseException errorResponseException) {
        Context context = getContext();
        if (context == null || errorResponseException == null || TextUtils.isEmpty(errorResponseException.getMessage())) {
            return;
        }
        ToastUtil.show(errorResponseException.getMessage());
    }
}
