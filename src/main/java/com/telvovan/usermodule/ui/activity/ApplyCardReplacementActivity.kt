/*
 * Runs the screen where a user requests a replacement for a card passed in through the intent. It
 * shows that card's face, a delivery address and a fee. The address is stored only through
 * setDeliveryAddress, which is fed by the presenter's priority-address callback and by RxBus
 * events, and which switches between the "no address" and "selected address" panels. Tapping apply
 * opens a confirm dialog only once the card, address and card config are all present. An
 * ApplyCardConfirmEvent asks the presenter to create the order, gotoPayForApply routes to
 * checkout, and a ReplacementOrderPayedEvent closes the screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.AddressEvent
import com.telvovan.libcore.model.ApplyCardEvent
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.addNameImages
import com.telvovan.libcore.utils.addNumberImages
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IApplyCardReplacementContract
import com.telvovan.usermodule.contract.presenter.ApplyCardReplactmentPresentImpl
import com.telvovan.usermodule.model.AddressPriorityEvent
import com.telvovan.usermodule.model.ApplyCardConfirmEvent
import com.telvovan.usermodule.model.CardConfig
import com.telvovan.usermodule.model.ReplaceCardOrderVO
import com.telvovan.usermodule.model.ReplacementOrderPayedEvent
import com.telvovan.usermodule.model.UserCardVO
import com.telvovan.usermodule.ui.dialog.ConfirmApplyCardDialog
import com.telvovan.utilmodule.UiUtils
import kotlinx.android.synthetic.main.user_activity_apply_card_replacement.*

@RouteNode(path = "/applycard", desc = "申请补卡页面")
class ApplyCardReplacementActivity : AppBaseActivity<ApplyCardReplactmentPresentImpl>(), IApplyCardReplacementContract.IApplyCardReplacementView {

    override fun createPresenter(): ApplyCardReplactmentPresentImpl = ApplyCardReplactmentPresentImpl(this)

    // Builds the checkout bundle from the order. A null order still navigates, carrying id 0L and
    // price 0.0 under the "simplePayInfo" key.
    override fun gotoPayForApply(replaceCardOrderVO: ReplaceCardOrderVO?) {

        val bundle = Bundle().apply {
            putSerializable("simplePayInfo", SimplePayBean(
                    replaceCardOrderVO?.id ?: 0L,
                    replaceCardOrderVO?.price ?: 0.0,
                    2
            ))
        }

        UIRouter.getInstance().openUri(this, "Black://user/checkout", bundle)

    }

    // Assigned only in initData from the "selectUserCard" extra. While null, the card texts and
    // images come out empty and the confirm dialog is never shown.
    var userCard: UserCardVO? = null
        private set
    // Changed only through setDeliveryAddress, so the stored value and the visible address panel
    // always match.
    var deliveryAddress: DeliveryAddressVO? = null
        private set
    private var confirmDialog: ConfirmApplyCardDialog? = null
    // Stays null until getCardConfigSuccess runs, and until then showConfirmDialog does nothing.
    private var cardConfig: CardConfig? = null

    override fun getCardConfigSuccess(cardConfig: CardConfig) {
        this.cardConfig = cardConfig
        // The fee is the string resource followed by the Double, so a replacement_price of 20.0
        // displays as the symbol plus "20.0".
        tvTotalFee.text = resources.getString(R.string.money_symbol) + cardConfig.replacement_price
    }

    override fun getPriorityAddressSuccess(deliveryAddress: DeliveryAddressVO?) {

        setDeliveryAddress(deliveryAddress)

        // Posts the shown address id, or 0 when there is none, so RxBus subscribers learn which
        // address is the priority one.
        RxBus.getDefault().post(AddressPriorityEvent(deliveryAddress?.id ?: 0))

    }

    override fun initData(savedInstanceState: Bundle?) {
        // The nullable cast turns a missing extra into null instead of throwing.
        userCard = intent.getSerializableExtra("selectUserCard") as UserCardVO?
    }

    override fun setEventListener() {
    }

    override fun getLayoutId(): Int = R.layout.user_activity_apply_card_replacement

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_TitleName).text = "申请补卡"

        presenter.getPriorityAddress()

        presenter.queryCardConfig()

        bindCardView()

        bindEvents()
    }

    private fun bindEvents() {
        // Passes the current address id, or -1 when none is set, so the address list can mark the
        // current selection.
        llSelectAddress.setOnClickListener {
            //跳转到收货地址选择页面
            UIRouter.getInstance().openUri(this,
                    "Black://user/addressmanager?isNeedShowLeftSelect=true&selectAddressId=${deliveryAddress?.id ?: -1}", null)
        }

        btnAddAddress.setOnClickListener {
            UIRouter.getInstance().openUri(this, "Black://user/editaddress", null)
        }

        btnApply.setOnClickListener {
            //申请补卡
            showConfirmDialog()
        }

        // An ApplyCardEvent carrying a null address puts the screen back into the "no address"
        // state.
        addSubscription(RxBus.getDefault().toObserverable(ApplyCardEvent::class.java).subscribe {
            setDeliveryAddress(it?.deliveryAddressVO)
        })

        // Any AddressEvent reloads the priority address from the presenter, which replaces an
        // address the user picked earlier.
        addSubscription(RxBus.getDefault().toObserverable(AddressEvent::class.java).subscribe {
            presenter.getPriorityAddress()
        })

        // Sends 0 for a missing card or address id, because the dialog that leads here opens only
        // when both are set.
        addSubscription(RxBus.getDefault().toObserverable(ApplyCardConfirmEvent::class.java).subscribe {
            presenter.applyCardReplacement(userCard?.id ?: 0, deliveryAddress?.id ?: 0)
        })

        addSubscription(RxBus.getDefault().toObserverable(ReplacementOrderPayedEvent::class.java).subscribe {
            finish()
        })

    }

    // If the address is present but the card or config is still missing, the tap does nothing and
    // no message is shown. Only a missing address produces a toast.
    private fun showConfirmDialog() {
        if (userCard != null && deliveryAddress != null && cardConfig != null) {
            confirmDialog = ConfirmApplyCardDialog()
            confirmDialog?.arguments = Bundle().apply {
                putString(ConfirmApplyCardDialog.cardNoKey, userCard?.cardNo)
                putString(ConfirmApplyCardDialog.recvNameKey, deliveryAddress?.receiveName)
                putString(ConfirmApplyCardDialog.cardPhoneKey, deliveryAddress?.receiveMobile ?: null)
                // The dialog gets the combined address text already written into tvAddress by
                // setDeliveryAddress, not the raw fields.
                putString(ConfirmApplyCardDialog.cardAddressKey, tvAddress.text.toString())
                putDouble(ConfirmApplyCardDialog.cardFeeKey, cardConfig?.replacement_price ?: 0.0)
            }
            confirmDialog?.show(supportFragmentManager, "confirmApplyCardDialog")
        } else if (deliveryAddress == null) {
            showToast("请填写收货地址")
        }
    }

    private fun setDeliveryAddress(d: DeliveryAddressVO?) {
        deliveryAddress = d
        if (d == null) {
            llNoSetAddress.visibility = View.VISIBLE
            llSelectAddress.visibility = View.GONE
        } else {
            llNoSetAddress.visibility = View.GONE
            llSelectAddress.visibility = View.VISIBLE

            tvName.text = d.receiveName
            tvPhone.text = d.receiveMobile
            // The two address parts are joined with no separator, for example "City A" + "Road 5"
            // becomes "City ARoad 5".
            tvAddress.text = "${d.locateAddress}${d.receiveAddress}"
        }
    }

    private fun bindCardView() {
        val width3: Int = UiUtils.dp2px(getContext(), 13)
        val width4: Int = UiUtils.dp2px(getContext(), 11)
        val width5: Int = UiUtils.dp2px(getContext(), 10)
        val width6: Int = UiUtils.dp2px(getContext(), 8)

        // Screen density picks between two sets of margin ratios further down.
        val density = getContext().applicationContext.resources.displayMetrics.density
        ImageUtils.Builder(getContext(), ivCard).setUrl(userCard?.cardPic).load()

        // lay out the card number, year and name once the card image has a size
        ivCard.postDelayed(
                {
                    llLeftNo.setVisibility(View.VISIBLE)
                    llRightNo.setVisibility(View.VISIBLE)
                    llBottomYear.setVisibility(View.VISIBLE)
                    llBottomName.setVisibility(View.VISIBLE)
                    // Splits the card number at index 5, so "1234567890" gives "12345" on the left
                    // and "67890" on the right.
                    addNumberImages(llLeftNo, userCard?.cardNo?.substring(0, 5), width3, width4)
                    addNumberImages(llRightNo, userCard?.cardNo?.substring(5), width3, width4)
                    // Only the first four characters of activateTime are drawn.
                    addNumberImages(llBottomYear, userCard?.activateTime?.substring(0, 4), width5, width6)
                    userCard?.let {
                        // Names are drawn only when familyName is non-empty. A TextView holding a
                        // space goes between the family-name images and the first-name images.
                        if (it.familyName?.length ?: 0 > 0) {
                            addNameImages(llBottomName, userCard?.familyName, width5, -2)
                            val textView = TextView(getContext())
                            textView.setText(" ")
                            llBottomName.addView(textView)
                            addNameImages(llBottomName, userCard?.firstName ?: "", width5, -2)
                        }
                    }
                    // Margins are fractions of the card frame's height. For a height of 400,
                    // bottomMargin is 96 and margin is 60, or 88 and 52 when density is below 3.
                    var bottomMargin = 0.24 * flCard.height
                    var margin = flCard.height * 0.15
                    if ((density) < 3) {
                        bottomMargin = 0.22 * flCard.height
                        margin = flCard.height * 0.13
                    }
                    // For a width of 600, the year's leftMargin is 186 and margin2 is 60, so the
                    // name sits 59 from the left and each number group sits 56 from its edge.
                    val leftMargin = 0.31 * flCard.width
                    val margin2 = 0.1 * flCard.width
                    (llBottomYear.getLayoutParams() as FrameLayout.LayoutParams).bottomMargin =
                            bottomMargin.toInt()
                    (llBottomYear.getLayoutParams() as FrameLayout.LayoutParams).leftMargin =
                            leftMargin.toInt()
                    run {
                        run {
                            run {
                                (llBottomName.getLayoutParams() as FrameLayout.LayoutParams).bottomMargin =
                                        margin.toInt()
                                (llBottomName.getLayoutParams() as FrameLayout.LayoutParams).leftMargin =
                                        margin2.toInt() - 1
                                (llLeftNo.getLayoutParams() as FrameLayout.LayoutParams).leftMargin =
                                        margin2.toInt() - 4
                                (llRightNo.getLayoutParams() as FrameLayout.LayoutParams).rightMargin =
                                        margin2.toInt() - 4
                                // The layout params were changed in place, so a new layout pass is
                                // needed for the new margins to show.
                                flCard.requestLayout()
                            }
                        }
                    }
                },
                1000
        )
        // These text views are filled right away, unlike the image overlays, which wait for the
        // one-second delay.
        tvCardType.text = userCard?.cardName
        tvCardNo.text = userCard?.cardNo

    }
}
