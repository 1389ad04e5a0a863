/*
 * Holds one loan's repayment detail as an immutable value. Money amounts and penaltyRate are
 * Double and the two times are Long, while dailyRate and loanDay are kept as String.
 */
package com.telvovan.thirdaccessmodule.model

import java.io.Serializable

/**
 * Serializable lets instances go through Java serialization. Only agreementUrl and repayPlanList
 * may be null, and every other property is non-null.
 */
data class RepayDetailBean(
    val dailyRate: String,
    val loanApplyTime: Long,
    val loanDay: String,
    val loanMoney: Double,
    val loanTime: Long,
    val paymentMethod: String,
    val repayMoney: Double,
    val repayedMoney: Double,
    val capital: Double,
    val interest: Double,
    val interestReduce: Double,
    val overduePenalty: Double,
    val penaltyReduce: Double,
    val penalty: Double,
    val mngMoney: Double,
    val otherMoney: Double, //其他费用
    val operatingMngMoney: Double, // 运营专项费用
    val status: Int,
    val termType: String,
    val statusDetail: String,
    val statusRemark: String,
    val loanNo: String,
    val productName: String,
    val expectRepayMoney: Double,
    val penaltyInterest: Double,
    val bid: Int,
    val penaltyRate: Double,
    val agreementUrl: String?,
    val repayPlanList: List<RepayPlan>?
) : Serializable {
}
