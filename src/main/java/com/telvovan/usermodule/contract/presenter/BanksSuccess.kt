/*
 * Passes the received bank list to the presenter's view; nothing happens when bView is null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.Bank

internal class BanksSuccess(private val subscriber: BanksSubscriber) : (List<Bank>) -> Unit {
    override fun invoke(banks: List<Bank>) {
        subscriber.presenter.bView?.getBanksList(banks)
    }
}
