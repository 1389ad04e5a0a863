/*
 * Response wrapper whose data list may be null and is set only here.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

class MulDeliveryAddressResBean : BaseBean() {
    var data: List<DeliveryAddressVO>? = null
        private set
}
