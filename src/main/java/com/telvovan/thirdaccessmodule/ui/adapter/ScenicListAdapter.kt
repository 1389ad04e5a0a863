/*
 * Binds ScenicBean rows into scenic ticket cards with image, name, subtitle, up to three tags and
 * a starting price. bindTicket does all the binding. createTagView builds each tag chip and
 * applySmallSuffix shrinks the price's trailing character. A card tap joins the detail URL prefix
 * from QueryUrlDataBean with the scenic id and opens it in the web route, or does nothing when no
 * prefix is available.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.setMargins2
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.ScenicBean

class ScenicListAdapter(context: Context) : CommonAdapter<ScenicBean>(context, R.layout.third_item_scenic_area_ticket, ArrayList()) {

    override fun convert(holder: ViewHolder, o: ScenicBean, i: Int) {
        bindTicket(holder, o, i)
    }

    protected fun bindTicket(holder: ViewHolder, b: ScenicBean, i: Int) {
        ImageUtils.Builder(this.mContext, holder.getView<ImageView>(R.id.ivTicket))
                .setUrl(b.titleImage)
                .load()
        holder.setText(R.id.tvTicketName, b.scenicName)
        holder.setText(R.id.tvTicketDesc, b.subTitle)

        val llTicketTags = holder.getView<LinearLayout>(R.id.llTicketTags)
        // Recycled holders may still hold tag views from an earlier row, so they are removed
        // before adding new ones.
        llTicketTags.removeAllViews()
        // Caps the tag count at three: five tags give 3, two tags give 2, and an empty list skips
        // the block.
        val iSize = if (b.scenicTagList.size < 3) b.scenicTagList.size else 3

        if (iSize > 0) {
            val tagList = b.scenicTagList.subList(0, iSize)
            for (child in tagList) {
                // Empty tag strings are skipped, so fewer than three chips may appear even when
                // three tags are taken.
                if (child.isNotEmpty()) {
                    val textView = createTagView(child)
                    llTicketTags.addView(textView)

                    // Gives each chip a 5dp right gap after it has been added to the row.
                    textView.setMargins2(0, 0, UIUtils.dip2px(mContext, 5f), 0)
                }
            }
        }

        // The concatenated text always ends in 起, so that single character is the one
        // applySmallSuffix shrinks.
        holder.setText(R.id.tvTicketPrice, applySmallSuffix(TextUtils.concat(FormatUtil.formatMoneySymbol(mContext, b.bottomPrice.toString()), "起")))

        holder.getView<View>(R.id.clMain).setOnClickListener {
            val queryUrlDataBean = QueryUrlDataBean.getQueryUrlDataBean()
            val scenicTicketDetail = queryUrlDataBean?.scenicTicket_detail

            val sb = StringBuilder()
            // With a null or empty prefix the builder stays empty and the tap opens nothing.
            if (scenicTicketDetail != null && scenicTicketDetail.isNotEmpty()) {
                sb.append(scenicTicketDetail).append(b.scenicId)
            }

            if (sb.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString("url", sb.toString())
                // The URL and the hideTitle flag travel in the Bundle handed to the web route.
                bundle.putBoolean("hideTitle", true)
                UIRouter.getInstance().openUri(mContext, "Black://app/web", bundle)
            }
        }
    }

    // 缩小最后一个字符的字号
    fun applySmallSuffix(string: CharSequence): SpannableString {
        val spannableString = SpannableString(string)
        // Requires non-empty input, since the span starts at length - 1; it covers exactly the
        // last character at 0.68 of normal size.
        spannableString.setSpan(RelativeSizeSpan(0.68f), string.length - 1, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    fun createTagView(tagStr: String): TextView {
        val textView = TextView(mContext)
        textView.text = tagStr

        // Padding is 7dp left and right and 1dp top and bottom, converted to pixels for the
        // current screen density.
        val hPd = UIUtils.dip2px(mContext, 7f)
        val vPd = UIUtils.dip2px(mContext, 1f)
        textView.setPadding(hPd, vPd, hPd, vPd)
        textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_be842d_2dp))
        textView.setTextColor(mContext.getResources().getColor(R.color.be842d))
        textView.textSize = 11f
        return textView
    }
}
