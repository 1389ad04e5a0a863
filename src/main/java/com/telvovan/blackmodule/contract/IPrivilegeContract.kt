/*
 * Pairs a presenter that loads privileges with a view callback receiving the grouped result, which
 * may be null.
 */
package com.telvovan.blackmodule.contract

import com.telvovan.blackmodule.model.MulConfigVOBean
import com.telvovan.libcore.base.IBaseView

interface IPrivilegeContract {
    interface IPrivilegePresenterImpl {
        fun getPrivileges()
    }

    interface IPrivilegeView : IBaseView{
        fun getPrivilegesSuccess(list: MutableList<MulConfigVOBean>?)
    }
}
