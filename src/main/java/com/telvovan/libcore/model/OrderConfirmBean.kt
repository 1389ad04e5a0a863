/*
 * Holds the editable state of an order being confirmed. Every field has a default and most are
 * nullable, so callers set only the fields their kind of order uses. It is Serializable so it can
 * be passed as a whole under the companion's key.
 */
package com.telvovan.libcore.model

import java.io.Serializable

class OrderConfirmBean : Serializable {
    var id: Long = 0L
    var selectAddressId: Int? = 0//选中的地址ID
    var orderImg: String = ""//商品图片
    /**
     * Starts at -1, a value no Android resource ID takes, so an unset image can be told apart from
     * a set one.
     */
    var orderImgResId: Int = -1//商品图片
    var orderName: String = ""//商品名称
    var orderDesc: String = ""//商品描述
    var unitPrice: Double = 0.0//商品单价
    /**
     * Starts at 1 against a limit of 99, but nothing here keeps currentSize within limitSize.
     */
    var currentSize: Int = 1//商品数量
    var limitSize: Int = 99 //商品限制数量
    var orderInfoLeft: List<String>? = null//订单信息(左侧)
    var orderInfoRight: List<String>? = null//订单信息(右侧)
    var ruleDesc: String = ""//退改规则
    var orderCount: Int = 1
    var orderType: Int = 0
    /**
     * Values are typed Any, so each one, like the PurchaseNote and GoodItem elements, must be
     * Serializable for the bean to serialize.
     */
    var hashMap: HashMap<String, Any>? = null
    var productSpecCode: String? = ""//规格编号

    var purchaseNotes: List<PurchaseNote>? = null//购买须知

    var scenicTagList: List<String>? = null
    var guestIdlist: List<Long>? = null//常用旅客ID集合
    var mobile: String? = null//手机号

    var scheduleDate: String? = null//出行日期
    var startDate: String? = null//开始日期
    var endDate: String? = null//结束日期

    var purchaseType: Int? = null
    var privilegeCode: String? = null//优惠code

    var goodList: List<GoodItem>? = null

    var brand: String? = null//汽车品牌
    var deliveryCost: Double? = 0.0//配送费
    var allPrice: Double? = 0.0//总价

    var locateCity: String? = null//用户定位城市
    var locateArea: String? = null//用户选择区域

    var serviceCount: Int? = 1//已选类目数量

    var rechargeAccount: String? = ""//游戏账号
    var cityId: String? = ""//服务区域id

    companion object {
        const val EXTRA_CODE_TRAVEL = "CU_1_1"

        const val EXTRA_CONFITM_BEAN = "confirm_bean"
    }
}
