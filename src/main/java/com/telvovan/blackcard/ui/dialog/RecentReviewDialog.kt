/*
 * Shows a dialog at the bottom of the screen that lists recently browsed products and sends a
 * chosen one as a product card message into the customer-service chat through MessageService.
 * Construction inflates the layout, wires the close button, and fills a RecyclerView whose height
 * grows with the item count up to four rows. A product is sent either straight through sendMsg or
 * after reqLinkUrl fetches a fresh link, rewrites the item's URL and then calls sendMsg. Both
 * paths dismiss the dialog after sending, and pending requests are cancelled when the dialog
 * leaves its window.
 */
package com.telvovan.blackcard.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.msg.MessageService
import com.telvovan.blackcard.R
import com.telvovan.blackcard.ui.adapter.QiyuRecentReviewGoodsAdapter
import com.telvovan.libcore.model.ProductBrowseHistoryVO
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.subscribeWithListener
import rx.Subscription

/**
 * 类说明：最近浏览商品弹窗
 */
class RecentReviewDialog(context: Context, datas: MutableList<ProductBrowseHistoryVO>) : Dialog(context, R.style.DialogTheme) {
    /**
     * The adapter is given this dialog itself, so its rows hold a reference back to the dialog.
     */
    var recentReviewGoodsAdapter: QiyuRecentReviewGoodsAdapter? = null

    var recentReviewGoodsSubscription: Subscription? = null

    /**
     * Holds the pending link request started by reqLinkUrl so that onDetachedFromWindow can cancel
     * it.
     */
    var reqLinkUrlSubscription: Subscription? = null

    var dialogView: View? = null

    /**
     * Order matters: initView must set dialogView before initRefresh looks up the RecyclerView
     * inside it.
     */
    init {
        window?.setGravity(Gravity.BOTTOM)
        initView()
        initRefresh(dialogView, datas)
    }

    fun initView() {
        // Inflated without a parent; setContentView below attaches it as the dialog's whole
        // content.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_qiyu_recent_review_goods, null)
        dialogView?.findViewById<View>(R.id.tvClose)?.setOnClickListener {
            dismiss()
        }
        setContentView(dialogView)
    }


    fun initRefresh(dialogView: View?, datas: MutableList<ProductBrowseHistoryVO>) {
        recentReviewGoodsAdapter = QiyuRecentReviewGoodsAdapter(this)

        // The cast throws if dialogView is null or has no rvGoods, so initView must have run
        // first.
        val rvGoods = dialogView?.findViewById<View>(R.id.rvGoods) as RecyclerView


        rvGoods.layoutManager = LinearLayoutManager(context)
        rvGoods.adapter = recentReviewGoodsAdapter

        // The height logic below reads adapter.datas after this refresh, so it reflects exactly
        // what the adapter holds.
        recentReviewGoodsAdapter?.refreshDatas(datas)

        //设置高度
        val size = UIUtils.dip2px(context, 100f)
        // Each row gets 100dp: two items give 200dp, six items are capped at four rows (400dp),
        // and an empty list gives height 0. The cast assumes rvGoods sits inside a LinearLayout.
        if ((recentReviewGoodsAdapter?.datas?.size ?: 0) >= 4) {
            (rvGoods.layoutParams as LinearLayout.LayoutParams).height = size * 4
        } else {
            (rvGoods.layoutParams as LinearLayout.LayoutParams).height = size * (recentReviewGoodsAdapter?.datas?.size ?: 0)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置窗口宽度为充满全屏
        val windowManager = window!!.windowManager
        val display = windowManager.defaultDisplay
        val lp = window!!.attributes
        lp.width = display.width //设置宽度充满屏幕
        window!!.attributes = lp
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops a late link response from calling sendMsg on a dialog that is no
        // longer shown.
        recentReviewGoodsSubscription?.unsubscribe()
        reqLinkUrlSubscription?.unsubscribe()
    }


    /**
     * Builds a product card from the item and sends it; a null description becomes an empty
     * string, and the other fields pass through as they are.
     */
    fun sendMsg(t: ProductBrowseHistoryVO) {
        val description = t.productDesc ?: ""
        val detail = ProductDetail.Builder()
                .setTitle(t.productName)
                .setPicture(t.productImgUrl)
                .setUrl(t.productUrl) //设置url跳转链接
                .setDesc(description)
                .setNote(t.productPriceDesc)
                .setShow(1) //1:显示发送按钮
                .build()
        MessageService.sendProductMessage(detail)

        // Closing right after the send means one tap sends one product and ends the selection.
        dismiss()
    }

    fun reqLinkUrl(productBrowseHistoryVO: ProductBrowseHistoryVO) {
        // Asks the server for a current link by productCode; map unwraps the response's data
        // field, which may be null.
        val reqLinkUrlObservable = RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .getRealTimeUrl(productBrowseHistoryVO.productCode)
                .compose(SchedulerTransformer())
                .map { t ->
                    return@map t.data
                }

        // On success, a null link becomes an empty string and is written into the passed item
        // itself, mutating it, before sendMsg sends the card and dismisses.
        reqLinkUrlSubscription = reqLinkUrlObservable.subscribeWithListener(context) {
            onNextAction = {
                productBrowseHistoryVO.productUrl = it ?: ""
                sendMsg(productBrowseHistoryVO)
            }
        }
    }
}
