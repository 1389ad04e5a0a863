/*
 * Lets the user buy a gene-detection package for the count passed in the intent, delivered to a
 * chosen address. initData reads the package and count first, and initViews then asks the
 * presenter for the priority address, wires clicks and RxBus subscriptions, and shows package info
 * and total. Address changes arrive through presenter callbacks or bus events and all pass through
 * updateAddressView, which holds the current address and enables the buy button. Confirming sends
 * package id, count and address id to the presenter, whose gotoPayFor callback opens checkout; a
 * pay-success event closes this screen.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.AddressEvent
import com.telvovan.libcore.model.ApplyCardEvent
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.model.GeneDetectionPackageVo
import com.telvovan.libcore.model.GeneOrderVo
import com.telvovan.libcore.model.GenePaySuccessEvent
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IGeneDetectionBuyContract
import com.telvovan.thirdaccessmodule.contract.presenter.GeneDetectionBuyPresenterImpl

import kotlinx.android.synthetic.main.third_activity_buy_dna_test.*

@RouteNode(path = "/buygene", desc = "购买基因套餐")
class GeneDetectionBuyActivity : AppBaseActivity<Any>(), IGeneDetectionBuyContract.IGeneDetcBuyView {

    // Set only by updateAddressView; null means no address, and then the buy button is disabled
    // and submitOrder does nothing.
    var address:DeliveryAddressVO? = null
        private set
    private var geneDetectionPackage:GeneDetectionPackageVo? = null
    private var count:Int = 0

    companion object {}

    override fun createPresenter(): Any? {
        return createGeneDetectionPresenter()
    }


    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra gives a null package, and a missing count gives 0; either one blocks
        // submitOrder.
        geneDetectionPackage = intent.getSerializableExtra("info") as GeneDetectionPackageVo?
        count = intent.getIntExtra("count",0)
    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_buy_dna_test
    }

    override fun setEventListener() {

    }

    protected fun createGeneDetectionPresenter(): IGeneDetectionBuyContract.IGeneDetcBuyPresenter {
        return GeneDetectionBuyPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "基因检测"
        (getPresenter() as IGeneDetectionBuyContract.IGeneDetcBuyPresenter).getPriorityAddress()
        bindClicks()
        bindPackageInfo()
    }

    fun bindClicks(){
        llSelectAddress.setOnClickListener {
            // With no address yet, -1 is passed as selectAddressId to the address manager.
            val addressId : Int = address?.id ?: -1
            UIRouter.getInstance().openUri(this,"Black://user/addressmanager?isNeedShowLeftSelect=true&selectAddressId="+addressId.toString(),null)
        }

        btnAddAddress.setOnClickListener {
            UIRouter.getInstance().openUri(this,"Black://user/editaddress",null)
        }
        btnConfirmBuy.setOnClickListener {
            submitOrder()
        }

        // An ApplyCardEvent carries an address, which is shown directly.
        addSubscription(RxBus.getDefault().toObserverable(ApplyCardEvent::class.java)
                .subscribe {
                    updateAddressView(it?.deliveryAddressVO)
                })

        // An AddressEvent only triggers a new priority-address request, whose result arrives in
        // getPriorityAddressSuccess.
        addSubscription(RxBus.getDefault().toObserverable(AddressEvent::class.java)
                .subscribe {
                    (getPresenter() as IGeneDetectionBuyContract.IGeneDetcBuyPresenter).getPriorityAddress()
                })

        // Once payment succeeds, this screen closes.
        addSubscription(RxBus.getDefault().toObserverable(GenePaySuccessEvent::class.java)
                .subscribe {
                    finish()
                })
    }

    fun submitOrder(){
        // Silently ignores taps until an address, a package and a positive count are all present.
        if (address == null || geneDetectionPackage == null || count <=0 ){
            return
        }

        val presenter = getPresenter() as IGeneDetectionBuyContract.IGeneDetcBuyPresenter

        // The fallbacks are never used after the guard above; they only satisfy nullability.
        val packageId: Long = geneDetectionPackage?.id ?: 0L
        presenter.buyGeneDetecion(packageId,count,address?.id ?: 0)
    }

    override fun getPriorityAddressSuccess(deliveryAddressVO: DeliveryAddressVO?) {
        updateAddressView(deliveryAddressVO)
    }

    // Called by the presenter once the order exists; the order id and pay amount are handed to the
    // checkout route in the bundle under "simplePayInfo".
    override fun gotoPayFor(geneOrderVo: GeneOrderVo) {
        val bundle = Bundle()
        bundle.putSerializable("simplePayInfo", SimplePayBean(geneOrderVo.id,geneOrderVo.payAmount, 6))

        UIRouter.getInstance().openUri(getContext(),"Black://user/checkout",bundle)
    }

    // Single place where address is stored, so the view, the button state and submitOrder stay
    // consistent.
    private fun updateAddressView(deliveryAddress: DeliveryAddressVO?){
        address = deliveryAddress
        if (deliveryAddress == null){
            llNoSetAddress.visibility = View.VISIBLE
            llSelectAddress.visibility = View.GONE
            btnConfirmBuy.isEnabled = false

        }else{
            llNoSetAddress.visibility = View.GONE
            llSelectAddress.visibility = View.VISIBLE

            tvName.text = deliveryAddress.receiveName
            tvPhone.text = deliveryAddress.receiveMobile
            // Shown address is the located area followed by the detailed address, joined without a
            // separator.
            tvAddress.text = deliveryAddress.locateAddress + deliveryAddress.receiveAddress
            btnConfirmBuy.isEnabled = true
        }
    }

    private fun bindPackageInfo(){
        tvTestName.text = geneDetectionPackage?.packageName
        tvTestDesc.text = geneDetectionPackage?.detectionDesc
        tvNum.text = "x"+count
        // Total is currentPrice times count converted to a string, e.g. a count of 0 gives a zero
        // total; with no package it is "0.0".
        var money = geneDetectionPackage?.let { (it.currentPrice * count).toString() } ?: "0.0"

        tvMoney.text = FormatUtil.formatThousands(money)
    }
}
