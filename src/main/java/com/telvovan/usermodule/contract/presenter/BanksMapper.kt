/*
 * Rx Func1 that unwraps a BanksResBean into its List<Bank>; call delegates to extractBanks, which
 * returns bean.data unchanged.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.Bank
import com.telvovan.usermodule.model.BanksResBean

import rx.functions.Func1

/**
 * 获取银行卡列表
 */
internal object BanksMapper : Func1<BanksResBean, List<Bank>>{

    override fun call(bean: BanksResBean): List<Bank> = extractBanks(bean)

    fun extractBanks(bean: BanksResBean): List<Bank> = bean.data

}
