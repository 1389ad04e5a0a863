/*
 * Maps a wxh privilege order response to its PrivilegeWxhOrderVO payload for an RxJava map step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.PrivilegeWxhOrderResBean
import com.telvovan.libcore.model.PrivilegeWxhOrderVO
import rx.functions.Func1

internal class PrivilegeWxhOrderExtractor private constructor() : Func1<PrivilegeWxhOrderResBean, PrivilegeWxhOrderVO> {

    override fun call(resBean: PrivilegeWxhOrderResBean): PrivilegeWxhOrderVO {
        return extractData(resBean)
    }

    fun extractData(dragonPrivilegeBuyResBean: PrivilegeWxhOrderResBean): PrivilegeWxhOrderVO {
        return dragonPrivilegeBuyResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the single instance, used by confirmWxhOrder, which
         * reads id and orderPrice from the result.
         */
        val instance = PrivilegeWxhOrderExtractor()
    }
}
