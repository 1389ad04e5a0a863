/*
 * Converts the countdown string to Int for the view: "90" gives 90, null gives 0, and a
 * non-numeric string throws NumberFormatException.
 */
package com.telvovan.usermodule.contract.presenter

internal class CountDownTimeSuccess(private val subscriber: CountDownTimeSubscriber) :
        (String?) -> Unit {
    override fun invoke(time: String?) {
        subscriber.presenter.bView?.getCountDownTimeSuccess(time?.toInt() ?: 0)
    }
}
