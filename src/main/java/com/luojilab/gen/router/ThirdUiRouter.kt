/*
 * Registers the pages of the third-party access module under the host "third", each as a path
 * mapped to the fully qualified class name of the activity that shows it. The base router reads
 * getHost and calls initMap, which fills the inherited routeMapper. The targets are plain strings
 * the compiler does not check, so an activity renamed or moved in its package has to be renamed
 * here as well.
 */
package com.luojilab.gen.router

import com.luojilab.component.componentlib.router.ui.BaseCompRouter

/**
 * Route table of host "third": every @RouteNode page of the module, path -> activity.
 */
class ThirdUiRouter : BaseCompRouter() {
    /**
     * This host is the first half of every route below; for example host third with path /golfList
     * leads to GolfListActivity.
     */
    override fun getHost(): String = "third"

    /**
     * One line per route; the keys are strings kept exactly as written, so the mixed case of paths
     * such as /carCleanList is part of the key.
     */
    override fun initMap() {
        routeMapper["/airportsList"] = "com.telvovan.thirdaccessmodule.ui.activity.AirportsListActivity" // 机场城市列表
        routeMapper["/bookerList"] = "com.telvovan.thirdaccessmodule.ui.activity.BookerListActivity" // 预订人页面
        routeMapper["/bookerOperate"] = "com.telvovan.thirdaccessmodule.ui.activity.BookerOperateActivity" // 预订人添加编辑页面
        // Path and class name need not agree: /buygene opens GeneDetectionBuyActivity and
        // /genelist opens GeneDetectionListActivity.
        routeMapper["/buygene"] = "com.telvovan.thirdaccessmodule.ui.activity.GeneDetectionBuyActivity" // 购买基因套餐
        routeMapper["/carCleanList"] = "com.telvovan.thirdaccessmodule.ui.activity.CarCleanListActivity" // 特惠洗车城市列表选择页面
        routeMapper["/changeRecordList"] = "com.telvovan.thirdaccessmodule.ui.activity.ChangeRecordListActivity" // 出借人变更记录列表页面
        routeMapper["/cipGoodsList"] = "com.telvovan.thirdaccessmodule.ui.activity.CipGoodsListActivity" // 快速安检通道商品
        routeMapper["/customTravel"] = "com.telvovan.thirdaccessmodule.ui.activity.BlackCustomTravelActivity" // 旅行定制界面
        routeMapper["/editGolfInfo"] = "com.telvovan.thirdaccessmodule.ui.activity.EditGolfInfoActivity" // 填写高尔夫预订信息
        routeMapper["/evaluatePrivilege"] = "com.telvovan.thirdaccessmodule.ui.activity.EvaluatePrivilegeActivity" // 评价特权页面
        routeMapper["/evaluateSuccess"] = "com.telvovan.thirdaccessmodule.ui.activity.EvaluateSuccessActivity" // 评价成功页面
        routeMapper["/experienceList"] = "com.telvovan.thirdaccessmodule.ui.activity.ExperienceListActivity" // 特权体验列表
        routeMapper["/flowersList"] = "com.telvovan.thirdaccessmodule.ui.activity.FlowersListActivity" // 鲜花预订列表页面
        routeMapper["/genelist"] = "com.telvovan.thirdaccessmodule.ui.activity.GeneDetectionListActivity" // 基因检测页面
        routeMapper["/getdragongift"] = "com.telvovan.thirdaccessmodule.ui.activity.DragonGiftGetActivity" // 开卡礼包领取页面
        routeMapper["/golfList"] = "com.telvovan.thirdaccessmodule.ui.activity.GolfListActivity" // 高尔夫门店列表
        // The key is spelled /orderGolfSuceess, and that exact spelling is what selects
        // OrderGolfSuccessActivity.
        routeMapper["/orderGolfSuceess"] = "com.telvovan.thirdaccessmodule.ui.activity.OrderGolfSuccessActivity" // 预订高尔夫成功页面
        routeMapper["/privilegeIntroduce"] = "com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity" // 特权介绍页
        routeMapper["/repaymentdetail"] = "com.telvovan.thirdaccessmodule.ui.activity.RepaymentDetailActivity" // 账单详情页面
        routeMapper["/repaymentlist"] = "com.telvovan.thirdaccessmodule.ui.activity.RepaymentListActivity" // 还款列表页面
        routeMapper["/repaysuccess"] = "com.telvovan.thirdaccessmodule.ui.activity.RepaymentRepaySuccessActivity" // 还款成功页面
        routeMapper["/scenicList"] = "com.telvovan.thirdaccessmodule.ui.activity.ScenicListActivity" // 景区门票列表页面
        routeMapper["/thirdpaysuccess"] = "com.telvovan.thirdaccessmodule.ui.activity.ThirdPaySuccessActivity" // 第三方特权支付成功页面
    }
}
