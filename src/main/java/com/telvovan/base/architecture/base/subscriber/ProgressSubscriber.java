/*
 * An RxJava 1 subscriber that shows a progress dialog when the stream starts and dismisses it when
 * the stream completes or fails. Every error passes through toApiException, so a subclass handles
 * failures in onWrong with one type and overrides onNext to use values. The Context is held
 * weakly, so a subscription that outlives its screen does not keep that screen in memory. If the
 * Context is already gone at start, no dialog is shown.
 */
package com.telvovan.base.architecture.base.subscriber;

import android.content.Context;

import com.telvovan.libcore.net.base.ErrorResponseException;
import com.telvovan.ui.dialog.WDDialog;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * 可选显示加载框的订阅者；任何错误都转成 ApiException 交给 onWrong
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {
  protected WeakReference<Context> contextWeakReference;
  private final String progressMessage;
  private final boolean isShowProgress;
  private final boolean cancelable;

  public ProgressSubscriber(Context context) {
    // Defaults: no message, the dialog is shown, and it is not cancelable.
    this(context, null, true, false);
  }

  public ProgressSubscriber(Context context, String progressMessage, boolean isShowProgress, boolean cancelable) {
    this.contextWeakReference = new WeakReference<>(context);
    this.progressMessage = progressMessage;
    this.isShowProgress = isShowProgress;
    this.cancelable = cancelable;
  }

  @Override
  public void onStart() {
    // RxJava calls onStart on subscribe, before any item arrives, so the dialog stays up for the
    // whole request.
    Context context = contextWeakReference.get();
    if (isShowProgress && context != null) {
      WDDialog.showProgress(context, cancelable, progressMessage);
    }
  }

  /**
   * Does nothing here; a subclass overrides it to use the values.
   */
  @Override
  public void onNext(T t) {
  }

  @Override
  public void onCompleted() {
    dismissProgress();
  }

  @Override
  public void onError(Throwable e) {
    // The dialog is dismissed first, so onWrong runs after the progress dialog has closed.
    dismissProgress();
    onWrong(toApiException(e));
  }

  private void dismissProgress() {
    if (isShowProgress) {
      WDDialog.dismissProgress();
    }
  }

  /** The server's own error as it is (the lending API's too); transport failures become -10085, anything else -10086. */
  public static ApiException toApiException(Throwable e) {
    // The checks run in order and the first match wins; an ApiException, given directly or as the
    // direct cause, is returned unchanged, so a code set earlier in the chain keeps its value.
    if (e instanceof ApiException) {
      return (ApiException) e;
    }
    if (e != null && e.getCause() instanceof ApiException) {
      return (ApiException) e.getCause();
    }
    // the lending API's own error (ErrorCheckerTransformerForR), as it is or wrapped by Exceptions.propagate
    Throwable lending = e instanceof ErrorResponseException ? e : e != null ? e.getCause() : null;
    if (lending instanceof ErrorResponseException) {
      return new ApiException(((ErrorResponseException) lending).getR(), lending.getMessage());
    }
    // The HTTP status becomes the code; for example, a 502 response gives ApiException(502, ...)
    // with the generic server message.
    if (e instanceof HttpException) {
      return new ApiException(((HttpException) e).code(), "服务器正在开小差,请稍后再试");
    }
    if (e instanceof ConnectException || e instanceof UnknownHostException
        || e instanceof SocketTimeoutException || e instanceof SocketException) {
      return new ApiException(-10085, "网络请求异常，请稍后再试");
    }
    return new ApiException(-10086, "服务器正在开小差,请稍后再试");
  }

  public abstract void onWrong(ApiException e);
}
