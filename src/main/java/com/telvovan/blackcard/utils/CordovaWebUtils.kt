/*
 * Builds an OrderConfirmBean from a JSON string supplied by a web page and opens the
 * order-confirmation screen with it. openOrderConfirm parses the JSON and sets the fields that
 * every order type shares. It then picks one fill method by orderType, and that method writes into
 * the same bean, sometimes overwriting shared fields such as id, orderName or limitSize.
 * orderInfoLeft and orderInfoRight form parallel label and value lists, so each fill method that
 * sets them adds entries to both in the same order.
 */
package com.telvovan.blackcard.utils

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackcard.R
import com.telvovan.componentservice.MainService
import com.telvovan.libcore.model.GoodItem
import com.telvovan.libcore.model.OrderConfirmBean
import com.telvovan.libcore.model.PurchaseNote
import org.json.JSONObject

class CordovaWebUtils {

    companion object {
        fun openOrderConfirm(mContext: Context, json: String?) {
            // Missing keys do not fail here: the org.json opt getters return 0 for optInt and
            // optLong, an empty string for optString and NaN for optDouble, so absent fields reach
            // the confirm screen as those defaults.
            val paramJson = JSONObject(json)
            val orderType = paramJson.optInt("orderType")
            val bean = OrderConfirmBean()
            bean.orderType = orderType
            bean.orderCount = 1
            bean.limitSize = paramJson.optInt("orderLimitSize")
            val ruleDesc = paramJson.optString("ruleDesc")
            bean.ruleDesc = ruleDesc
            // id, orderName and limitSize set here are only defaults; several fill methods replace
            // one or more of them from their own keys.
            bean.id = paramJson.optLong("id")

            val packageName = paramJson.optString("packageName")
            bean.orderName = packageName
            bean.productSpecCode = paramJson.optString("productSpecCode")
            // Branches compare orderType against fixed codes; a code not listed, including 0 from
            // a missing key, keeps only the shared fields above and still opens the confirm
            // screen.
            if (orderType == 5) {
                fillDragonOrder(mContext, bean, paramJson)
            } else if (orderType == 6) {
                // Types 6 and 19 are filled inline rather than by a helper, and both take their
                // price from currentPrice.
                val detectionDesc = paramJson.optString("detectionDesc")
                bean.orderDesc = detectionDesc
                bean.unitPrice = paramJson.optDouble("currentPrice")
                val packageImg = paramJson.optString("packageImg")
                bean.orderImg = packageImg
            } else if (orderType == 8) {
                //特权
                fillPrivilegeOrder(bean, paramJson)
            } else if (orderType == 9) {
                //万象会
                fillPackageOrder(mContext, bean, paramJson)
            } else if (orderType == 12) {
                //景区门票
                fillTicketOrder(bean, paramJson)
            } else if (orderType == 19) {
                bean.unitPrice = paramJson.optDouble("currentPrice")
                val orderImg = paramJson.optString("orderImg")
                bean.orderImg = orderImg
            } else if (orderType == 20) {
                //百货商城
                fillGoodsOrder(bean, paramJson)
            } else if (16 == orderType) {
                fillAirportOrder(bean, paramJson)
            } else if (22 == orderType) {
                //车点点
                fillCarPackageOrder(bean, paramJson)
            } else if (21 == orderType) {
                fillVideoCardOrder(bean, paramJson)
            }
            val bundle = Bundle()
            bundle.putSerializable("confirm_bean", bean)
            UIRouter.getInstance().openUri(mContext, "Black://user/orderConfirm", bundle)
        }

        /**
         * Fills a type 5 order: the description comes from a string resource, the price from
         * packagePrice, and three labels are paired with values built from expiryMonth, withParter
         * and the usage count.
         */
        fun fillDragonOrder(mContext: Context, orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            val orderDesc = mContext.resources.getString(R.string.dragon_order_desc)
            orderConfirmBean.orderDesc = orderDesc
            val orderImg = paramJson.optString("orderImg")
            orderConfirmBean.orderImg = orderImg
            orderConfirmBean.unitPrice = paramJson.optDouble("packagePrice")
            orderConfirmBean.orderInfoLeft = listOf("有效期限", "能否携伴", "使用次数")
            //0，不限次 1，有次数限制
            val usageCount = if (paramJson.optInt("isCountType") == 0) {
                "不限次"
            } else {
                // For isCountType 1 and packageCount 10 the usage value is "10次"; a missing
                // packageCount yields "0次".
                paramJson.optInt("packageCount").toString() + "次"
            }
            // Values line up with the three labels above: expiryMonth 12 gives "12个月", withParter
            // 1 gives the first option, and any other value, including a missing key, gives the
            // second.
            orderConfirmBean.orderInfoRight = listOf(
                    paramJson.optInt("expiryMonth").toString() + "个月",
                    if (paramJson.optInt("withParter") == 1) "能" else "否",
                    usageCount)
        }

        /**
         * Fills a type 12 order, replacing the shared id with ticketId and orderName with
         * ticketName, and fills fresh purchaseNotes and scenicTagList lists in array order.
         */
        fun fillTicketOrder(orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            val titleImage = paramJson.optString("titleImage")
            orderConfirmBean.orderImg = titleImage
            val ticketName = paramJson.optString("ticketName")
            orderConfirmBean.orderName = ticketName
            orderConfirmBean.unitPrice = paramJson.optDouble("ticketPrice")
            orderConfirmBean.id = paramJson.optLong("ticketId")
            orderConfirmBean.startDate = paramJson.optString("startDate")
            orderConfirmBean.endDate = paramJson.optString("endDate")
            // Both lists are created as mutable lists here so the casts to MutableList in the
            // loops below succeed.
            orderConfirmBean.purchaseNotes = mutableListOf()
            orderConfirmBean.scenicTagList = mutableListOf()
            orderConfirmBean.purchaseType = paramJson.optInt("purchaseType")

            // limitSize falls back to 100 when the key is absent or not a number, overriding the
            // orderLimitSize value set by openOrderConfirm.
            orderConfirmBean.limitSize = paramJson.optInt("limitSize", 100)
            val array = paramJson.optJSONArray("purchaseNotes")
            val length = array.length()
            for (i in 0 until length) {
                val note = array.optJSONObject(i)
                val noteDesc = note.optString("noteDesc")
                val noteTitle = note.optString("noteTitle")
                (orderConfirmBean.purchaseNotes as MutableList<PurchaseNote>).add(PurchaseNote(noteDesc, noteTitle))
            }

            val array1 = paramJson.optJSONArray("scenicTagList")
            val length1 = array1.length()
            for (i in 0 until length1) {
                val scenicTag = array1.optString(i)
                (orderConfirmBean.scenicTagList as MutableList<String>).add(scenicTag)
            }
        }

        /**
         * Fills a type 20 order: each element of goodList.data is turned back into a JSON string
         * and parsed by Gson into a GoodItem, keeping array order.
         */
        fun fillGoodsOrder(orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            val array = paramJson.optJSONObject("goodList").optJSONArray("data")
            orderConfirmBean.goodList = mutableListOf()
            val length = array.length()
            for (i in 0 until length) {
                val goodItem = Gson().fromJson(array.optJSONObject(i).toString(), GoodItem::class.java)
                (orderConfirmBean.goodList as MutableList<GoodItem>).add(goodItem)
            }
            orderConfirmBean.brand = paramJson.optString("brand")
            orderConfirmBean.deliveryCost = paramJson.optDouble("deliveryCost")
            orderConfirmBean.allPrice = paramJson.optDouble("allPrice")
            orderConfirmBean.locateCity = paramJson.optString("locateCity")
            orderConfirmBean.locateArea = paramJson.optString("district")
            // optString returns an empty string for a missing locateCity, so an absent or empty
            // city falls back to the location service; getLocateCity can return null, which leaves
            // locateCity null.
            if (orderConfirmBean.locateCity != null && orderConfirmBean.locateCity!!.isEmpty()) {
                orderConfirmBean.locateCity = getLocateCity()
            }
        }

        /**
         * Fills a type 9 order and builds one value row per detailVOS entry plus a final validity
         * row; items A with totalCount 3 and B with 5 and expireDays 30 give the values A3次, B5次,
         * 30天.
         */
        fun fillPackageOrder(mContext: Context, orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            orderConfirmBean.unitPrice = paramJson.optDouble("packagePrice")
            val ruleDesc = paramJson.optString("ruleDesc")
            orderConfirmBean.ruleDesc = ruleDesc
            val orderImg = paramJson.optString("orderImg")
            orderConfirmBean.orderImg = orderImg
            val orderDesc = mContext.resources.getString(R.string.wxh_order_desc)
            orderConfirmBean.orderDesc = orderDesc
            orderConfirmBean.orderInfoLeft = mutableListOf<String>()
            orderConfirmBean.orderInfoRight = mutableListOf()

            val array = paramJson.optJSONArray("detailVOS")
            val length = array.length()
            for (i in 0 until length) {
                val detail = array.optJSONObject(i)
                val itemName = detail.optString("itemName")
                val totalCount = detail.optInt("totalCount")
                (orderConfirmBean.orderInfoRight as MutableList<String>).add(itemName + totalCount + "次")
                // The first item shares the header row, so only later items add a blank label.
                // With an empty detailVOS only the validity row is added.
                (orderConfirmBean.orderInfoLeft as MutableList<String>).add(if (i == 0) "套餐项目：" else "")
            }
            (orderConfirmBean.orderInfoLeft as MutableList<String>).add("有效期：")
            (orderConfirmBean.orderInfoRight as MutableList<String>).add(paramJson.optInt("expireDays").toString() + "天")
        }

        /**
         * Fills a type 8 order from the privilege keys, replacing the shared orderName; among
         * these methods only this one sets privilegeCode.
         */
        fun fillPrivilegeOrder(orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            val privilegeName = paramJson.optString("privilegeName")
            orderConfirmBean.orderName = privilegeName
            val privilegeBriefIntro = paramJson.optString("privilegeBriefIntro")
            orderConfirmBean.orderDesc = privilegeBriefIntro
            orderConfirmBean.unitPrice = paramJson.optDouble("privilegePrice")
            val homeImage = paramJson.optString("homeImage")
            orderConfirmBean.orderImg = homeImage

            orderConfirmBean.privilegeCode = paramJson.optString("privilegeCode")
        }

        /**
         * Fills a type 16 order; id and limitSize are read again from the same keys
         * openOrderConfirm used, while the price comes from price and the name from goodsName.
         */
        fun fillAirportOrder(orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            orderConfirmBean.unitPrice = paramJson.optDouble("price")
            val ruleDesc = paramJson.optString("ruleDesc")
            orderConfirmBean.ruleDesc = ruleDesc
            val orderImg = paramJson.optString("orderImg")
            orderConfirmBean.orderImg = orderImg

            orderConfirmBean.id = paramJson.optLong("id")
            val goodsName = paramJson.optString("goodsName")
            orderConfirmBean.orderName = goodsName
            orderConfirmBean.limitSize = paramJson.optInt("orderLimitSize")

            // The second label is added only when cipName is non-empty, and the matching value
            // below uses the same test, so an empty cipName gives three aligned rows and any other
            // value gives four.
            val leftInfo = mutableListOf<String>()
            leftInfo.add("机场")
            val cipName = paramJson.optString("cipName")
            if (cipName.length > 0) {
                leftInfo.add("快速安检通道")
            }
            leftInfo.add("服务次数")
            leftInfo.add("有效期")

            val rightInfo = mutableListOf<String>()
            val airportName = paramJson.optString("airportName")
            rightInfo.add(airportName)
            val cipNameValue = paramJson.optString("cipName")
            if (cipNameValue.length > 0) {
                rightInfo.add(paramJson.optString("cipName"))
            }
            // serviceCount and validity are read as strings with unit suffixes appended; a missing
            // key gives just the suffix.
            rightInfo.add(paramJson.optString("serviceCount") + "次")
            rightInfo.add(paramJson.optString("validity") + "个月")

            orderConfirmBean.orderInfoLeft = leftInfo
            orderConfirmBean.orderInfoRight = rightInfo

            val serviceCountText = paramJson.optString("serviceCount")
            orderConfirmBean.serviceCount = serviceCountText.toInt()
        }

        /**
         * Fills a type 22 order; limitSize is fixed at 100 whatever the JSON says, and the city id
         * comes from the lowercase key cityid.
         */
        fun fillCarPackageOrder(orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            orderConfirmBean.unitPrice = paramJson.optDouble("itemPrice")
            val ruleDesc = paramJson.optString("ruleDesc")
            orderConfirmBean.ruleDesc = ruleDesc
            val thumbnail = paramJson.optString("thumbnail")
            orderConfirmBean.orderImg = thumbnail

            val packageName = paramJson.optString("packageName")
            orderConfirmBean.orderName = packageName
            val packageDesc = paramJson.optString("packageDesc")
            orderConfirmBean.orderDesc = packageDesc

            orderConfirmBean.id = paramJson.optLong("packageItemId")
            orderConfirmBean.cityId = paramJson.optString("cityid")
            orderConfirmBean.limitSize = 100

            val leftInfo = mutableListOf<String>()
            leftInfo.add("城市")
            leftInfo.add("车型")
            leftInfo.add("套餐")

            val rightInfo = mutableListOf<String>()
            val city = paramJson.optString("city")
            rightInfo.add(city)
            val carType = paramJson.optString("carType")
            rightInfo.add(carType)
            // The package value is the integer cddPackageType with a card suffix, so 10 gives
            // "10次卡".
            rightInfo.add(paramJson.optInt("cddPackageType").toString() + "次卡")

            orderConfirmBean.orderInfoLeft = leftInfo
            orderConfirmBean.orderInfoRight = rightInfo
        }

        /**
         * Fills a type 21 order; the same account string becomes both the third value row and
         * rechargeAccount.
         */
        fun fillVideoCardOrder(orderConfirmBean: OrderConfirmBean, paramJson: JSONObject) {
            val cardType = paramJson.optString("cardType")
            orderConfirmBean.unitPrice = paramJson.optDouble("price")
            val ruleDesc = paramJson.optString("ruleDesc")
            orderConfirmBean.ruleDesc = ruleDesc
            val thumbImg = paramJson.optString("thumbImg")
            orderConfirmBean.orderImg = thumbImg

            val goodsName = paramJson.optString("goodsName")
            orderConfirmBean.orderName = goodsName
            val goodsDesc = paramJson.optString("goodsDesc")
            orderConfirmBean.orderDesc = goodsDesc
            val account = paramJson.optString("account")

            val leftInfo = mutableListOf<String>()
            leftInfo.add("视频卡种类")
            leftInfo.add("视频卡周期")
            // The third label depends on whether cardType contains the literal checked here; a
            // missing cardType is an empty string and selects the else label.
            if (cardType.contains("腾讯")) {
                leftInfo.add("充值QQ号")
            } else {
                leftInfo.add("充值手机号")
            }

            val rightInfo = mutableListOf<String>()
            rightInfo.add(cardType)
            val cardDuration = paramJson.optString("cardDuration")
            rightInfo.add(cardDuration)
            rightInfo.add(account)

            orderConfirmBean.orderInfoLeft = leftInfo
            orderConfirmBean.orderInfoRight = rightInfo

            orderConfirmBean.rechargeAccount = account
        }

        /**
         * Looks up the service registered under the simple class name of MainService and asks it
         * for the located city name, returning null when nothing is registered under that name or
         * the object is not a MainService; the lookup runs up to three times.
         */
        fun getLocateCity(): String? {
            return if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                    && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
                val service = Router.getInstance().getService(
                        MainService::class.java.simpleName)
                (service as MainService).getLocateCityName()
            } else null
        }
    }
}
