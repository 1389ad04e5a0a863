/*
 * Pairs a view and presenter for the Dragon privilege screen, which loads packages, buys one,
 * checks real-name status and a gift state, and fetches a URL. Each presenter request has a
 * matching view callback, and error or real-name dialogs are shown through the view.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.DragonOrderVo
import com.telvovan.usermodule.model.DragonPrivilegePackageVo

interface IDragonPrivilegeContract {

    interface IDragonPrivilegeView : IBaseView {
        fun getListSuccess(isRefresh: Boolean, list: List<DragonPrivilegePackageVo>?)
        fun getListFailed()
        fun showErrorDialog(errorMsg: String, isShowLeft: Boolean)
        fun buySuccess(position: Int, dragonOrderVo: DragonOrderVo)
        fun getRealNameSatus(isRealName: Boolean)
        fun showRealNameDialog()
        fun gotoDragonUrl(dragonUrl: String)
        fun queryLTGiftResult(hasGet: Boolean)
    }

    interface IDragonPrivilegePresenter {

        /**
         * Here type is a nullable Int, whereas the list contract takes a non-null Int.
         */
        fun getPrivilegeList(isRefresh: Boolean, page: Int,type: Int?)
        fun buyPrivilege(position: Int, packageId: Long)
        fun getDragonUrl()
        fun queryHasGetLTGift()
        fun queryRealNameStatus()

    }

}
