/*
 * Connects the personal-centre screen to its presenter: four no-argument presenter queries, each
 * with a matching view callback for membership, loan token, unclaimed gift count and the user's
 * card list.
 */
package com.telvovan.usermodule.contract

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.UserCardVO
import com.telvovan.usermodule.model.UserMembershipVO

interface IMineContract {
    interface IMineView : IBaseView {

        fun getUserMemberhship(userMembershipVO: UserMembershipVO)

        fun getLoanTokenSuccess(uid: String)

        /**
         * The exception is nullable, so a failure can arrive with no error details.
         */
        fun getLoanTokenFailed(error: ApiException?)

        fun getUngetGiftCountSuccess(count: Int)

        fun getUserCardListSuccess(userCardList: List<UserCardVO>)
    }

    interface IMinePresenter {
        fun queryUserMembership()

        fun getLoanToken()

        fun queryUngetGiftCount()

        fun getUserCardList()
    }
}
