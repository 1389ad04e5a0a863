/*
 * Paged presenter and view interfaces for ExperiencePrivilegeVo entries filtered by city, with
 * optional favourFirst and priceOrder settings. They also cover a praise request, where reqPraise
 * and reqPraiseSuccess both carry the row position and a favourStatus.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.ExperiencePrivilegeVo

interface IExperienceListContract {
    interface IExperienceListView : IBaseView {
        fun getListSuccess(isRefresh: Boolean, list: MutableList<ExperiencePrivilegeVo>?)
        fun getListFailed()
        fun reqPraiseSuccess(position: Int, favourStatus: Int)
    }

    interface IExperienceListPresenter {
        fun getExperienceList(isRefresh: Boolean, cityName: String?, page: Int, favourFirst: Boolean?, priceOrder: Int?)
        fun reqPraise(position: Int, privilegeId: Long, favourStatus: Int)
    }
}
