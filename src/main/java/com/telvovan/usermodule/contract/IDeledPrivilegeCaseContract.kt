/*
 * Contract for deleted privileges: the presenter loads them and recovers one by card id. The view
 * gets the results and the position of the recovered row.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.PrivilegeHolderVO

interface IDeledPrivilegeCaseContract {
    interface DeledPrivilegeCasePresenter {
        fun reqDeledPrivilegeCase()
        fun recoverPrivilege(cardId: Long, position: Int)
    }

    interface DeledPrivilegeCaseView : IBaseView {
        /**
         * The success flag and a nullable list arrive together in one call for both outcomes.
         */
        fun reqDatas(success: Boolean, data: List<PrivilegeHolderVO>?)
        fun recoverSuccess(position: Int)
    }
}
