/*
 * Enumerates tracking events, each pairing an eventCode identical to the constant's name with a
 * Chinese display eventName. Purchases, usages, pages and coupon lists are grouped in that order.
 */
package com.telvovan.libcore.model

/**
 * 龙腾二期埋点的枚举类
 */
enum class DragonV2EventCode(val eventCode: String, val eventName: String) {

    BuyLimousine("BuyLimousine", "购买礼宾车"),

    BuyCip("BuyCip", "购买快速安检"),

    BuyVVIP("BuyVVIP", "购买要客通"),

    BuyLounge("BuyLounge", "购买休息室"),

    BuyParking("BuyParking", "购买代客泊车"),

    UseCoupon("UseCoupon", "使用饭票"),

    UseCip("UseCip", "使用cip权益"),

    UseDragonCard("UseDragonCard", "使用龙腾卡"),

    /**
     * Entries from here on name screens rather than buy or use actions.
     */
    Index("Index", "首页"),

    OrderDetail("OrderDetail", "订单详情"),

    MyLimousineCoupon("MyLimousineCoupon", "我的礼宾车优惠劵"),

    MyCipCoupon("MyCipCoupon", "我的快速安检优惠劵"),

    MyLoungeCoupon("MyLoungeCoupon", "我的休息室优惠劵"),

    MyVVIPCoupon("MyVVIPCoupon", "我的要客通优惠劵"),

    MyRestaurantCoupon("MyRestaurantCoupon", "我的餐厅闪付优惠劵"),

    MyParkingCoupon("MyParkingCoupon", "我的代客泊车优惠劵")
}
