package com.telvovan.usermodule.model

/**
 * @param orderId 订单Id
 * @param payChannel 支付通道
 * @param terminalNo　终端编号
 *
 * TODO 目前终端编号默认01
 *
 * */
data class OrderIdPayParam(val orderId: Long, val payChannel: String, val terminalNo: String = "01")
