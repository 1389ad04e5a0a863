package com.telvovan.libcore.model

/**
 * 银行特权对应的code
 */
class PrivilegeCode {

    /**
     * These constants and checks are static, so callers use PrivilegeCode.X without creating an
     * instance.
     */
    companion object {

        /**
         * Each value equals its constant name, and the checks below compare these strings exactly,
         * so case matters.
         */
        const val COSTA_HEYSOU = "COSTA_HEYSOU"//咖啡 - 特权B.coffee
        const val BLACK_CREDIT = "BLACK_CREDIT"//征信报告 - 特权I.credit
        const val SCENIC_TICKET = "SCENIC_TICKET"//景点门票 - 特权E.ticket
        const val FAMOUS_MEDICAL_CONSULT = "FAMOUS_MEDICAL_CONSULT"//名医会诊 - 特权G.miyl
        const val IMMIGRANT_INVESTMENT = "IMMIGRANT_INVESTMENT"//留学移民 - 特权J.studyabroad
        const val VIDEO_CARD = "VIDEO_CARD"//视频会员 - 特权B.memberlevel
        const val CIP_DRAGON = "CIP_DRAGON"//龙腾卡 - 特权C.dragon
        const val LIMOUSINE_DRAGON = "LIMOUSINE_DRAGON"//白金卡
        const val LUXURY_PRIVILEGE = "LUXURY_PRIVILEGE"//白金特权 - 特权A.platinum
        const val STARBUCKS_HEYSOU = "STARBUCKS_HEYSOU"//星巴克 - 特权B.starbucks
        const val FLOWER_RESERVE = "FLOWER_RESERVE"//插花 - 特权E.flower
        const val DRAGON_PRIVILEGE = "DRAGON_PRIVILEGE"//龙腾特权
        const val VVIP_DRAGON = "VVIP_DRAGON"//龙腾VVIP
        const val SMALL_HEY_QUN = "SMALL_HEY_QUN"//加入小嘿群 - 特权B.bbu
        const val CUSTOM_TOUR = "CUSTOM_TOUR"//畅游全球 - 特权E.tour
        const val CAR_TRAVEL = "CAR_TRAVEL"//滴滴出行 - 特权B.didi
        const val GOLF_RESERVE = "GOLF_RESERVE"//高尔夫预定 - 特权E.golf
        const val HOTEL_RESERVE = "HOTEL_RESERVE"//酒店预定 - 特权E.hotel
        const val NETEASE_KOALA = "NETEASE_KOALA"//网易考拉 - 特权B.goods
        const val MEDICAL_INSURANCE = "MEDICAL_INSURANCE"//高端保险 - 特权G.bx
        const val CIGAR_CULTURE = "CIGAR_CULTURE"//嘿嘿雪茄 - 特权B.cigar
        const val PA_DOCTOR = "PA_DOCTOR"//心理医生 - 特权G.freetalk（跳第三方）
        const val PA_DOCTOR_NORMAL = "PA_DOCTOR_NORMAL"//心理医生 - 特权G.std（跳第三方）
        const val FLIGHT_WANTU = "FLIGHT_WANTU"//专属保镖 - 特权F.enjoy
        const val SUN_PIG_GROUP = "SUN_PIG_GROUP"//嘻哈粉-特权I.yinghoff
        const val OVERSEAS_CAR_RENT = "OVERSEAS_CAR_RENT"//海外租车-特权E.car
        const val OVERSEAS_MEDICAL_TREAT = "OVERSEAS_MEDICAL_TREAT"//专属医生-特权G.vip
        const val WORLD_DRIVE_LICENSE = "WORLD_DRIVE_LICENSE"//国际驾照-特权I.drivinginternationally
        const val WORLD_VISA = "WORLD_VISA"//全球签证-特权I.vise
        const val GENE_DETECTION = "GENE_DETECTION"//基因检测-特权G.genedetection
        const val WASH_CDD = "WASH_CDD"//超级CDD- 特权B.washpv
        const val PRIVILEGE_WXH = "PRIVILEGE_WXH"//微信会-特权B.allala
        const val PARKING_DRAGON = "PARKING_DRAGON"//停车特权

        /**
         * 判断是否需要跳转三方页面
         */
        fun isGotoThirdWeb(privilegeCode: String?): Boolean = when (privilegeCode) {
            // Only these two codes lead to a third-party page; null or any other code gives false.
            PA_DOCTOR, PA_DOCTOR_NORMAL -> true
            else -> false
        }

        /**
         * 判断是否有对应的特权介绍页
         */
        fun hasIntroducePage(privilegeCode: String?): Boolean = when (privilegeCode) {
            // Null, and any code not listed here, has no introduce page, so a new code must be
            // added here to get one. PA_DOCTOR_NORMAL is listed but PA_DOCTOR is not, so the two
            // psychologist codes behave differently.
            BLACK_CREDIT,
            SCENIC_TICKET,
            FAMOUS_MEDICAL_CONSULT,
            IMMIGRANT_INVESTMENT,
            VIDEO_CARD,
            CIP_DRAGON,
            LUXURY_PRIVILEGE,
            FLOWER_RESERVE,//插花
            DRAGON_PRIVILEGE,
            CUSTOM_TOUR,//畅游全球 - 特权E.tour
            GOLF_RESERVE,//高尔夫预定 - 特权E.golf
            HOTEL_RESERVE,//酒店预定 - 特权E.hotel
            PA_DOCTOR_NORMAL,
            WORLD_VISA,//全球签证-特权I.vise
            MEDICAL_INSURANCE,//高端保险 - 特权G.bx
            GENE_DETECTION,//基因检测-特权G.genedetection
            WASH_CDD,//超级CDD- 特权B.washpv
            OVERSEAS_MEDICAL_TREAT,//专属医生-特权G.vip
            FLIGHT_WANTU,//专属保镖 - 特权F.enjoy
            PRIVILEGE_WXH,//微信会
            -> true
            else -> false
        }
    }
}
