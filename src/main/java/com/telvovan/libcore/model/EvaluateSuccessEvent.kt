package com.telvovan.libcore.model

/**
 * <pre>
 *     desc   : 评价成功事件
 * </pre>
 */
class EvaluateSuccessEvent(val orderType: Int)
