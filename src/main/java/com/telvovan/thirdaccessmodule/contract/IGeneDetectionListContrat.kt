/*
 * Paged presenter and view interfaces for GeneDetectionPackageVo entries. The request takes only
 * isRefresh and the page, and the success list may be null.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.GeneDetectionPackageVo

interface IGeneDetectionListContrat{
    interface IGeneDetectionListView: IBaseView{
        fun getListSuccess(isRefresh: Boolean, list: MutableList<GeneDetectionPackageVo>?)
        fun getListFailed()
    }

    interface IGeneDetactionListPresenter{
        fun getGeneList(isRefresh: Boolean, page: Int)
    }
}
