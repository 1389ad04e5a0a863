package com.telvovan.libcore.model

/**
 * 微信支付事件
 */
class WechatPayEvent(var isNeedCheckPayResult: Boolean)
