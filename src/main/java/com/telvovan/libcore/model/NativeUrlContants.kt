package com.telvovan.libcore.model

/**
 * The class holds no state of its own. Callers reach the strings through the class name, as in
 * NativeUrlContants.NATIVE_GO_LOGIN, so no instance is needed.
 */
class NativeUrlContants {
    companion object {
        /**
         * 登录
         */
        const val NATIVE_GO_LOGIN = "native://login"
        /**
         * 消息中心
         */
        const val NATIVE_MSG_CENTER = "native://messageCenter"
        /**
         * 帮助反馈
         */
        const val NATIVE_HELP_FEEDBACK = "native://help"
        /**
         * 黑卡借款
         */
        const val NATIVE_BLACK_LOAN = "native://loanIntroduction"
        /**
         * U盟保险
         */
        const val NATIVE_MSH_INSURANCE = "native://mshInsurance"
        /**
         * 名老中医
         */
        const val NATIVE_FAMOUS_DOCTORS = "native://famousDoctors"
        /**
         * 投资理财
         */
        const val NATIVE_INVESTMENT = "native://investment"
        /**
         * 投资理财：活期宝
         */
        const val NATIVE_FAST_PASS = "native://fastPass"
        /**
         * 投资理财：任我聚
         */
        const val NATIVE_VIP_PASS = "native://vipPass"
        /**
         * 实名认证
         */
        const val NATIVE_REALNAME_AUTH = "native://realNameAuth"
        /**
         * 绑定银行卡
         */
        const val NATIVE_BIND_CARD = "native://bindCard"
        /**
         * 会员领取龙卡礼
         */
        const val NATIVE_GET_GRAGON_GIFT = "native://dragonGift"
        /**
         * 车辆清洗订单说明
         */
        const val NATIVE_CAR_CLEAN_ORDER_INTRODUCE = "native://carCleanOrderIntroduce"
        /**
         * 咖啡订单说明
         */
        const val NATIVE_COFFEE_ORDER_INTRODUCE = "native://coffeeOrderIntroduce"
        /**
         * 鲜花订单说明
         */
        const val NATIVE_FLOWER_ORDER_INTRODUCE = "native://flowersOrderIntroduce"
        /**
         * 视频VIP订单说明
         */
        const val NATIVE_VIDEO_VIP_ORDER_INTRODUCE = "native://videoVIPOrderIntroduce"
        /**
         * 跳转支付界面
         */
        const val NATIVE_PAY_CHECKOUT = "native://payCheckout"
        /**
         * 跳转支付结果界面(成功或者失败)
         */
        const val NATIVE_PAY_SUCCESS = "native://paySuccess"
        /**
         * 跳转到订单确认页面<-多商品订单
         */
        const val NATIVE_ORDER_CONFIRM = "native://orderConfirm"
        /**
         * 基因检测
         */
        const val NATIVE_OVERSEAS_MEDICAL = "native://overseasMedical"
        /**
         * 加载第三方H5
         */
        const val NATIVE_THIRD_WEB = "native://loadThirdWebView"
        /**
         * 机票订单说明
         */
        const val NATIVE_FLIGHT_WANTU_INTRODUCE = "native://flightWantuIntroduce"
        /**
         * 世界签证
         */
        const val NATIVE_WORLD_VISA_INTRODUCE = "native://worldVisaIntroduce"
        /**
         * 自定义旅行
         */
        const val NATIVE_CUSTOM_TRAVEL = "native://custom_travle"
        /**
         * 代客泊车、送车
         */
        const val NATIVE_VALET_PARKING = "native://valetParking"
        /**
         * 订单确认（web版）
         */
        const val NATIVE_ORDER_CONFIRM_SCENIC = "native://orderConfirmWeb"
        /**
         * 查看订单详情
         */
        const val NATIVE_EXP_ORDER_DETAIL = "native://expOrderDetail"
        /**
         * 商品专区：闪快抵租车
         */
        const val NATIVE_LIMOUSINE = "native://limousine"
        /**
         * 酒店支付结果
         */
        const val NATIVE_HOTEL_PAY_RESULT = "native://travelPayRusult"
        /**
         * 高尔夫
         */
        const val NATIVE_GOLF = "native://golf"
        /**
         * 名人墓碑：超级名人
         */
        const val NATIVE_LUXURY = "native://luxury"
        /**
         * 景点门票
         */
        const val NATIVE_SCENIC = "native://scenic"
        /**
         * 订单列表
         */
        const val NATIVE_ORDER_LIST = "native://orderList"
    }
}
