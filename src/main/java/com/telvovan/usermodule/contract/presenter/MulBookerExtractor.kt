/*
 * Maps a booker list response to its list of BookerBean as an RxJava Func1.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.model.MulBookerResBean
import rx.functions.Func1

internal class MulBookerExtractor : Func1<MulBookerResBean, List<BookerBean>> {
    
    override fun call(mulBookerResBean: MulBookerResBean): List<BookerBean> {
        return extractData(mulBookerResBean)
    }
    
    fun extractData(resBean: MulBookerResBean): List<BookerBean> {
        return resBean.data
    }
    
    companion object {
        
        /**
         * reqDefaultBooker maps with this instance and hands the whole list to getDefaultBooker.
         */
        val instance = MulBookerExtractor()
    }
}
