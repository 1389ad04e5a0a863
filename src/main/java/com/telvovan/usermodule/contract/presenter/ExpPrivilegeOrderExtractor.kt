/*
 * Maps an exp privilege order response to its ExpPrivilegeOrderVO payload for an RxJava map step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.ExpPrivilegeOrderResBean
import com.telvovan.libcore.model.ExpPrivilegeOrderVO
import rx.functions.Func1

internal class ExpPrivilegeOrderExtractor private constructor() : Func1<ExpPrivilegeOrderResBean, ExpPrivilegeOrderVO> {

    override fun call(resBean: ExpPrivilegeOrderResBean): ExpPrivilegeOrderVO {
        return extractData(resBean)
    }

    fun extractData(dragonPrivilegeBuyResBean: ExpPrivilegeOrderResBean): ExpPrivilegeOrderVO {
        return dragonPrivilegeBuyResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the single instance, used by
         * confirmExpPrivilegeOrder, which reads id and orderPrice from the mapped result.
         */
        val instance = ExpPrivilegeOrderExtractor()
    }
}
