/*
 * Contract for the privilege holder screen: load holders, delete or pin a card by id, and fetch a
 * link URL for a privilege code.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.PrivilegeHolderVO

interface IPrivilegeCaseContract {

    interface PrivilegeCaseView : IBaseView {
        /**
         * Reports both success and failure, with a list that may be null.
         */
        fun reqDatas(isSuccess: Boolean, datas: List<PrivilegeHolderVO>?)
        fun delSuccess(position: Int)

        fun getLinkUrlSuccess(linkUrl: String, privilegeCode: String)
    }

    interface PrivilegeCasePresenter {
        fun reqPrivilegeCase()
        /**
         * The position comes back through delSuccess.
         */
        fun delPrivilege(cardId: Long, position: Int)
        fun topOrNotPrivilege(cardId: Long)
        fun reqLinkUrl(privilegeCode: String)
    }
}
