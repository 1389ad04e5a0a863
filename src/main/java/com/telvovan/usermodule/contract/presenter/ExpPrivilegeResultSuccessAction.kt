/*
 * Forwards the received code to the view, substituting an empty string when the code is null.
 */
package com.telvovan.usermodule.contract.presenter

class ExpPrivilegeResultSuccessAction(private val parent: ExpPrivilegeResultBuilder): (String?) -> Unit {
    override fun invoke(code: String?) {
        parent.presenter.bView?.queryOrderResultSuccessWithCode(code?:"")
    }

}
