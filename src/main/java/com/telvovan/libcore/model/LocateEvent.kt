package com.telvovan.libcore.model

/**
 * 首页定位结果
 */
data class LocateEvent(val isLocateSuccess : Boolean,
                       val isNeedShowTipDialog : Boolean,
                       val locateCityName : String?)
