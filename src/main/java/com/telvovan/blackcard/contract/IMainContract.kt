/*
 * Pairs the main view's result callbacks with presenter queries for name and mobile, user id,
 * new-message state and the latest activity popup; the user id and popup results may be null.
 */
package com.telvovan.blackcard.contract

import com.telvovan.blackcard.model.PopUpWindowVO
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.PersonInfo

interface IMainContract {
    interface IMainView : IBaseView {
        fun getNameMobile(personInfo: PersonInfo)
        fun getUserIdSuccess(userId: String?)
        fun isNeedShowNewMsgTip(needShow: Boolean)
        fun queryLastActivitySuccess(popUpWindowVO: PopUpWindowVO?)
    }

    interface IMainPreseter {
        fun queryNameMobile()
        fun queryUesrId()
        fun checkHasNesMsg()
        fun queryLastActivity()
    }
}
