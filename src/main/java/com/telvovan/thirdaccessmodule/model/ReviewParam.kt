/*
 * Carries a review's score, the order id it belongs to and its text.
 */
package com.telvovan.thirdaccessmodule.model

data class ReviewParam(
        val reviewScore: Int,
        val orderId: Long,
        val reviewContent: String
)
