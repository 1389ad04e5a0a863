package com.telvovan.thirdaccessmodule.model

/**
 * 还款计划
 */
data class PayItems(val planId: Long, val pid: Long, val termNum: Int,val bid: Int)
