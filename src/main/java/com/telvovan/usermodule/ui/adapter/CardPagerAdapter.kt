/*
 * Shows a pager of user cards: each page inflates a card layout, loads the card image and sets the
 * card name and number text at once. One second later it fills overlay strips with digit and name
 * images and places them with margins taken as fractions of the measured card size. The returned
 * view is itself the page key, so destroyView removes it and isViewFromObject compares by
 * equality.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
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
import com.telvovan.libcore.view.AutoSwitchViewPager
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.UserCardVO

/**
 * The size and color pairs style the number and year digit images; a cardScale below 3 selects
 * smaller vertical margins.
 */
class CardPagerAdapter(context: Context, private val cards: List<UserCardVO>, numberSize: Int, numberColor: Int,
                       yearSize: Int, yearColor: Int, cardScale: Float) : AutoSwitchViewPager.AutoSwitchPagerAdapter() {
    var numberSize:Int = numberSize
        private set
    var numberColor:Int = numberColor
        private set
    var yearSize:Int = yearSize
        private set
    var yearColor:Int = yearColor
        private set
    var cardScale:Float = cardScale
        private set
    var context:Context = context
        private set

    override fun getCountOfContents(): Int {
        return cards.size
    }

    override fun instantiateView(container: ViewGroup?, position: Int): View {
        val cardView = LayoutInflater.from(context).inflate(R.layout.user_viewpager_item_card, null)

        // The modulo maps any page index into the list; with 3 cards, position 4 shows cards[1].
        val card = cards[position%cards.size]
        ImageUtils.Builder(context, cardView.findViewById<View>(R.id.ivCard) as ImageView).setUrl(card.cardPic).load()
        // A view reports zero width and height before its first layout pass, so the delay gives
        // flCard time to be measured; read too early, every margin below would come out zero or
        // negative.
        cardView.postDelayed({
            val leftNoView = cardView.findViewById<ViewGroup>(R.id.llLeftNo)
            val rightNoView = cardView.findViewById<ViewGroup>(R.id.llRightNo)
            val yearView = cardView.findViewById<ViewGroup>(R.id.llBottomYear)//yyyy
            val nameView = cardView.findViewById<View>(R.id.llBottomName) as LinearLayout
            leftNoView.visibility = View.VISIBLE
            rightNoView.visibility = View.VISIBLE
            yearView.visibility = View.VISIBLE
            nameView.visibility = View.VISIBLE
            // The number is split after its fifth character, e.g. "1234567890" gives "12345" on
            // the left and "67890" on the right; the year strip takes the first four characters of
            // activateTime.
            addNumberImages(leftNoView, card.cardNo!!.substring(0,5), numberSize, numberColor)
            addNumberImages(rightNoView, card.cardNo!!.substring(5), numberSize, numberColor)
            addNumberImages(yearView, (card.activateTime!!.substring(0,4)), yearSize, yearColor)
            // A TextView holding one space separates the family and first name images; without a
            // family name the name strip stays empty.
            if (!card.familyName.isNullOrEmpty()){
                addNameImages(nameView, card.familyName, yearSize, -2)
                val nameText = TextView(context)
                nameText.text = " "
                nameView.addView(nameText)
                addNameImages(nameView, card.firstName?:"", yearSize, -2)
            }

            //按卡片尺寸比例设置边距
            val cardWidth = cardView.findViewById<View>(R.id.flCard).width
            val cardHeight = cardView.findViewById<View>(R.id.flCard).height

            // Example: a 600 x 400 card gives year and name bottom margins of 104 and 68, or 94
            // and 60 when cardScale is below 3, a year left margin of 186, a name left margin of
            // 65 and outer number margins of 62.
            var timeHeight = cardHeight.toDouble().times(0.26)
            var nameHeight = cardHeight.toDouble().times(0.17)
            if (cardScale.compareTo(3) < 0){
                timeHeight = cardHeight.toDouble().times(0.235)
                nameHeight = cardHeight.toDouble().times(0.15)
            }
            val timeWidth = cardWidth.toDouble().times(0.31)
            val nameWidth = cardWidth.toDouble().times(0.11)
            (yearView.layoutParams as FrameLayout.LayoutParams).bottomMargin = timeHeight.toInt()
            (yearView.layoutParams as FrameLayout.LayoutParams).leftMargin = timeWidth.toInt()
            (nameView.layoutParams as FrameLayout.LayoutParams).bottomMargin = nameHeight.toInt()
            (nameView.layoutParams as FrameLayout.LayoutParams).leftMargin = nameWidth.toInt() - 1
            (leftNoView.layoutParams as FrameLayout.LayoutParams).leftMargin = nameWidth.toInt() - 4
            (rightNoView.layoutParams as FrameLayout.LayoutParams).rightMargin = nameWidth.toInt() - 4
            // The margins were changed on the existing params objects, so a layout pass is
            // requested to apply them.
            cardView.requestLayout()
        }, 1000)

        (cardView.findViewById<View>(R.id.tvCardType) as TextView).text = card.cardName
        (cardView.findViewById<View>(R.id.tvCardNo) as TextView).text = card.cardNo

        container?.addView(cardView)
        return cardView
    }

    override fun destroyView(container: ViewGroup?, position: Int, `object`: Any?) {
        container?.removeView(`object` as View?)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}
