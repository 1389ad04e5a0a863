/*
 * Has no state and only holds a constant key in its companion.
 */
package com.telvovan.libcore.model

class PayCheckoutBean {

    companion object{
        const val EXTRA_INFO_PAY = "simplePayInfo"
    }
}
