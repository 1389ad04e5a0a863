/*
 * Rx Func1 that unwraps a DataStrBean into its data string for the order countdown; the result may
 * be null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.DataStrBean

import rx.functions.Func1

/**
 * 获取订单倒计时
 */
internal object CountDownTimeMapper : Func1<DataStrBean, String?> {

    override fun call(value: DataStrBean) = extractData(value)

    fun extractData(bean: DataStrBean) = bean.data
}
