/*
 * Lists the user's privilege cards in a RecyclerView and lets them open, pin or delete a card
 * through the presenter. initViews wires the title bar and buttons, subscribes to
 * PrivilegeCaseRefreshEvent on RxBus and calls initList, which creates the adapter and then asks
 * the presenter for data. Presenter callbacks (reqDatas, delSuccess, getLinkUrlSuccess) update the
 * adapter, switch the empty layout through updateEmptyState, or route to a web page. A refresh
 * event only sets needReload, and the reload itself happens in the next onResume.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IPrivilegeCaseContract
import com.telvovan.usermodule.contract.presenter.PrivilegeCasePresenterImpl
import com.telvovan.usermodule.model.PrivilegeCaseRefreshEvent
import com.telvovan.usermodule.model.PrivilegeHolderVO
import com.telvovan.usermodule.ui.adapter.PrivilegeCaseAdapter
import kotlinx.android.synthetic.main.user_activity_privilege_case.*

/**
 * @func 特权权益夹页面
 */
@RouteNode(path = "/privilegecase", desc = "删除的特权权益夹")
class PrivilegeCaseActivity : AppBaseActivity<IPrivilegeCaseContract.PrivilegeCasePresenter>(), IPrivilegeCaseContract.PrivilegeCaseView {
    private var adapter: PrivilegeCaseAdapter? = null

    /**是否需要在 onResume中重新加载数据*/
    private var needReload: Boolean = false


    override fun getLayoutId(): Int = R.layout.user_activity_privilege_case

    override fun createPresenter(): IPrivilegeCaseContract.PrivilegeCasePresenter = PrivilegeCasePresenterImpl(this)

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = "我的权益夹"
        icTitleView.findViewById<ImageView>(R.id.iv_Right).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener { showPopupMenu() }
        // btnDeledCase and btnDeledCaseForEmpty open the same page, and updateEmptyState hides
        // btnDeledCase whenever the empty layout is shown.
        btnDeledCase.setOnClickListener { openDeletedCases() }
        btnDeledCaseForEmpty.setOnClickListener { openDeletedCases() }
        // The subscriber does not reload at once. It only flags onResume to request the list
        // again, so an event received while another page is in front is handled when this page
        // returns.
        val eventRefresh = RxBus.getDefault().toObserverable(PrivilegeCaseRefreshEvent::class.java)
                .subscribe {
                    setNeedReload(true)
                }
        addSubscription(eventRefresh)
        initList()
    }

    fun openDeletedCases() {
        UIRouter.getInstance().openUri(this@PrivilegeCaseActivity,"Black://user/deledprivilegecase", null)
    }

    fun initList() {
        adapter = PrivilegeCaseAdapter(this)
        rvPrivilege.adapter = adapter
        rvPrivilege.layoutManager = LinearLayoutManager(this)
        icEmptyView.findViewById<TextView>(R.id.tvEmpty).text = "暂无权益卡片"
        presenter.reqPrivilegeCase()
    }

    override fun reqDatas(isSuccess: Boolean, datas: List<PrivilegeHolderVO>?) {
        // On failure or null data, the adapter keeps the items it already held, but the empty
        // state is still recomputed from those items.
        if (isSuccess && datas != null) {
            adapter?.refreshDatas(datas)
        }
        updateEmptyState()
    }

    override fun getLinkUrlSuccess(linkUrl: String, privilegeCode: String) {
        openPrivilegeUrl(linkUrl, privilegeCode)
    }

    /**
     * 获取跳转的url
     * privilegeCode 权益卡编码
     * */
    fun requestLinkUrl(privilegeCode: String) {
        // The result arrives in getLinkUrlSuccess, which passes the URL and code on to
        // openPrivilegeUrl.
        presenter.reqLinkUrl(privilegeCode)
    }

    fun openPrivilegeUrl(url:String,privilegeCode: String) {
        // Two specific privilege codes open in the third-party web route, and every other code
        // opens the built-in web page.
        if (privilegeCode == "PA_DOCTOR" || privilegeCode == "DRAGON_PRIVILEGE") {
            openThirdPartyWeb(url)
        } else {
            openWebPage(url, privilegeCode)
        }
    }

    /**第三方网页*/
    fun openThirdPartyWeb(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        UIRouter.getInstance().openUri(context, "Black://app/thirdweb", bundle)
    }

    /**内置网页*/
    fun openWebPage(url: String, privilegeCode: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        // closeWeb is true for one privilege code only, and showPoints is always true here.
        bundle.putBoolean("closeWeb", privilegeCode == "NETEASE_KOALA")
        bundle.putBoolean("showPoints", true)
        UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
    }

    /**
     *更新空布局可见性
     * */
    private fun updateEmptyState() {
        // The empty layout appears only when the adapter holds a non-null, empty list. A null
        // adapter or null list counts as non-empty, so the list branch is shown.
        if (adapter?.datas?.isEmpty() == true) {
            flEmpty.visibility = View.VISIBLE
            btnDeledCase.visibility = View.GONE
            icEmptyView.visibility = View.VISIBLE
        } else {
            flEmpty.visibility = View.GONE
            btnDeledCase.visibility = View.VISIBLE
            icEmptyView.visibility = View.GONE
        }
    }

    override fun delSuccess(position: Int) {
        // position is an index into adapter.datas. If removing the item empties the list, the page
        // switches to the empty layout.
        adapter?.notifyItemRemoved(position)
        adapter?.datas?.removeAt(position)
        updateEmptyState()
    }

    fun toggleTop(id: Long) {
        presenter.topOrNotPrivilege(id)
    }

    /**确认后请求删除特权卡*/
    fun delPrivilege(privilegeId: Long,goodsType:Int) {
        val dialog = CustomDialog()
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("确定")
        dialog.setContent("删除后不再在权益夹中展示，确认删除？")
        dialog.setOnLeftClickListener {
            dialog.dismiss()
        }
        dialog.setOnRightClickListener {
            dialog.dismiss()
            // The delete request is sent only from the confirm button, and cancelling just closes
            // the dialog.
            presenter.delPrivilege(privilegeId, goodsType)
        }
        dialog.show(supportFragmentManager, "delDialog")
    }

    fun showPopupMenu() {
        val anchorView = icTitleView.findViewById<View>(R.id.iv_Right)
        DialogUtils.showTitlePointPopupWindow(anchorView)
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after setNeedReload(true), normally triggered by the RxBus refresh event.
        // The first load comes from initList.
        if (needReload) {
            presenter.reqPrivilegeCase()
        }
    }

    fun setNeedReload(reload: Boolean) {
        needReload = reload
    }
}
