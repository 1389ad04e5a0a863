/*
 * Declares the presenter and view pair for the black page: each presenter request (menu
 * visibility, person info, banners, icons, activities, groups, experience) has a matching view
 * callback that receives its result.
 */
package com.telvovan.blackmodule.contract

import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.ExperiencePrivilegeVo
import com.telvovan.libcore.model.PersonDetailVO

interface IBlackContract {
    interface IBlackPresenter {
        fun queryMenuShow()

        fun getPersonInfo()

        fun getBanners()

        fun getIcons()

        fun getActivities()

        fun getGroups()

        /**
         * 获取营销体验
         */
        fun getExperience(cityName: String)
    }

    interface IBlackView : IBaseView {
        fun queryShowResult(isMenuShow: Boolean)

        /**
         * The person detail may be null, so the view must cope with a missing profile.
         */
        fun getPersonInfoSuccess(personDetailVO: PersonDetailVO?)

        fun getBannersSuccess(list: List<MobileConfigVO>)

        fun getIconsSuccess(list: List<MobileConfigVO>)

        fun getActivitiesSuccess(list: List<MobileConfigVO>)

        /**
         * Unlike the other callbacks, groups arrive as a mutable list.
         */
        fun getGroupsSuccess(list: MutableList<MobileConfigVO>)

        /**
         * 获取营销体验数据
         */
        fun getExperienceSuccess(list: List<ExperiencePrivilegeVo>)
    }
}
