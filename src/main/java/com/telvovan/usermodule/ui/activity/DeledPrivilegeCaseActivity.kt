/*
 * Shows the user's deleted privilege cards and lets them restore one. initViews sets up the title
 * bar and then calls initPrivilegeList, which creates the shared adapter and asks the presenter
 * for data. The presenter answers through reqDatas and recoverSuccess. Both update that adapter
 * and then switch between the list and the empty view. showRecoverDialog asks the presenter to
 * recover a card only after the user confirms. A successful recovery removes the row and posts a
 * PrivilegeCaseRefreshEvent on RxBus.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IDeledPrivilegeCaseContract
import com.telvovan.usermodule.contract.presenter.DeledPrivilegeCasePresenterImpl
import com.telvovan.usermodule.model.PrivilegeCaseRefreshEvent
import com.telvovan.usermodule.model.PrivilegeHolderVO
import com.telvovan.usermodule.ui.adapter.DeledPrivilegeCaseAdapter

import kotlinx.android.synthetic.main.user_activity_deled_privilege_case.*

/**
 * 已删除的特权权益夹
 */
@RouteNode(path = "/deledprivilegecase", desc = "删除的特权权益夹")
class DeledPrivilegeCaseActivity : AppBaseActivity<IDeledPrivilegeCaseContract.DeledPrivilegeCasePresenter>(), IDeledPrivilegeCaseContract.DeledPrivilegeCaseView {
    override fun getLayoutId(): Int {
        return R.layout.user_activity_deled_privilege_case
    }

    override fun createPresenter(): IDeledPrivilegeCaseContract.DeledPrivilegeCasePresenter? {
        return DeledPrivilegeCasePresenterImpl(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {
    }

    // Created in initPrivilegeList. Until then, every callback reaches it through safe calls and
    // does nothing to it.
    private var adapter: DeledPrivilegeCaseAdapter? = null

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "我的权益夹"
        (icTitleView.findViewById<View>(R.id.iv_Right) as ImageView).setImageResource(R.drawable.ic_title_point)

        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener {
            showRightMenu()
        }

        initPrivilegeList()
    }

    fun showRightMenu() {
        val anchorView = icTitleView.findViewById<View>(R.id.iv_Right)
        DialogUtils.showTitlePointPopupWindow(anchorView)
    }

    // The adapter is attached before the request is sent, so a reply arriving in reqDatas always
    // finds an adapter to fill.
    fun initPrivilegeList() {
        adapter = DeledPrivilegeCaseAdapter(this)
        rvPrivilege.adapter = adapter
        rvPrivilege.layoutManager = LinearLayoutManager(this)
        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = "暂无权益卡片"

        getPresenter().reqDeledPrivilegeCase()
    }

    // A failed or null result leaves the rows already shown as they are. The empty or list state
    // is still recomputed.
    override fun reqDatas(isSuccess: Boolean, datas: List<PrivilegeHolderVO>?) {
        if (isSuccess && datas != null) {
            adapter?.refreshDatas(datas)
        }
        updateEmptyState()
    }

    // The position must be the row's index in the adapter's data list. Both the notification and
    // the removal use it.
    override fun recoverSuccess(position: Int) {
        adapter?.run {
            notifyItemRemoved(position)
            getDatas()?.removeAt(position)
        }
        updateEmptyState()

        // The event is posted after the local list has already shrunk.
        RxBus.getDefault().post(PrivilegeCaseRefreshEvent())
    }

    // The empty view appears only when a data list exists and has zero items. A null adapter or a
    // null list counts as not empty, so the list stays visible.
    private fun updateEmptyState() {
        if (adapter?.getDatas()?.isEmpty() == true) {
            icEmptyView.visibility = View.VISIBLE
            rvPrivilege.visibility = View.GONE
        } else {
            icEmptyView.visibility = View.GONE
            rvPrivilege.visibility = View.VISIBLE
        }
    }

    // The right button dismisses the dialog before calling recoverPrivilege with the same id and
    // position. The left button only dismisses it.
    fun showRecoverDialog(privilegeId: Long, position: Int) {
        //显示确认恢复的弹框
        val dialog = CustomDialog()
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("恢复")
        dialog.setContent("确认恢复已删除的权益卡？")
        dialog.setOnLeftClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setOnRightClickListener(View.OnClickListener {
            dialog.dismiss()
            getPresenter().recoverPrivilege(privilegeId, position)
        })
        dialog.show(supportFragmentManager, "recoverDialog")
    }
}
