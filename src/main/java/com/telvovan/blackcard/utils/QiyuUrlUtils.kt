/*
 * Decides where a URL tapped in the customer-service chat should lead inside the app. gotoUrl
 * checks the URL against substring rules in a fixed order. Two branches first fetch data from the
 * server and then navigate. The others navigate right away through UIRouter paths, built by two
 * private helpers that differ only in target path and a hidden-title flag. URLs that match no rule
 * go to the shared UrlUtils.openUrl.
 */
package com.telvovan.blackcard.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.ApplyManager
import com.telvovan.libcore.model.ManualOrderVO
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.UrlUtils
import com.telvovan.libcore.utils.subscribeWithListener

class QiyuUrlUtils {
    companion object {
        fun gotoUrl(context: Context, url: String) {
            when {
                // The branches are tested top to bottom and the first match wins. A URL containing
                // several markers takes the earliest branch.
                url.contains("PA_DOCTOR_NORMAL") -> {
                    //家庭医生服务
                    subscribeWithListener(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                            .getPADoctorUrl("1")
                            .compose(ApplyManager.applyLoading(context))
                            .map { it.data },
                            context){
                        // The doctor page URL comes from the server, not from the tapped link. A
                        // null result is replaced by an empty string before it is opened.
                        onNextAction { url -> openThirdWeb(context, url?:"") }
                    }
                }
                // These are substring checks, so a marker anywhere in the URL, including its
                // fragment, selects the in-app web page.
                url.contains("privilege.gene.html#/Detail") ||
                        url.contains("privilege.lounge.html#/Detail") ||
                        url.contains("privilege.experience.html#/Detail") ||
                        url.contains("privilege.5stars.html#/Detail") ||
                        url.contains("privilege.physicalExam.html#/GoodsDetail") -> {
                    //健康权益
                    openWebPage(context, url)
                }
                url.contains("https://www.jk.cn/landing_unionlogin") ||
                        url.contains("https://test.pajk.cn/landing_unionlogin") -> {
                    // Union-login landing pages use the third-party web container and are opened
                    // as they are.
                    openThirdWeb(context, url)
                }
                else -> {
                    // The query is read only in this fallback branch. A missing "type" parameter
                    // gives null, which falls through to UrlUtils.openUrl.
                    val uri = Uri.parse(url)
                    val type = uri.getQueryParameter("type")
                    if (type == "manualOrder") {
                        //手工单
                        val orderId = uri.getQueryParameter("id")
                        // The "id" query value is converted to Long, and an absent id is passed on
                        // as null.
                        subscribeWithListener(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                                .getManualOrderDetail(orderId?.toLong())
                                .compose(ApplyManager.applyLoading(context))
                                .map { it.data },
                                context){
                            // An order that is not successful and has a nonzero countDownTime goes
                            // to checkout. For example, countDownTime 300 opens checkout, while
                            // countDownTime 0 or a successful status opens the detail page.
                            onNextAction { t ->
                                if (!ManualOrderVO.isOrderSuccess(t.orderStatus) && t.countDownTime != 0) {
                                    val bundle = Bundle()
                                    bundle.putSerializable("simplePayInfo", SimplePayBean(t.id, t.price, 10))
                                    UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
                                } else {
                                    // The detail route reuses the raw id string from the tapped
                                    // URL, not t.id from the response.
                                    UIRouter.getInstance().openUri(context,
                                            "Black://user/manualOrderDetail?orderId=${orderId}", null)
                                }
                            }
                        }
                    } else {
                        // Any other URL is handled by the shared opener in libcore.
                        UrlUtils.openUrl(context, url)
                    }
                }
            }
        }

        /**
         * This opens the in-app web route with the title bar hidden.
         */
        private fun openWebPage(context: Context, url: String){
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("hideTitle", true)
            UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
        }

        /**
         * The same bundle key is used as in openWebPage, but with no hideTitle flag and a
         * different route.
         */
        private fun openThirdWeb(context: Context, url: String){
            val bundle = Bundle()
            bundle.putString("url", url)
            UIRouter.getInstance().openUri(context, "Black://app/thirdweb", bundle)
        }
    }
}
