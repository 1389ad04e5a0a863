package com.telvovan.libcore.model

/**
 * Description :ShowNewMsgTipEvent
 */
class ShowNewMsgTipEvent(var isNeedShowNewMsgTip: Boolean)
