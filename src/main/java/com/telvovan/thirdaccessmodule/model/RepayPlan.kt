/*
 * Holds one installment of a loan's repayment schedule as a serializable record. The companion
 * helpers take a raw repayStatus code, so callers can turn any code into a display label or check
 * whether that installment still has to be paid. Of the fields, only enable can be changed after
 * construction.
 */
package com.telvovan.thirdaccessmodule.model

import java.io.Serializable

data class RepayPlan(
        /**
         * 还款计划id
         */
        val planId: Long,
        /**
         * 罚息
         */
        val penalty: Double,
        /**
         * 第几期
         */
        val termNum: Int,
        /**
         * 总期数
         */
        val termTotal: Int,
        /**
         * 应还金额
         */
        val repayPlan: Double,
        /**
         * 本金（应还本金）
         */
        val capital: Double,
        /**
         * 利息
         */
        val interestMoney: Double,
        /**
         * 技术服务费
         */
        val repayMoney: Double,
        /**
         * 已还金额
         */
        val repayedMoney: Double,
        /**
         * 其他费用
         */
        val otherMoney: Double,

        /**
         * 还款状态:0待还,1已还,2已逾期,3处理中
         */
        val repayStatus: Int,
        /**
         * 还款时间
         */
        val repayDate: Long,
        /**
         * 标状态签约中、签约失败(即已流标) 0、签约中 1、签约失败
         */
        val bid: Int,
        /**
         * 是否必选
         */
        var enable: Boolean,
        val realInterest: Double,
        val realOperatingMngFee: Double
) : Serializable {
    companion object {
        /**
         * Unknown codes return an empty string rather than failing. For example, 4 gives "".
         */
        fun getSatusName(status: Int): String = when (status) {
            0 -> "待还"
            1 -> "已还"
            2 -> "已逾期"
            3 -> "处理中"
            else -> ""
        }

        /**
         * Pending (0) and overdue (2) return true. Paid (1), processing (3) and any other code
         * return false.
         */
        fun isNeedRepay(status: Int): Boolean {
            return when (status) {
                0 -> true
                2 -> true
                else -> false
            }
        }
    }
}
