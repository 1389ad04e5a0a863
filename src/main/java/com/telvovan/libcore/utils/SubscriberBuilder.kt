package com.telvovan.libcore.utils

import com.telvovan.base.architecture.base.subscriber.ApiException

/**
 * 封装BaseSubScriber
 * @property onNextAction Function1<[@kotlin.ParameterName] T, Unit>?
 * @property onErrorAction Function1<[@kotlin.ParameterName] ApiException?, Unit>?
 */
class SubscriberBuilder<T> {
    /**
     * Callers set each action in one of several forms (assignment, onNext/onNextAction/
     * setOnNextAction with a lambda). Setting again replaces the earlier action, and an unset
     * action is null and skipped.
     */
    var onNextAction: ((T) -> Unit)? = null
        @JvmName("assignOnNextAction") set
    var onErrorAction: ((ApiException?) -> Unit)? = null
        @JvmName("assignOnErrorAction") set

    fun onNext(action: (T) -> Unit) {
        onNextAction = action
    }

    fun onError(action: (ApiException?) -> Unit) {
        onErrorAction = action
    }

    fun onNextAction(action: (T) -> Unit) = onNext(action)

    fun onErrorAction(action: (ApiException?) -> Unit) = onError(action)

    fun setOnNextAction(action: (T) -> Unit) = onNext(action)

    fun setOnErrorAction(action: (ApiException?) -> Unit) = onError(action)
}
