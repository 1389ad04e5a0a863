package com.telvovan.usermodule.model

/**
 * Describe: 补卡、补发订单支付完成事件
 */
class ReplacementOrderPayedEvent : NormalOrderPayedEvent()
