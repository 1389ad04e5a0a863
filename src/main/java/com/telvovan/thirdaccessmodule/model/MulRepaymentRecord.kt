package com.telvovan.thirdaccessmodule.model

/**
 * 还款记录
 */
data class MulRepaymentRecord(val list: List<RepaymentRecord> )
