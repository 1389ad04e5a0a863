package com.telvovan.thirdaccessmodule.model

/**
 * The bank deduction agreement: the signing page and the form fields to post to it.
 */
data class SignUrlBean(
        val signUrl: String,
        val deductProtocalRequestParam: DeductProtocalRequestParam
) {
    data class DeductProtocalRequestParam(
            val merchantNo: String,
            val reqData: String,
            val serviceName: String,
            val sign: String
    )
}
