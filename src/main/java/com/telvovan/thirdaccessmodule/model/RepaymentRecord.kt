/*
 * Summarises one loan: when it was applied for, the amount, the loan number, overdue days, the
 * product and the term with its unit. The companion maps the numeric status to its label.
 */
package com.telvovan.thirdaccessmodule.model

data class RepaymentRecord(
        /**
         * 申请时间
         */
        val loanApplyTime: Long,
        /**
         * 借款金额
         */
        val loanMoney: Double,
        /**
         * 状态,0：审核中；1：审核未通过；2：放款中；3：还款中；4：逾期；5：已结清；6：放款失败；7：续贷处理中；8：已续贷；9：已提交。
         */
        val status: Int,
        /**
         * 借款编号
         */
        val loanNo: String,
        /**
         * 逾期天数
         */
        val overDay: Int,
        /**
         * 产品id
         */
        val pid: Long,
        /**
         * 产品期限
         */
        val termType: Int,
        /**
         * 产品期限单位，天，个月
         */
        val termTypeUnit: String
) {
    companion object {
        /**
         * Codes 0 to 9 follow the status field's comment. Anything else, such as -1 or 10, yields
         * an empty string.
         */
        fun getSatusName(status: Int): String = when (status) {
            0 -> "审核中"
            1 -> "审核未通过"
            2 -> "放款中"
            3 -> "还款中"
            4 -> "逾期"
            5 -> "已结清"
            6 -> "放款失败"
            7 -> "续贷处理中"
            8 -> "已续贷"
            9 -> "已提交"
            else -> ""
        }
    }
}
