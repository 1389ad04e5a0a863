/*
 * Callback for an asynchronous result, given either a value or an error message.
 */
package com.telvovan.base.gatewaymodule;

public interface IResultCallback<T> {

    void onSuccess(T data);

    void onFailed(String message);
}
