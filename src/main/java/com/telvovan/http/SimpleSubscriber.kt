/*
 * Subscribes to Result responses and dismisses the optional progress dialog on every event; onNext
 * sends success codes to onSuccess and all other codes, like errors, to onFailed, which subclasses
 * override.
 */
package com.telvovan.http

import android.content.Context
import android.widget.Toast
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension
import com.telvovan.view.ProgressDialog
import rx.Subscriber

open class SimpleSubscriber<T>(val context: Context?, val progressDialog: ProgressDialog?) : Subscriber<Result<T>>() {
    val TAG = "OkHttp"
    override fun onCompleted() {
        closeLoadingView()
    }

    override fun onError(e: Throwable) {
        closeLoadingView()
        onFailed(e, null)
    }

    override fun onNext(o: Result<T>) {
        closeLoadingView()
        when (o.code) {
            Result.CODE_SUCEESS, Result.CODE_SUCEESS_OLD ->
                onSuccess(o)
            else ->
                onFailed(null, o)
        }
    }

    open fun onSuccess(result: Result<T>) {}

    /**
     * By default toasts the server message when a Result is present and prints any throwable's
     * stack trace.
     */
    open fun onFailed(e: Throwable?, result: Result<T>?) {
        result?.let {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
        }
        e?.printStackTrace()
    }

    private fun closeLoadingView() {
        progressDialog?.dismiss()
    }
}
