package com.telvovan.usermodule.model

/**
 * 用途：订单已支付
 */
open class NormalOrderPayedEvent
