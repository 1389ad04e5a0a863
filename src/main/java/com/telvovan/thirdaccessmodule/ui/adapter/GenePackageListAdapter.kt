/*
 * Binds gene detection packages to rows: a cover image, name, description, a struck-through market
 * price and the current price. Both prices carry the money symbol resource and are
 * thousand-grouped by FormatUtil. Tapping the content area reads the gene_detail prefix from the
 * shared URL configuration and opens the package's web page through the router with the title bar
 * hidden.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.GeneDetectionPackageVo
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R

class GenePackageListAdapter(context: Context) : CommonAdapter<GeneDetectionPackageVo>(context, R.layout.third_item_dna_test, mutableListOf()) {

    override fun convert(holder: ViewHolder, t: GeneDetectionPackageVo, i: Int) {
        bindGenePackage(holder, t, i)
    }

    private fun bindGenePackage(holder: ViewHolder, t: GeneDetectionPackageVo, i: Int) {
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivTestCover))
                .setUrl(t.packageImg)
                .load()
        var tvTestName = holder.getView<TextView>(R.id.tvTestName)
        tvTestName.text = t.packageName
        var tvTestDesc = holder.getView<TextView>(R.id.tvTestDesc)
        tvTestDesc.text = t.detectionDesc
        var tvMarketPrice = holder.getView<TextView>(R.id.tvMarketPrice)
        // The symbol comes from resources and the number from formatThousands applied to the
        // string form of normalPrice; the true price below follows the same pattern with
        // currentPrice.
        tvMarketPrice.text = mContext.resources.getString(R.string.money_symbol)+FormatUtil.formatThousands(t.normalPrice.toString())
        var marketPaint = holder.getView<TextView>(R.id.tvMarketPrice).paint
        marketPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        var tvTruePrice = holder.getView<TextView>(R.id.tvTruePrice)
        tvTruePrice.text = mContext.resources.getString(R.string.money_symbol)+FormatUtil.formatThousands(t.currentPrice.toString())
        holder.getView<View>(R.id.llContent).setOnClickListener{ view ->
            var url:String? = QueryUrlDataBean.getQueryUrlDataBean()?.gene_detail
            if(url!= null && url.length>0){
                url = url+t.id
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putBoolean("hideTitle", true)
                UIRouter.getInstance().openUri(mContext, "Black://app/web", bundle)
            }
        }
    }

}
