/*
 * Response bean that adds a nullable delivery address payload to BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

class DeliveryAddressResBean : BaseBean() {

    val data: DeliveryAddressVO? = null

}
