/*
 * Registers the pages of the user module under the host "user", each as a path mapped to the fully
 * qualified class name of its activity. The base router reads getHost and calls initMap, which
 * writes every entry into the inherited routeMapper. The entries cover sign-in and passwords,
 * profile and real-name pages, cards, coupons and gifts, and the order detail pages of many
 * services. The targets are strings the compiler does not check, so renaming or moving an activity
 * in its package means updating its entry here.
 */
package com.luojilab.gen.router

import com.luojilab.component.componentlib.router.ui.BaseCompRouter

/**
 * Route table of host "user": every @RouteNode page of the module, path -> activity.
 */
class UserUiRouter : BaseCompRouter() {
    /**
     * This host is the first half of every route below; for example host user with path /login
     * leads to LoginActivity.
     */
    override fun getHost(): String = "user"

    /**
     * One line per route; the keys are strings kept exactly as written, so the mixed case of paths
     * such as /addCoupon is part of the key.
     */
    override fun initMap() {
        routeMapper["/about"] = "com.telvovan.usermodule.ui.activity.AboutActivity" // 关于联合黑卡页面
        routeMapper["/activation"] = "com.telvovan.usermodule.ui.activity.ActivationActivity" // 激活页面
        routeMapper["/activation"] = "com.telvovan.usermodule.ui.activity.ActivitationActivity" // 激活页面
        routeMapper["/addCoupon"] = "com.telvovan.usermodule.ui.activity.AddCouponActivity" // 添加优惠券页面
        routeMapper["/addressmanager"] = "com.telvovan.usermodule.ui.activity.AddressManagerActivity" // 地址管理页面
        // The path names the state rather than the page: /alreadyrealname opens
        // RealNameProfileActivity, while /realnameauth opens the page that performs the
        // authentication.
        routeMapper["/alreadyrealname"] = "com.telvovan.usermodule.ui.activity.RealNameProfileActivity" // 已实名认证页面
        routeMapper["/applycard"] = "com.telvovan.usermodule.ui.activity.ApplyCardReplacementActivity" // 申请补卡页面
        routeMapper["/bindCard"] = "com.telvovan.usermodule.ui.activity.BindCardActivity" // 绑定会籍页面
        routeMapper["/bindSuccess"] = "com.telvovan.usermodule.ui.activity.BindCardSuccessActivity" // 绑定会籍成功页面
        routeMapper["/carCleanDetail"] = "com.telvovan.usermodule.ui.activity.CarCleanOrderDetailActivity" // 特惠洗车订单详情页面
        routeMapper["/cardManager"] = "com.telvovan.usermodule.ui.activity.CardManagerActivity" // 卡片管理
        // The cashier page is registered as /checkout, although its class is PayCheckoutActivity.
        routeMapper["/checkout"] = "com.telvovan.usermodule.ui.activity.PayCheckoutActivity" // 收银台页面
        routeMapper["/cipDetail"] = "com.telvovan.usermodule.ui.activity.CipOrderDetailActivity" // cip订单详情页面
        routeMapper["/coffeeOrderDetail"] = "com.telvovan.usermodule.ui.activity.CoffeeOrderDetailActivity" // 咖啡代购订单详情页面
        // Two coupon list pages exist side by side: /couponList opens CouponActivity and
        // /selectCouponList opens SelectCouponActivity.
        routeMapper["/couponList"] = "com.telvovan.usermodule.ui.activity.CouponActivity" // 礼券列表
        routeMapper["/deledprivilegecase"] = "com.telvovan.usermodule.ui.activity.DeledPrivilegeCaseActivity" // 删除的特权权益夹
        // Several order detail paths do not follow their class names: /dragondetail opens
        // DragonOrderActivity, /expPrivilege opens ExperienceOrderActivity and /traveldetail opens
        // TravelOrderActivity.
        routeMapper["/dragondetail"] = "com.telvovan.usermodule.ui.activity.DragonOrderActivity" // 贵宾卡订单详情页面
        routeMapper["/dragonprivilege"] = "com.telvovan.usermodule.ui.activity.DragonPrivilegeActivity" // 龙腾特权礼包页面
        routeMapper["/dragonresult"] = "com.telvovan.usermodule.ui.activity.DragonOrderResultActivity" // 龙腾购买结果页面
        routeMapper["/driveOrderDetail"] = "com.telvovan.usermodule.ui.activity.DriveOrderDetailActivity" // 专车订单详情页面
        routeMapper["/editNickName"] = "com.telvovan.usermodule.ui.activity.EditNickNameActivity" // 设置昵称
        routeMapper["/editPersonInfo"] = "com.telvovan.usermodule.ui.activity.EditPersonInfoActivity" // 编辑个人信息
        routeMapper["/editSignature"] = "com.telvovan.usermodule.ui.activity.EditSignatureActivity" // 设置个性签名
        routeMapper["/editaddress"] = "com.telvovan.usermodule.ui.activity.EditAddressActivity" // 地址编辑页面
        routeMapper["/expPrivilege"] = "com.telvovan.usermodule.ui.activity.ExperienceOrderActivity" // 特权体验详情页面
        routeMapper["/feedback"] = "com.telvovan.usermodule.ui.activity.FeedbackActivity" // 建议反馈页面
        // The splash page is routed like any other page, under /first.
        routeMapper["/first"] = "com.telvovan.usermodule.ui.activity.FirstActivity" // 闪屏
        routeMapper["/flowersDetail"] = "com.telvovan.usermodule.ui.activity.FlowersOrderActivity" // 基因检测订单详情页面
        routeMapper["/forgetpwd"] = "com.telvovan.usermodule.ui.activity.ForgetPwdActivity" // 忘记密码页面
        routeMapper["/genedetail"] = "com.telvovan.usermodule.ui.activity.GeneOrderActivity" // 基因检测订单详情页面
        routeMapper["/giftCenter"] = "com.telvovan.usermodule.ui.activity.GiftCenterActivity" // 礼包中心
        routeMapper["/giftContent"] = "com.telvovan.usermodule.ui.activity.GiftContentActivity" // 领取礼包页面
        routeMapper["/golfOrderDetail"] = "com.telvovan.usermodule.ui.activity.GolfOrderDetailActivity" // 高尔夫订单详情页面
        routeMapper["/helpanswer"] = "com.telvovan.usermodule.ui.activity.HelpAnswerActivity" // 帮助问题页面
        routeMapper["/helpfeedback"] = "com.telvovan.usermodule.ui.activity.HelpFeedbackActivity" // 帮助反馈页面
        routeMapper["/login"] = "com.telvovan.usermodule.ui.activity.LoginActivity" // login登录页面
        routeMapper["/manualOrderDetail"] = "com.telvovan.usermodule.ui.activity.ManualOrderDetailActivity" // 管家订单详情页面
        routeMapper["/mapLocate"] = "com.telvovan.usermodule.ui.activity.LocateActivity" // 地图定位页面
        routeMapper["/mineorder"] = "com.telvovan.usermodule.ui.activity.MineOrderActivity" // 我的订单页面
        routeMapper["/modifybindphone"] = "com.telvovan.usermodule.ui.activity.ModifyBindPhoneActivity" // 更换手机号
        routeMapper["/modifyloginpwd"] = "com.telvovan.usermodule.ui.activity.ModifyLoginPwdActivity" // 修改登录密码
        routeMapper["/orderConfirm"] = "com.telvovan.usermodule.ui.activity.OrderConfirmActivity" // 订单确认页面
        // The generic path /orderdetail belongs to the hotel order detail page only; the other
        // services' order details have their own paths, such as /golfOrderDetail or /cipDetail.
        routeMapper["/orderdetail"] = "com.telvovan.usermodule.ui.activity.HotelOrderDetailActivity" // 酒店订单详情页面
        routeMapper["/privilegecase"] = "com.telvovan.usermodule.ui.activity.PrivilegeCaseActivity" // 删除的特权权益夹
        routeMapper["/realnameauth"] = "com.telvovan.usermodule.ui.activity.RealNameAuthActivity" // 实名认证页面
        // The white variants are separate activities with their own paths: /realnameauthwhite next
        // to /realnameauth, and /resultwhite next to /result.
        routeMapper["/realnameauthwhite"] = "com.telvovan.usermodule.ui.activity.RealNameAuthWhiteActivity" // 白色实名认证页面
        routeMapper["/refundSchedule"] = "com.telvovan.usermodule.ui.activity.RefundScheduleActivity" // 退款进度页面
        routeMapper["/regist"] = "com.telvovan.usermodule.ui.activity.RegistActivity" // 注册页面
        routeMapper["/replacementorderdetail"] = "com.telvovan.usermodule.ui.activity.ReplacementOrderDetailActivity" // 补卡订单详情页面
        routeMapper["/replacementresult"] = "com.telvovan.usermodule.ui.activity.CardReplacementResultActivity" // 补卡申请成功页面
        routeMapper["/resetpwd"] = "com.telvovan.usermodule.ui.activity.ResetPwdActivity" // 设置密码页面
        routeMapper["/result"] = "com.telvovan.usermodule.ui.activity.ResultTipActivity" // 结果提示页面
        routeMapper["/resultwhite"] = "com.telvovan.usermodule.ui.activity.ResultWhiteActivity" // 结果提示白色页面
        routeMapper["/scenicDetail"] = "com.telvovan.usermodule.ui.activity.ScenicOrderDetailActivity" // 景区门票订单详情页面
        routeMapper["/selectCouponList"] = "com.telvovan.usermodule.ui.activity.SelectCouponActivity" // 礼券列表
        routeMapper["/setting"] = "com.telvovan.usermodule.ui.activity.SettingActivity" // 设置页面
        routeMapper["/showPersonInfo"] = "com.telvovan.usermodule.ui.activity.ShowPersonInfoActivity" // 展示个人信息页面
        routeMapper["/traveldetail"] = "com.telvovan.usermodule.ui.activity.TravelOrderActivity" // 旅行定制订单详情页面
        routeMapper["/verifypwd"] = "com.telvovan.usermodule.ui.activity.VerifyPwdActivity" // 验证登录密码页面
        routeMapper["/videoVIPDetail"] = "com.telvovan.usermodule.ui.activity.VideoVIPOrderDetailActivity" // 视频VIP订单详情页面
        routeMapper["/wxhOrderDetail"] = "com.telvovan.usermodule.ui.activity.WxhOrderDetailActivity" // 五星荟订单详情页面
    }
}
