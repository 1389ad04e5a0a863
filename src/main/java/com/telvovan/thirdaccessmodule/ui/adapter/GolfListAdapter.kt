/*
 * Binds golf stores to rows with a recommended tag, name, address, member price and picture, and
 * routes row taps according to SpfKey.isLoginAsRegist. When that check is true, the tap shows the
 * card application dialog, which needs the activity's fragment manager. Otherwise it opens the
 * golf info edit screen with the store passed in the bundle.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.GolfStoreDo
import com.telvovan.thirdaccessmodule.ui.activity.GolfListActivity

class GolfListAdapter(val activity: GolfListActivity) : CommonAdapter<GolfStoreDo>(activity, R.layout.third_item_golf_list, mutableListOf()) {

    override fun convert(holder: ViewHolder, t: GolfStoreDo, i: Int) {
        bindGolfStore(holder, t, i)
    }

    private fun bindGolfStore(holder: ViewHolder, t: GolfStoreDo, i: Int) {
        // Only an isRecommended value of 1 shows the tag; every other value hides it.
        holder.setVisible(R.id.vGolfTag, t.isRecommended == 1)
        holder.setText(R.id.tvGolfName, t.storeName)
        holder.setText(R.id.tvGolfAddress, t.storeAddress)
        // unionvipPrice is passed to the formatter as it stands, without the toString conversion
        // the other adapters apply.
        holder.setText(R.id.tvGolfPrice, FormatUtil.formatMoneySymbol(mContext, t.unionvipPrice))
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivGolf))
                .setUrl(t.storePic)
                .load()
        holder.getView<View>(R.id.cslMain).setOnClickListener {
            if (SpfKey.isLoginAsRegist(mContext)) {
                DialogUtils.showApplyCardDialog(mContext, activity.supportFragmentManager)
            } else {
                val bundle = Bundle()
                // The whole store object travels under "golfStoreInfo".
                bundle.putSerializable("golfStoreInfo", t)
                UIRouter.getInstance().openUri(mContext, "Black://third/editGolfInfo", bundle)
            }
        }
    }
}
