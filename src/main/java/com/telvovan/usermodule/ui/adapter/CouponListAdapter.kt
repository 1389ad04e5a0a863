/*
 * Lists coupons in two modes: when isForSelect is true a coupon counts as usable if
 * availableStatus is 1, otherwise if couponStatus is 0. Two view delegates with opposite
 * predicates give usable coupons one layout and the rest another, and both bind through
 * bindCoupon. Tapping a usable coupon in select mode records its code, refreshes the list and
 * posts a CouponSelectEvent on the bus; in browse mode it routes by the coupon's privilege type
 * through handleCouponAction.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UrlUtils
import com.telvovan.libcore.view.ExpandableTextView
import com.telvovan.libcore.view.adapter.recyclerview.MultiItemTypeAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ItemViewDelegate
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.model.CouponSelectEvent

class CouponListAdapter(context: Context, val isForSelect:Boolean, selectCouponCode:String) : MultiItemTypeAdapter<CouponDetailVo>(context, mutableListOf()){
    var selectCouponCode = selectCouponCode
        set(value) {
            field = value
        }

    /**
     * One array lives as long as the adapter and goes to every ExpandableTextView together with
     * the row position, so its entries outlast individual row views.
     */
    private val ruleDescStates = SparseBooleanArray()

    /**
     * Browse mode with no selected coupon code.
     */
    constructor(context: Context) : this(context, false, "")

    init {
        //可用&可选view类型
        addItemViewDelegate(object : ItemViewDelegate<CouponDetailVo>{
            override fun getItemViewLayoutId(): Int {
                return R.layout.user_item_coupon_able_user
            }

            override fun isForViewType(t: CouponDetailVo?, position: Int): Boolean {
                return isCouponSelectable(t)
            }

            override fun convert(holder: ViewHolder, t: CouponDetailVo, position: Int) {
                bindCoupon(holder, t, position)
            }
        })

        //不可用view类型
        addItemViewDelegate(object : ItemViewDelegate<CouponDetailVo>{
            override fun getItemViewLayoutId(): Int {
                return R.layout.user_item_coupon_disable_user
            }

            override fun isForViewType(t: CouponDetailVo?, position: Int): Boolean {
                return !isCouponSelectable(t)
            }

            override fun convert(holder: ViewHolder, t: CouponDetailVo, position: Int) {
                bindCoupon(holder, t, position)
            }

        })
    }
    //优惠券可用或可选判断
    fun isCouponSelectable(t:CouponDetailVo?):Boolean{
        // A null coupon is never selectable, so it falls to the disabled layout.
        return (!isForSelect && t != null && t.couponStatus == 0) || (isForSelect && t != null && t.availableStatus == 1)
    }

    fun bindCoupon(holder: ViewHolder, coupon:CouponDetailVo, position: Int){
        //优惠券名称
        holder.setText(R.id.tvCouponName, coupon.couponName)
        //优惠券有效期
        holder.setText(R.id.tvLimitTime, coupon.validStartDate + "至" + coupon.validEndDate)
        // Type 2 shows the deduction amount above its threshold, type 1 shows only the discount
        // and hides the lower line, and any other type hides the type label.
        if (coupon.preferentialType == 1 || coupon.preferentialType == 2) {
            //优惠券类型
            val typeText = if (coupon.preferentialType == 2) "满减券" else "折扣券"
            holder.setText(R.id.tvCouponType, typeText)
            holder.setVisible(R.id.tvCouponType, true)
            //优惠券左侧价值
            if (coupon.preferentialType == 2) {
                holder.setText(R.id.tvPriceTop, coupon.deductionAmountStr)
                holder.setText(R.id.tvPriceBottom, coupon.preferentialLimitStr)
                holder.setVisible(R.id.tvPriceBottom, true)
            } else {
                holder.setText(R.id.tvPriceTop, coupon.couponDiscountStr)
                holder.setVisible(R.id.tvPriceBottom, false)
            }
        } else {
            holder.setVisible(R.id.tvCouponType, false)
        }
        if (isCouponSelectable(coupon)){
            //优惠券使用说明
            val arraySparseBooleanArray = ruleDescStates
            holder.getView<ExpandableTextView>(R.id.etvRuleDesc).setText(coupon.couponDesc, arraySparseBooleanArray, position)
            // Only 1 to 3 days left shows a tip; e.g. 2 gives the tomorrow label from
            // getExpiryLabel.
            if (coupon.validDays in 1..3){
                holder.setVisible(R.id.tvTimeTip, true)
                holder.setText(R.id.tvTimeTip, getExpiryLabel(coupon.validDays))
            }else{
                holder.setVisible(R.id.tvTimeTip, false)
            }
        }else{
            //优惠券使用说明
            holder.setText(R.id.tvCouponDesc, coupon.couponDesc)
            // In select mode an unusable coupon shows no stamp; otherwise couponStatus 1 shows the
            // used stamp and any other status the expired stamp.
            if (isForSelect) {
                holder.setVisible(R.id.ivRight, false)
            }else{
                holder.setVisible(R.id.ivRight, true)
                if (coupon.couponStatus == 1){
                    //已使用
                    holder.setImageResource(R.id.ivRight, R.drawable.user_ic_coupon_used)
                }else{
                    //已过期
                    holder.setImageResource(R.id.ivRight, R.drawable.user_ic_coupon_expired)
                }
            }
        }
        if (isCouponSelectable(coupon)){
            // Only the row whose code equals selectCouponCode shows the check mark, and only in
            // select mode.
            holder.setVisible(R.id.ivSelected, selectCouponCode == coupon.couponCode && isForSelect)
            holder.getView<View>(R.id.clCoupon).setOnClickListener {
                if (isForSelect && coupon.availableStatus == 1){
                    selectCouponCode = coupon.couponCode
                    // A full refresh moves the check mark off the previously chosen row.
                    notifyDataSetChanged()
                    RxBus.getDefault().post(CouponSelectEvent(coupon))
                }else if(!isForSelect && coupon.couponStatus == 0){
                    val type = coupon.privilegeTypeLimit
                    val content = coupon.privilegeCodeLimit
                    handleCouponAction(type, content)
                }
            }
        }

    }

    /**
     * Type 0 opens the home page; type 1 opens the given link, or the home page when the link is
     * an empty string; type 2 opens the experience list route; other types do nothing.
     */
    fun handleCouponAction(type:Int, s:String?){
        if (type == 0) {
            openHomePage()
        }else if (type == 1){
            if (s?.isEmpty() == true) openHomePage()
            else UrlUtils.openUrl(mContext, s)
        }else if (type == 2){
            UIRouter.getInstance().openUri(mContext, "Black://third/experienceList", null)
        }

    }

    fun openHomePage() {
        PageUtils.goHomePage(mContext)
    }


    /**
     * Values outside 1 to 3 give an empty string; bindCoupon calls it only for 1 to 3.
     */
    fun getExpiryLabel(remainDays:Int):String{
        return when(remainDays){
            1 -> "今日到期"
            2 -> "明日到期"
            3 -> "3天到期"
            else -> ""
        }
    }
}
