/*
 * Presenter and view interfaces for a privilege detail screen. Most presenter calls fetch a URL,
 * type, token or status and answer through a matching view callback. recordHistory has no
 * callback, and only the loan token request has a failure callback, which carries an ApiException.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.IBaseView

/**
 ** 特权详情发放专用
 **
 */
interface IPrivilegeIntroduceContract {
    interface IPrivilegeIntroducePresenter {
        fun getPADoctorType()
        fun getPADoctor(type: Int)
        /**
         * The view's getRealNameSatus receives this same clickType along with the result.
         */
        fun queryRealNameStatus(clickType: Int)
        fun queryDragonV2Url(eventCode: String)
        fun getFlightUrl()
        fun recordHistory(productCode: String, url: String)
        fun getLoanToken()
        fun authorizeLoan()
    }

    interface IPrivilegeIntroduceView : IBaseView {
        fun getPADoctorTypeSuccess(showType: String)
        fun getPADoctorSuccess(paDoctorUrl: String)
        fun getRealNameSatus(isRealName: Boolean, clickType: Int)
        fun getDragonV2UrlSuccess(dragonV2Url: String)
        fun showGotoRealNameDialog()
        fun getLoanTokenSuccess()
        fun getLoanTokenFailed(error: ApiException?)
        fun authorizeLoanResult(result: Boolean)
        fun gotoFlightUrl(flightUrl: String)
    }
}
