/*
 * Lists the user's privilege cards with pull-to-refresh and routes card actions (open a link, pin,
 * delete) to a presenter. initViews wires two buttons to the deleted-cases screen, subscribes to
 * PrivilegeCaseRefreshEvent, and calls initPrivilegeList, which builds the list and sends the
 * first request. Answers come back through reqDatas, delSuccess and getLinkUrlSuccess, and the
 * first two end in updateEmptyState. The refresh event only sets needRefresh, and onResume reloads
 * when the flag is set, so a reload waits until the fragment is resumed. The adapter is given this
 * fragment, and requestLinkUrl, toggleTopPrivilege and delPrivilege are public so they can be
 * called from outside.
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IPrivilegeCaseContract
import com.telvovan.usermodule.contract.presenter.PrivilegeCasePresenterImpl
import com.telvovan.usermodule.model.PrivilegeCaseRefreshEvent
import com.telvovan.usermodule.model.PrivilegeHolderVO
import com.telvovan.usermodule.ui.adapter.PrivilegeCaseFragmentAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.user_fragment_privilege_case.*

import rx.functions.Action1

class PrivilegeCaseFragment : AppBaseFragment<IPrivilegeCaseContract.PrivilegeCasePresenter>(), IPrivilegeCaseContract.PrivilegeCaseView {

    override fun createPresenter(): IPrivilegeCaseContract.PrivilegeCasePresenter {
        return createPrivilegeCasePresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int =
            R.layout.user_fragment_privilege_case

    override fun setEventListener() {
    }

    protected fun createPrivilegeCasePresenter(): IPrivilegeCaseContract.PrivilegeCasePresenter {
        return PrivilegeCasePresenterImpl(this)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // One button sits in the normal layout and the other in the empty layout; both open the
        // same deleted-cases route.
        btnDeledCase.setOnClickListener {
            openDeletedCases()
        }
        btnDeledCaseForEmpty.setOnClickListener {
            openDeletedCases()
        }

        addSubscription(RxBus.getDefault().toObserverable(PrivilegeCaseRefreshEvent::class.java).subscribe(object : Action1<PrivilegeCaseRefreshEvent> {
            override fun call(o: PrivilegeCaseRefreshEvent?) {
                onPrivilegeRefresh(o)
            }

            private fun onPrivilegeRefresh(event: PrivilegeCaseRefreshEvent?) {
                // No request is sent here; onResume checks this flag.
                needRefresh = true
            }
        }))
        initPrivilegeList()
    }

    fun openDeletedCases() {
        UIRouter.getInstance().openUri(context, "Black://user/deledprivilegecase", null)
    }

    private var adapter: PrivilegeCaseFragmentAdapter? = null
    fun initPrivilegeList() {
        // The adapter is constructed with this fragment.
        adapter = PrivilegeCaseFragmentAdapter(this@PrivilegeCaseFragment)
        rvPrivilege.adapter = adapter
        rvPrivilege.layoutManager = LinearLayoutManager(context)
        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = "暂无权益卡片"
        // The first request goes out before the refresh frame is set up. Its result arrives later
        // in reqDatas, which calls refreshComplete on the frame.
        getPresenter().reqPrivilegeCase()

        //下拉刷新
        val cardHeader = CardRefreshHeader(context!!)
        ptrPrivilege.run {
            setHeaderView(cardHeader)
            setLoadingMinTime(300)
            setResistanceFooter(1.0f)
            setDurationToCloseFooter(200)
            setFooterView(DefaultFooter(this@PrivilegeCaseFragment.context))
            addPtrUIHandler(cardHeader)
            setPtrHandler(object : PtrDefaultHandler2() {
                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    this@PrivilegeCaseFragment.getPresenter().reqPrivilegeCase()
                }

                // Left empty because the mode stays REFRESH, so load-more never starts.
                override fun onLoadMoreBegin(frame: PtrFrameLayout?) {

                }
            })
            setMode(PtrFrameLayout.Mode.REFRESH)
        }

    }

    /**
     * On failure or null data the current items stay as they are. updateEmptyState still runs, so
     * the refresh spinner stops either way.
     */
    override fun reqDatas(isSuccess: Boolean, datas: List<PrivilegeHolderVO>?) {
        if (isSuccess) {
            datas?.let {
                adapter?.refreshDatas(it)
            }
        }
        updateEmptyState()

    }

    override fun getLinkUrlSuccess(linkUrl: String, privilegeCode: String) {
        openPrivilegeUrl(linkUrl, privilegeCode)
    }

    fun requestLinkUrl(privilegeCode: String) {
        getPresenter().reqLinkUrl(privilegeCode)
    }

    fun openPrivilegeUrl(url: String, privilegeCode: String) {
        // The two codes named here go to the third-party web route. Every other code opens the
        // in-app web page.
        if (privilegeCode.equals("PA_DOCTOR") || privilegeCode.equals("DRAGON_PRIVILEGE")) {
            openThirdPartyWeb(url)
        } else {
            openWebPage(url, privilegeCode)
        }
    }

    fun openThirdPartyWeb(url: String) {
        val args = Bundle()
        args.putString("url", url)
        UIRouter.getInstance().openUri(context, "Black://app/thirdweb", args)
    }

    fun openWebPage(url: String, privilegeCode: String) {
        val args = Bundle()
        args.putString("url", url)
        // closeWeb is true for only one privilege code; showPoints is always true.
        args.putBoolean("closeWeb", privilegeCode.equals("NETEASE_KOALA"))
        args.putBoolean("showPoints", true)
        UIRouter.getInstance().openUri(context, "Black://app/web", args)
    }

    /**
     * Set by PrivilegeCaseRefreshEvent and read in onResume.
     */
    var needRefresh = false
    private fun updateEmptyState() {
        ptrPrivilege.refreshComplete()
        // The empty layout shows only when the adapter exists and its list is empty. A null list
        // falls to false and counts as not empty. The empty layout hides the top deleted-cases
        // button, because flEmpty has its own button.
        if (adapter != null && adapter?.getDatas()?.isEmpty() ?: false) {
            flEmpty.visibility = View.VISIBLE
            btnDeledCase.visibility = View.GONE
            icEmptyView.visibility = View.VISIBLE
        } else {
            flEmpty.visibility = View.GONE
            btnDeledCase.visibility = View.VISIBLE
            icEmptyView.visibility = View.GONE
        }
    }

    /**
     * position is the value delPrivilege passed to the presenter. The row-removal animation is
     * signalled first, then the item is removed from the adapter's list.
     */
    override fun delSuccess(position: Int) {
        adapter?.notifyItemRemoved(position)
        adapter?.getDatas()?.removeAt(position)
        updateEmptyState()
    }

    fun toggleTopPrivilege(id: Long) {
        getPresenter().topOrNotPrivilege(id)
    }

    /**
     * Asks for confirmation first. Only the right button sends the delete, after it dismisses the
     * dialog, and it passes position on so that delSuccess removes the same row.
     */
    fun delPrivilege(id: Long, position: Int) {
        var dialog = CustomDialog()
        dialog.apply {
            leftBtnName = "取消"
            rightBtnName = "确定"
            content = "删除后不再在权益夹中展示，确认删除？"
            onLeftClickListener = View.OnClickListener {
                dismiss()
            }
            onRightClickListener = View.OnClickListener {
                dismiss()
                this@PrivilegeCaseFragment.getPresenter().delPrivilege(id, position)
            }
        }
        // Shown with childFragmentManager, so the dialog is managed by this fragment.
        dialog.show(childFragmentManager, "delDialog")
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a PrivilegeCaseRefreshEvent has set the flag.
        if (needRefresh) {
            getPresenter().reqPrivilegeCase()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
