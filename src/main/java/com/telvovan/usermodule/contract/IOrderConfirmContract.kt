/*
 * Describes the order confirmation screen and its presenter: loading the default booker, a
 * priority delivery address and usable coupons, then submitting the order with an optional coupon
 * code.
 */
package com.telvovan.usermodule.contract

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.model.OrderConfirmBean
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.usermodule.model.CouponDetailVo

interface IOrderConfirmContract {
    interface IOrderConfrimView : IBaseView {

        fun getDefaultBooker(bookerLists: List<BookerBean>?)
        fun confirmOrderSuccess(simplePayBean: SimplePayBean)
        /**
         * This error callback takes a nullable ApiException, so it can be called without an
         * exception object.
         */
        fun confirmCoffeeError(it: ApiException?)
        fun getPriorityAddressSuccess(deliveryAddressVO: DeliveryAddressVO?)

        fun queryCouponListFailed()

        fun queryCouponListSuccess(couponList: List<CouponDetailVo>?)
    }

    interface IOrderConfirmPresenter {
        fun confirmOrder(orderConfirmBean: OrderConfirmBean?, couponCode: String?)
        fun reqDefaultBooker()

        fun getPriorityAddress()

        /**
         * Takes city and area, unlike getPriorityAddress. The view has only one address callback,
         * and the address it receives may be null.
         */
        fun getPriorityAddressForCoffee(city: String?, area: String?)

        /**
         * The product spec code and count are both passed as strings.
         */
        fun queryAvailableCouponList(productSpecCode: String, productSpecCount: String)
    }
}
