package com.telvovan.libcore.model

import java.io.Serializable

/**
 * Description :SimplePayBean
 */
data class SimplePayBean(val orderId: Long, val price: Double, val orderType: Int, var privilegeCode:String?="") : Serializable
