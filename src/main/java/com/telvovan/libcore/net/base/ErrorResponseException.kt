package com.telvovan.libcore.net.base

import java.io.IOException

/**
 * 错误异常
 *
 */
class ErrorResponseException(val r: Int, var detailMessage: String?) : IOException(detailMessage)
