/*
 * Card list contract: one presenter query yields a List of UserCardVO through
 * queryUserCardListSuccess.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.UserCardVO

interface ICardManagerContract {
    interface ICardManagerPresenter {
        fun queryUserCardList()
    }

    interface ICardManagerView : IBaseView {
        fun queryUserCardListSuccess(data: List<UserCardVO>)
    }
}
