/*
 * Reports success to the presenter's view with a null exception, ignoring the received bean, and
 * is skipped when bView is null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

class ManualOrderResultSuccessAction(private val parent: ManualOrderResultBuilder): (BaseBean?) -> Unit {
    override fun invoke(bean: BaseBean?) {
        parent.presenter.bView?.queryOrderResultSuccess(true,null)
    }

}
