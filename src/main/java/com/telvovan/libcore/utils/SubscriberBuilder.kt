package com.telvovan.libcore.utils

import com.telvovan.base.architecture.base.subscriber.ApiException

/**
 * 封装BaseSubScriber
 * @property onNextAction Function1<[@kotlin.ParameterName] T, Unit>?
 * @property onErrorAction Function1<[@kotlin.ParameterName] ApiException?, Unit>?
 */
class SubscriberBuilder<T> {
    /**
     * The setters are private, so only onNext/onError assign it. Calling either again replaces the
     * earlier action, and an unset action is null and skipped.
     */
    var onNextAction: ((T) -> Unit)? = null
        private set
    var onErrorAction: ((ApiException?) -> Unit)? = null
        private set

    fun onNext(action: (T) -> Unit) {
        onNextAction = action
    }

    fun onError(action: (ApiException?) -> Unit) {
        onErrorAction = action
    }
}
