/*
 * Maps a DataStrBean to its data string; a null input throws NullPointerException because of the
 * non-null assertion.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.DataStrBean
import rx.functions.Func1

object ExpPrivilegeDataExtractor : Func1<DataStrBean, String?> {
    override fun call(t: DataStrBean?): String? {
        return t!!.data
    }

}
