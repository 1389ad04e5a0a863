/*
 * Presenter and view interfaces for booking a custom trip. The presenter supplies travel-time and
 * contact-time picker data, checks phone numbers and travel dates, fetches the price and the
 * user's name and mobile, and submits the order. The view receives the results.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.component.pickerview.wheelview.common.PickerData
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.CustomTourOrderParam
import com.telvovan.libcore.model.CustomTourOrderVO
import com.telvovan.libcore.model.PersonInfo

interface IBlackCustomTravelContract {
    interface IBlackCustomTravelView : IBaseView {
        fun setNameMobileToView(personInfo: PersonInfo)
        fun orderSuccess(customTourOrderVO: CustomTourOrderVO)
        fun setCustomPrice(price: String)
    }

    interface IBlackCustomTravelPresenter {
        /**
         * Returned directly, unlike getNameMobile and getPrice, whose results reach the view
         * through callbacks.
         */
        fun getTravelTime(): PickerData
        fun getConnectTime(): PickerData
        fun getNameMobile()
        fun checkPhoneNumber(phone: String): Boolean
        fun checkTravelTime(year: String, month: String, day: String): Boolean
        fun orderTravel(customTourOrderParam: CustomTourOrderParam, infoList: MutableList<String>)
        fun getPrice()
    }
}
