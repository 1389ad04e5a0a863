/*
 * Refund summary: refunded amount, payment channel name and refund log entries.
 */
package com.telvovan.libcore.model

data class RefundBean(val refundAmount: Double,
                      val payChannelName: String,
                      val refundLogs: List<CommonOrderRefundLogVO>)
