/*
 * Shows the gift packages a user can claim as a paged gallery. initViews wires the title bar and
 * the check-gift button, asks the presenter for the list, and asks again whenever a GiftGetEvent
 * arrives on RxBus. The presenter answers with getGiftListSuccess or getGiftListFailed, and a
 * non-empty list builds a new adapter. bindPosition keeps currentPosition, the top image and the
 * button label in step with the selected page. updateContentVisibility then shows either the pager
 * or the empty view.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.GalleryTransformer
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IGiftCenterContract
import com.telvovan.usermodule.contract.presenter.GiftCenterPresenterImpl
import com.telvovan.usermodule.model.GiftCenterBean
import com.telvovan.usermodule.model.GiftGetEvent
import com.telvovan.usermodule.ui.adapter.GiftCenterPagerAdapter
import kotlinx.android.synthetic.main.user_activity_gift_center.*

/**
 * 功能: 礼品馆Activity
 */
@RouteNode(desc = "礼包中心", path = "/giftCenter")
class GiftCenterActivity : AppBaseActivity<IGiftCenterContract.IGiftCenterPersenter>(), IGiftCenterContract.IGiftCenterView {
    //分页显示礼物
    var pagerAdapter: GiftCenterPagerAdapter? = null
    //当前显示的礼物在pagerAdapter中的位置
    var currentPosition: Int = 0

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_gift_center
    }

    override fun setEventListener() {
    }

    override fun createPresenter(): IGiftCenterContract.IGiftCenterPersenter {
        return GiftCenterPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {

        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "礼包中心"

        // Sends the gift at currentPosition to the gift content page. With no adapter, the bundle
        // holds null under "giftBean".
        btnCheckGift.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("giftBean", pagerAdapter?.gifts?.get(currentPosition))
            UIRouter.getInstance().openUri(getContext(), "Black://user/giftContent", bundle)
        }
        setEmptyViewText()

        presenter.getGiftList()

        // Added through addSubscription, and each GiftGetEvent reloads the list so the pages
        // reflect what has been claimed.
        addSubscription(RxBus.getDefault().toObserverable(GiftGetEvent::class.java).subscribe {
            presenter.getGiftList()
        })
    }

    /**
     * 设置emptyview文字
     */
    fun setEmptyViewText() {
        val spName: String

        spName = "您暂时没有可领取礼包哦~"
        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = spName
    }

    override fun getGiftListSuccess(t: List<GiftCenterBean>) {
        // An empty list clears any earlier adapter, so the empty view shows.
        if (t.size != 0) {
            showGiftPager(t)
        } else {
            pagerAdapter = null
            vpGift.adapter = null
        }
        updateContentVisibility()
    }

    fun showGiftPager(t: List<GiftCenterBean>) {
        pagerAdapter = GiftCenterPagerAdapter(this, t)
        vpGift.adapter = pagerAdapter
        vpGift.setPadding(UIUtils.dp2px(this, 30f), 0, UIUtils.dp2px(this, 30f), 0)
        vpGift.offscreenPageLimit = 2
        vpGift.setPageTransformer(false, GalleryTransformer())
        vpGift.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                bindPosition(position)
            }
        })
        // ViewPager does not report the first page through onPageSelected when an adapter is set,
        // so page 0 is bound by hand.
        bindPosition(0)
    }

    private fun bindPosition(i: Int) {
        // The modulo keeps the index inside the list. For example, 3 gifts and position 4 give 1,
        // and with no adapter it divides by 1, giving 0.
        currentPosition = i % (pagerAdapter?.gifts?.size ?: 1)
        ImageUtils.Builder(getContext(), ivGiftTop)
                .setUrl(pagerAdapter?.gifts?.get(currentPosition)?.titleImg).load()
        // Only TYPE_HAS_GET gives the view label. Every other status, including a missing gift,
        // gets the claim label.
        if (pagerAdapter?.gifts?.get(currentPosition)?.operateStatus == GiftCenterBean.TYPE_HAS_GET) {
            btnCheckGift.text = "查看礼包"
        } else {
            btnCheckGift.text = "前往领取"
        }
    }
    // A failure keeps any earlier adapter, so a list that was already shown stays visible.
    override fun getGiftListFailed() {
        updateContentVisibility()
    }

    private fun updateContentVisibility() {
        // The pager shows only when an adapter exists. Because of the fallback to 1, an adapter
        // whose gifts list is null still counts as having gifts.
        if (pagerAdapter != null && (pagerAdapter?.gifts?.size ?: 1) != 0) {
            svGift.visibility = View.VISIBLE
            icEmptyView.visibility = View.GONE
        } else {
            svGift.visibility = View.GONE
            icEmptyView.visibility = View.VISIBLE
        }
    }
}
