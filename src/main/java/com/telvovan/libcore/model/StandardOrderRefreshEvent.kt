/*
 * Immutable order id, type and status, compared by identity, not value.
 */
package com.telvovan.libcore.model

class StandardOrderRefreshEvent(val orderId: Long, val orderType: Int, val orderStatus: Int)
