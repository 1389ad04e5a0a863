/*
 * Pairs a view and presenter for a paged Dragon privilege package list filtered by type. Buying a
 * package answers through buySuccess.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.DragonOrderVo
import com.telvovan.usermodule.model.DragonPrivilegePackageVo

interface IDragonPrivilegeListContract {

    interface IDragonPrivilegeListView : IBaseView {
        fun getListSuccess(isRefresh: Boolean, list: List<DragonPrivilegePackageVo>?)
        fun getListFailed()
        fun showErrorDialog(errorMsg: String, isShowLeft: Boolean)
        /**
         * Gets the list position from buyPrivilege and the order that the purchase produced.
         */
        fun buySuccess(position: Int, dragonOrderVo: DragonOrderVo)
        fun showRealNameDialog()
    }

    interface IDragonPrivilegeListPresenter {

        fun getPrivilegeList(isRefresh: Boolean, page: Int,type: Int)
        fun buyPrivilege(position: Int, packageId: Long)

    }

}
