/*
 * Shows the member's cards in a paged gallery and remembers which card is selected. initData reads
 * the membership from the intent, then initViews wires the title and buttons, fills the membership
 * header and asks the presenter for the card list. The presenter answers through
 * queryUserCardListSuccess, which shows either the empty layout or the pager and then selects the
 * first card. selectedCard is written only by updateSelectedCard and is read when the apply-card
 * button builds its Bundle.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.GalleryTransformer
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.ICardManagerContract
import com.telvovan.usermodule.contract.presenter.CardManagerPresenterImpl
import com.telvovan.usermodule.model.UserCardVO
import com.telvovan.usermodule.model.UserMembershipVO
import com.telvovan.usermodule.ui.adapter.CardManagerAdapter

import kotlinx.android.synthetic.main.user_activity_card_manager.*

/**
 * Description:卡片管理界面
 */
@RouteNode(path = "/cardManager", desc = "卡片管理")
class CardManagerActivity : AppBaseActivity<ICardManagerContract.ICardManagerPresenter>(), ICardManagerContract.ICardManagerView {
    private var membership: UserMembershipVO? = null

    private var adapter: CardManagerAdapter? = null

    private var selectedCard: UserCardVO? = null

    override fun getLayoutId() = R.layout.user_activity_card_manager

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra leaves membership null; every later read uses safe calls, so the header
        // then shows lifetime validity and the upgrade button with the normal icon.
        membership = intent.getSerializableExtra("userMembership") as UserMembershipVO?
    }

    override fun setEventListener() {
    }

    override fun createPresenter(): ICardManagerContract.ICardManagerPresenter {
        return CardManagerPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "管理黑卡"

        //绑定新卡
        tvBindNew.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/bindCard", null)
        }
        //申请卡片
        tvApplyCard.setOnClickListener {
            Bundle().run {
                // Before the list loads, or when it is empty, selectedCard is still null and null
                // is put in the Bundle.
                putSerializable("selectUserCard", getSelectedCard())
                UIRouter.getInstance().openUri(context, "Black://user/applycard", this)
            }
        }
        //升级会员
        btnUpgrade.setOnClickListener {
            openUpgradePage()
        }
        //申请联合黑卡
        btnApplyCard.setOnClickListener {
            openUpgradePage()
        }
        initMembershipInfo()
        presenter.queryUserCardList()
    }

    fun openUpgradePage() {
        val queryDataBean = QueryUrlDataBean.getQueryUrlDataBean()//去升级跳转到H5界面
        // Navigation happens only when the upgrade url exists and is not empty; otherwise the
        // click does nothing.
        queryDataBean?.user_upgrade_url?.run {
            if (isNotEmpty()){
                Bundle().run {
                    // The bean is read a second time here. Url U and referCode R give U + R +
                    // "#/Cards", and a null referCode gives U + "#/Cards".
                    putString("url", QueryUrlDataBean.getQueryUrlDataBean()?.user_upgrade_url + "${membership?.referCode ?: ""}#/Cards")
                    UIRouter.getInstance().openUri(context, "Black://app/web", this)
                }
            }
        }
    }

    fun initMembershipInfo() {
        // expireTime must have at least 10 characters: the first 10 are kept and each "-" in them
        // becomes ".".
        if (membership?.expireTime != null && membership?.expireTime?.isNotEmpty() == true) {
            tvLimitTime.text = "有效期：${membership?.expireTime?.substring(0,10)?.replace("-",".")}"
        } else {
            tvLimitTime.text = "有效期：终身"
        }
        // A memberShip of 2 hides the upgrade button. Values 0 and 4 get the low icon, and any
        // other value, including null, gets the normal icon.
        when(membership?.memberShip){
            2 -> btnUpgrade.visibility = View.GONE
            else -> {
                btnUpgrade.visibility = View.VISIBLE
                when(membership?.memberShip){
                    0 -> btnUpgrade.setImageResource(R.drawable.user_ic_upgrade_from_low)
                    4 -> btnUpgrade.setImageResource(R.drawable.user_ic_upgrade_from_low)
                    else -> btnUpgrade.setImageResource(R.drawable.user_ic_upgrade_from_normal)
                }
            }
        }
        ImageUtils.Builder(this,ivCardLevel)
                .setUrl(membership?.memberIcon)
                .load()
    }

    override fun queryUserCardListSuccess(userCardList: List<UserCardVO>) {
        if (userCardList.isEmpty()){
            llContent.visibility = View.GONE
            llEmpty.visibility = View.VISIBLE
        } else {
            // This runs after initMembershipInfo, because the query starts after it in initViews,
            // so for memberShip 0 it replaces the validity text with this message.
            if (membership?.memberShip == 0){
                tvLimitTime.text = "体验官身份已过期"
            }
            llContent.visibility = View.VISIBLE
            llEmpty.visibility = View.GONE
            tvCardNum.text = "您共有${userCardList.size}张联合黑卡"
            adapter = CardManagerAdapter(context, userCardList)
            vpCard.adapter = adapter
            // Equal side padding leaves room at both edges of the current card, and
            // offscreenPageLimit keeps two pages on each side alive.
            vpCard.setPadding(UIUtils.dp2px(this, 30.0f), 0, UIUtils.dp2px(this, 30.0f), 0)
            vpCard.offscreenPageLimit = 2
            vpCard.setPageTransformer(false, GalleryTransformer())
            vpCard.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // The modulo keeps the index inside the card list. For example, with 3 cards,
                    // position 7 gives index 1.
                    updateSelectedCard(getAdapter()?.cards?.get(position % userCardList.size))
                }
            })
            // ViewPager does not call onPageSelected for the first page it shows, so index 0 is
            // selected by hand.
            updateSelectedCard(adapter?.cards?.get(0))
        }
    }

    fun updateSelectedCard(userCard: UserCardVO?) {
        // A card whose memberShip is 4 hides the apply-card button; any other value, or a null
        // card, shows it.
        when(userCard?.memberShip){
            4 -> tvApplyCard.visibility = View.GONE
            else -> {
                tvApplyCard.visibility = View.VISIBLE
            }
        }
        // A null card is stored too, but the card name and number texts then keep their previous
        // values.
        selectedCard = userCard
        userCard?.run {
            tvCardType.text = cardName
            tvBlackCardNo.text = cardNo
        }
    }

    fun getAdapter(): CardManagerAdapter? {
        return adapter
    }

    fun getSelectedCard(): UserCardVO?{
        return selectedCard
    }
}
