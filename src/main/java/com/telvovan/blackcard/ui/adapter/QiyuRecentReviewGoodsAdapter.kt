/*
 * Lists recently browsed products inside RecentReviewDialog, filling the image, name, price and
 * description from each ProductBrowseHistoryVO and routing a row tap back to the dialog.
 */
package com.telvovan.blackcard.ui.adapter

import android.view.View
import android.widget.ImageView

import com.telvovan.blackcard.R
import com.telvovan.blackcard.ui.dialog.RecentReviewDialog
import com.telvovan.libcore.model.ProductBrowseHistoryVO
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

class QiyuRecentReviewGoodsAdapter(val dialog: RecentReviewDialog)
    : CommonAdapter<ProductBrowseHistoryVO>(dialog.context, R.layout.item_qiyu_recent_review_goods, mutableListOf()) {
    override fun convert(holder: ViewHolder, item: ProductBrowseHistoryVO, position: Int) {
        bindItem(holder, item, position)
    }

    private fun bindItem(holder:ViewHolder, item:ProductBrowseHistoryVO, position:Int){
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivGoods))
                .setUrl(item.productImgUrl)
                .load()
        holder.setText(R.id.tvGoodsName, item.productName)
        holder.setText(R.id.tvGoodsPrice, item.productPriceDesc)
        holder.setText(R.id.tvGoodsDesc, item.productDesc)
        // The top divider is hidden only on the first row, so dividers appear between items.
        holder.setVisible(R.id.vTopDivider,position != 0)
        holder.getView<View>(R.id.clMain).setOnClickListener {
            // Items with this product code have productUrl overwritten with the code before being
            // sent. Link-type items are sent as they are, and every other item goes to
            // dialog.reqLinkUrl instead of sendMsg.
            if(item.productCode == "PA_DOCTOR_NORMAL"){
                item.productUrl = item.productCode
                dialog.sendMsg(item)
            }else if(item.productRedirectType==ProductBrowseHistoryVO.URL_TYPE_LINK){
                dialog.sendMsg(item)
            }else{
                dialog.reqLinkUrl(item)
            }


        }
    }
}
