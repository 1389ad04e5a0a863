/*
 * Routes in-app link strings to screens through the UIRouter component router. openUrl splits on a
 * "native" prefix: other strings go to the web page route with the text in a "url" bundle entry.
 * Native ones are matched in openNativePage against two fixed tables, the first leading to a
 * privilege introduction page by type and the second to fixed screens. openPrivilegeByCode works
 * from a privilege code instead, taking web addresses for some codes from the shared
 * QueryUrlDataBean.queryUrlDataBean and sending the rest to the same introduction route. All
 * helpers sit in the companion object, so callers need no instance.
 */
package com.telvovan.libcore.utils

import android.content.Context
import android.os.Bundle

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.PrivilegeCode
import com.telvovan.libcore.model.QueryUrlDataBean

import org.json.JSONObject

class UrlUtils {

    companion object {

        fun isHttpUrl(url: String?): Boolean {
            if (url.isNullOrEmpty()) {
                return false
            }
            return url?.startsWith("http:") == true || url?.startsWith("https:") == true || url?.startsWith("www.") == true
        }

        /**
         * A null url fails the prefix test and is passed on to openWebUrl as a null "url" entry.
         * Any string beginning with "native" goes the native way, even without "://", e.g.
         * "nativeX", which then matches no table entry and opens nothing.
         */
        fun openUrl(context: Context?, url: String?) {
            if (url?.startsWith("native") == true) {
                openNativeUrl(context, url)
            } else {
                openWebUrl(context, url)
            }
        }

        /**
         * Opens the app's web page route, carrying the address in the bundle under the key "url".
         */
        fun openWebUrl(context: Context?, url: String?) {
            val bundle = Bundle()
            bundle.putString("url", url)
            UIRouter.getInstance().openUri(context,"Black://app/web", bundle)
        }

        fun openNativeUrl(context: Context?,url: String?) {
            openNativePage(context, url, null)
        }

        /**
         * Runs two separate lookups on the exact url text, and no url appears in both tables, so a
         * listed url opens one screen and an unlisted one opens nothing. Matching is exact, so an
         * added query string or trailing slash misses every entry.
         */
        fun openNativePage(context: Context?,url: String?, param: JSONObject?) {
            // Stays empty unless the first table matches, and only a non-empty value leads to the
            // introduction route below.
            var type = ""
            when (url) {
                "native://luxury" ->  type = "LUXURY_PRIVILEGE"
                "native://worldVisaIntroduce" ->  type = "WORLD_VISA"
                "native://geneDetectionIntroduction" ->  type = "GENE_DETECTION"
                "native://investment" ->  type = "IMMIGRANT_INVESTMENT"
                "native://loanIntroduction" ->  type = "BLACK_CREDIT"
                "native://customTravel" ->  type = "CUSTOM_TOUR"
                "native://scenic" ->  type = "SCENIC_TICKET"
                "native://mshInsurance" ->  type = "MEDICAL_INSURANCE"
                "native://famousDoctors" ->  type = "FAMOUS_MEDICAL_CONSULT"
                "native://golf" ->  type = "GOLF_RESERVE"
                "native://coffeeOrderIntroduce" ->  type = "STARBUCKS_HEYSOU"
                "native://flowersOrderIntroduce" ->  type = "FLOWER_RESERVE"
                "native://carCleanOrderIntroduce" ->  type = "WASH_CDD"
                "native://videoVIPOrderIntroduce" ->  type = "VIDEO_CARD"
                "native://wuXingHui" ->  type = "PRIVILEGE_WXH"
                "native://globalVip" ->  type = "DRAGON_PRIVILEGE"
                "native://vipPass" ->  type = "VVIP_DRAGON"
                "native://flightWantuIntroduce" ->  type = "FLIGHT_WANTU"
                "native://fiveStarHotel" ->  type = "HOTEL_RESERVE"
                "native://pinganNiceDoctor" ->  type = "PA_DOCTOR_NORMAL"
                "native://limousine" ->  type = "LIMOUSINE_DRAGON"
                "native://valetParking" ->  type = "PARKING_DRAGON"
                "native://fastPass" ->  type = "CIP_DRAGON"
                "native://overseasMedical" ->  type = "OVERSEAS_MEDICAL_TREAT"
            }
            if (type.isNotEmpty()) {
                UIRouter.getInstance().openUri(context, "Black://third/privilegeIntroduce?type=$type", null)
            }

            // Second table, for screens that are not introduction pages; these routes get no
            // bundle.
            when (url) {
                "native://dragonGift" -> {
                    //入驻特权领取
                    UIRouter.getInstance().openUri(context, "Black://third/getdragongift", null)
                }
                "native://realNameAuth" -> {
                    //实名认证
                    UIRouter.getInstance().openUri(context, "Black://user/realnameauthwhite", null)
                }
                "native://login" -> {
                    //登录
                    UIRouter.getInstance().openUri(context, "Black://user/login", null)
                }
                "native://dragonGift" -> {
                    //入驻特权领取
                    UIRouter.getInstance().openUri(context, "Black://third/getdragongift", null)
                }
                "native://messageCenter" -> {
                    // 消息中心
                    UIRouter.getInstance().openUri(context, "Black://msgcenter/msg", null)
                }
                "native://help" -> {
                    // 帮助
                    UIRouter.getInstance().openUri(context, "Black://user/helpfeedback", null)
                }
                "native://custom_travle" -> {
                    //定制旅行
                    UIRouter.getInstance().openUri(context, "Black://third/customTravel", null)
                }
                "native://bindCard" -> {
                    //绑卡
                    UIRouter.getInstance().openUri(context, "Black://user/bindCard", null)
                }
                "native://orderList" -> {
                    //订单列表
                    UIRouter.getInstance().openUri(context, "Black://user/mineorder", null)
                }
            }
        }

        /**
         * Takes a privilege code rather than a url, such as the type codes produced by the first
         * table in openNativePage.
         */
        fun openPrivilegeByCode(context: Context?, privilegeCode: String?) {
            var type = ""
            when (privilegeCode) {
                "STARBUCKS_HEYSOU", "COSTA_HEYSOU" -> {
                    // Both codes share one address, and only null is checked here, so an empty
                    // address still opens the web route, unlike the CAR_TRAVEL branch below. If
                    // the shared bean itself is null, the ?. chain yields null and nothing opens.
                    if (QueryUrlDataBean.queryUrlDataBean?.unionvipCoffee != null) {
                        val urlBundle = Bundle()
                        urlBundle.putString("url", QueryUrlDataBean.queryUrlDataBean?.unionvipCoffee)
                        UIRouter.getInstance().openUri(context, "Black://app/web", urlBundle)
                    }
                }
                "CAR_TRAVEL" -> {
                    // Read once into a local so the emptiness check and the bundle use the same
                    // value.
                    val caocao_vipcar = QueryUrlDataBean.queryUrlDataBean?.caocao_vipcar
                    if (!caocao_vipcar.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("url", caocao_vipcar)
                        UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
                    }
                }
                else -> {
                    // Only codes that PrivilegeCode.hasIntroducePage accepts get an introduction
                    // page; a null code becomes an empty type, so it never opens anything.
                    if (PrivilegeCode.hasIntroducePage(privilegeCode)) {
                        type = privilegeCode ?: ""
                    }
                    if (type.isNotEmpty()) {
                        UIRouter.getInstance().openUri(context, "Black://third/privilegeIntroduce?type=$type", null)
                    }
                }
            }
        }

    }

}
