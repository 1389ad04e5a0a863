/*
 * Serializable bank record; per-transaction and daily amounts are kept as strings, not numbers.
 */
package com.telvovan.thirdaccessmodule.model

import java.io.Serializable

data class BankBean(
        val bankNo: String,
        val perTxnMaxAmt :String,
        val surplusAmountDay:String,
        val bankName: String,
        val logoUrl: String,
        val bankCode: String): Serializable
