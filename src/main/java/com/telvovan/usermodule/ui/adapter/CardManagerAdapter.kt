/*
 * Supplies ViewPager pages, one for each UserCardVO, each inflated from user_item_card_manager. A
 * card whose memberShip is 4 gets the flCardExp variant, which shows the card number as plain
 * text. Any other card gets the flCard variant, where addNumberImages and addNameImages draw the
 * number, the first four characters of activateTime and the holder name as images. These image
 * overlays are placed one second after inflation, as fractions of the measured flCard size, and
 * use the text sizes and the density taken when the adapter is built. Each page view also serves
 * as its own key object for the pager.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.addNameImages
import com.telvovan.libcore.utils.addNumberImages
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.UserCardVO
import com.telvovan.utilmodule.UiUtils

/**
 * @desc 卡片管理 .
 */
 class CardManagerAdapter(val context: Context, val cards: List<UserCardVO>) :
        PagerAdapter() {

    /**
     * 大号字体大小
     */
    val cardNoSizeLarge = UiUtils.dp2px(context, 17)
    /**
     * 小号字体大小
     */
    val cardNoSizeSmall = UiUtils.dp2px(context, 15)
    /**
     * 大号字体大小
     */
    val nameSizeLarge = UiUtils.dp2px(context, 13)
    /**
     * 小号字体大小
     */
    val nameSizeSmall = UiUtils.dp2px(context, 11)

    /**
     * 屏幕密度
     */
    val density: Float

    init {
        density = context.applicationContext.resources.displayMetrics.density
    }

    override fun getCount(): Int {
        return cards.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val cardView = LayoutInflater.from(context).inflate(R.layout.user_item_card_manager, null)
        // The position is wrapped by cards.size. Because getCount returns the same size, every
        // valid position maps to itself, and an empty list produces no pages to request.
        val card = cards[position % cards.size]
        if (card.memberShip == null || card.memberShip != 4) {
            cardView.findViewById<View>(R.id.flCardExp).visibility = View.GONE
            cardView.findViewById<View>(R.id.flCard).visibility = View.VISIBLE

            ImageUtils.Builder(context, cardView.findViewById<View>(R.id.ivCard) as ImageView)
                    .setUrl(card.cardPic)
                    .load()
            // The 1000 ms delay lets flCard finish layout, so its width and height are no longer
            // zero when the margins below are computed from them.
            cardView.postDelayed({
                /* 拼接银行卡字符串 */
                val llLeftNo = cardView.findViewById<View>(R.id.llLeftNo)
                val llRightNo = cardView.findViewById<View>(R.id.llRightNo)
                val llYear = cardView.findViewById<View>(R.id.llBottomYear)
                val llBottomName = cardView.findViewById<View>(R.id.llBottomName) as LinearLayout

                llLeftNo.visibility = View.VISIBLE
                llRightNo.visibility = View.VISIBLE
                llYear.visibility = View.VISIBLE
                llBottomName.visibility = View.VISIBLE
                // cardNo and activateTime must be non-null, with at least 5 and 4 characters, or
                // the !! or substring call throws. For example, "1234567890" puts "12345" in the
                // left block and "67890" in the right block.
                val cardNo = card.cardNo!!
                addNumberImages(llLeftNo as ViewGroup, cardNo.substring(0, 5),cardNoSizeLarge,cardNoSizeSmall)
                addNumberImages(llRightNo as ViewGroup, cardNo.substring(5),cardNoSizeLarge,cardNoSizeSmall)
                val activateTime = card.activateTime!!
                addNumberImages(llYear as ViewGroup, activateTime.substring(0, 4),nameSizeLarge,nameSizeSmall)

                // The name is drawn only when familyName is non-empty. It is laid out as the
                // family name, then a one-space TextView, then firstName, or an empty string if
                // firstName is null.
                if (card.familyName != null && card.familyName.isNotEmpty()) {
                    addNameImages(llBottomName, card.familyName,nameSizeLarge, -2)
                    val nameSpace = TextView(context)
                    nameSpace.text = " "
                    llBottomName.addView(nameSpace)
                    addNameImages(llBottomName, card.firstName ?: "",nameSizeLarge, -2)
                }

                // Example: if flCard is 630 px high, the year bottom margin is 151.2, stored as
                // 151, and the name bottom margin is 88.2, stored as 88. At a density below 3,
                // these become 132.3, stored as 132, and 81.9, stored as 81.
                var yearBottom = cardView.findViewById<View>(R.id.flCard).height * 0.24
                var nameBottom = cardView.findViewById<View>(R.id.flCard).height * 0.14
                if(density<3){//低密度屏幕微调
                    yearBottom = cardView.findViewById<View>(R.id.flCard).height * 0.21
                    nameBottom = cardView.findViewById<View>(R.id.flCard).height * 0.13
                }

                // Example: if flCard is 1000 px wide, the year left margin is 320, the name left
                // margin is 85 - 1 = 84, and each number block sits 85 - 4 = 81 px from its edge.
                val yearLeft = cardView.findViewById<View>(R.id.flCard).width * 0.32
                val nameLeft = cardView.findViewById<View>(R.id.flCard).width * 0.085
                val leftLeft = cardView.findViewById<View>(R.id.flCard).width * 0.085
                (llYear.layoutParams as FrameLayout.LayoutParams).bottomMargin = yearBottom.toInt()
                (llYear.layoutParams as FrameLayout.LayoutParams).leftMargin = yearLeft.toInt()
                (llBottomName.layoutParams as FrameLayout.LayoutParams).bottomMargin = nameBottom.toInt()
                (llBottomName.layoutParams as FrameLayout.LayoutParams).leftMargin = nameLeft.toInt() - 1
                (llLeftNo.layoutParams as FrameLayout.LayoutParams).leftMargin = leftLeft.toInt() - 4
                (llRightNo.layoutParams as FrameLayout.LayoutParams).rightMargin = leftLeft.toInt() - 4
                // The margins were changed in place on the existing layoutParams objects, so a new
                // layout pass is requested for them to apply.
                cardView.requestLayout()
            }, 1000)
        } else {
            cardView.findViewById<View>(R.id.flCardExp).visibility = View.VISIBLE
            cardView.findViewById<View>(R.id.flCard).visibility = View.GONE
            ImageUtils.Builder(context, cardView.findViewById<View>(R.id.ivCardExp) as ImageView)
                    .setUrl(card.cardPic)
                    .load()
            cardView.findViewById<TextView>(R.id.tvCardNo).text = card.cardNo
        }
        // The page is added to the container and also returned as the key object, which
        // destroyItem removes and isViewFromObject compares against.
        container.addView(cardView)
        return cardView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
