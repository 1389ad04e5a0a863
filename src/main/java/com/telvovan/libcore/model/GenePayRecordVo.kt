/*
 * Immutable record of one pay entry, where payChannel and payUrl are the only fields allowed to be
 * null.
 */
package com.telvovan.libcore.model

/**
 * Being a data class, equality, hashCode, copy and componentN cover all eight constructor fields.
 */
data class GenePayRecordVo(val payDesc: String,
                           val paySerialno: String,
                           val orderId: Long,
                           val payTime: String,
                           val payChannel: String?,
                           val payUrl: String?,
                           val id: Long,
                           val payStatus: Int)
