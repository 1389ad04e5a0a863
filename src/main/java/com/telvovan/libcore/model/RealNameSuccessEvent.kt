package com.telvovan.libcore.model

/**
 *
 *Description:实名认证成功后发送事件
 */
class RealNameSuccessEvent
