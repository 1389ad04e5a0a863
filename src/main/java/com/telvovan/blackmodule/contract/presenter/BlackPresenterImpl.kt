/*
 * A presenter that loads person info, icons, activities, experience privileges, menu visibility,
 * banners and groups from server APIs and passes each result to the bound view. Each fetch method
 * builds a Retrofit observable, composes it with a LifyCyclerTransformer built from the view, maps
 * the response wrapper down to its data field, and subscribes through subscribeWithListener. That
 * subscription's onNextAction calls the matching view callback. bindView and unbindView are tied
 * by annotation to the CREATE and DESTROY lifecycle events, so the view is attached when it is
 * created and detached when it is destroyed.
 */
package com.telvovan.blackmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.blackmodule.contract.IBlackContract
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.blackmodule.net.IBlackModuleServerApi
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.ExperiencePrivilegeVo
import com.telvovan.libcore.model.PersonDetailVO
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.subscribeWithListener

/**
 * Presenter 实现类
 */
class BlackPresenterImpl(iBlackView: IBlackContract.IBlackView) : BasePresenter<IBlackContract.IBlackView>(iBlackView),
    IBlackContract.IBlackPresenter {

    /**
     * Fetches the current person's details, and the view receives whatever the wrapper's data
     * field holds, including null.
     */
    override fun getPersonInfo() {
        val observable =
            RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .queryPersonInfo()
                .compose(LifyCyclerTransformer(bView))
                //<s:PersonDetailResBean-data, t:PersonDetailVO?>
                .map { t -> t.data }
        // Only a success action is set here, so any error falls to subscribeWithListener's own
        // handling rather than to a view callback.
        subscribeWithListener<PersonDetailVO?>(observable, bView?.getContext(), action = {
            onNextAction = { personInfo -> bView?.getPersonInfoSuccess(personInfo) }
        })
    }

    /**
     * Icons, activities, banners and groups share one pattern, differing only in the API call and
     * the view callback that receives the unwrapped MobileConfigVO list.
     */
    override fun getIcons() {
        val observable =
            RetrofitUtils.createService(IBlackModuleServerApi::class.java)
                .getIcons()
                .compose(LifyCyclerTransformer(bView))
                //<s:MobileConfigVOResBean-data, t:List<MobileConfigVO>>
                .map { t -> t.data }
        subscribeWithListener<List<MobileConfigVO>>(observable, bView.getContext(), action = {
            onNextAction = { iconList -> bView?.getIconsSuccess(iconList) }
        })
    }

    override fun getActivities() {
        val observable =
            RetrofitUtils.createService(IBlackModuleServerApi::class.java)
                .getActivities()
                .compose(LifyCyclerTransformer(bView))
                //<s:MobileConfigVOResBean-data, t:List<MobileConfigVO>>
                .map { t -> t.data }
        subscribeWithListener<List<MobileConfigVO>>(observable, bView.getContext(), action = {
            onNextAction = { activityList -> bView?.getActivitiesSuccess(activityList) }
        })
    }

    /**
     * 按城市查询体验特权列表
     */
    override fun getExperience(cityName: String) {
        // Requests the experience privilege list for the given city, passing the remaining
        // arguments as fixed literals.
        val observable = RetrofitUtils
            .createService(ILibcoreModuleServerApi::class.java)
            .getExperienceList(cityName, 1, 10, null, null)
            .compose(LifyCyclerTransformer(bView))
            //<s:ExperiencePrivilegeMulResBean-data, t: List<ExperiencePrivilegeVo>>
            .map { t -> t.data }
        // Unlike the other subscriptions, this one passes two explicit false flags positionally
        // before the action block.
        subscribeWithListener<List<ExperiencePrivilegeVo>>(observable, bView.getContext(), false, false, action = {
            onNextAction = { data -> bView?.getExperienceSuccess(data) }
        })
    }

    /**
     * 查询各端入口显示状态
     */
    override fun queryMenuShow() {
        // Sends the fixed platform string "ANDROID" together with the app version name, which is
        // read from the view's application context.
        val observable =
            RetrofitUtils.createService(IBlackModuleServerApi::class.java)
                .queryMenuShow("ANDROID", ToolUtils.getVersionName(bView?.getContext()?.applicationContext))
                .compose(LifyCyclerTransformer(bView))
                //<s:DataBooleanBean-data, t:Boolean?>
                .map { t -> t.data }
        // Both a null data field and any error resolve to queryShowResult(false), so the view
        // always receives a definite boolean.
        subscribeWithListener<Boolean?>(observable, bView.getContext(), action = {
            onNextAction = { data -> bView?.queryShowResult(data ?: false) }
            onErrorAction = { bView?.queryShowResult(false) }
        })
    }

    /**
     * 获取 banner
     */
    override fun getBanners() {
        val observable =
            RetrofitUtils.createService(IBlackModuleServerApi::class.java)
                .getBanners()
                .compose(LifyCyclerTransformer(bView))
                //<s:MobileConfigVOResBean-data, t:List<MobileConfigVO>>
                .map { t -> t.data }
        subscribeWithListener<List<MobileConfigVO>>(observable, bView.getContext(), action = {
            onNextAction = { bannerList -> bView?.getBannersSuccess(bannerList) }
        })
    }

    override fun getGroups() {
        val observable =
            RetrofitUtils.createService(IBlackModuleServerApi::class.java)
                .getGroups()
                .compose(LifyCyclerTransformer(bView))
                //<s:MobileConfigVOResBean-data, t:List<MobileConfigVO>>
                .map { t -> t.data }
        // toMutableList copies the emitted list into a new MutableList, so the view can change it
        // without affecting the emitted list.
        subscribeWithListener<List<MobileConfigVO>>(observable, bView.getContext(), action = {
            onNextAction = { groupList -> bView?.getGroupsSuccess(groupList.toMutableList()) }
        })
    }

    /**
     * Called on the CREATE lifecycle event through the annotation and attaches the view to this
     * presenter.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are cancelled before the view is detached, so a pending request cannot
        // deliver a result after the detach.
        onUnsubscribe()
        detachView()
    }
}
