/*
 * Declares the HTTP contract the user module uses to reach its backend: signup and sign-in, SMS
 * codes, password and phone changes, real-name data, delivery addresses, gifts, coupons, cards,
 * membership, help content and the lifecycle of many privilege orders. Retrofit turns each
 * annotated method into a request whose relative path is resolved against the Retrofit instance's
 * base URL, which must end in a slash. Each call returns an rx Observable of a response bean, and
 * with Retrofit's RxJava adapter nothing is sent until it is subscribed. No state lives here; for
 * one order kind, the pay-result, detail and cancel calls all key on an orderId.
 */
package com.telvovan.usermodule.net;

import com.telvovan.libcore.model.CarTravelOrderResBean;
import com.telvovan.libcore.model.CoffeeOrderCreateVO;
import com.telvovan.libcore.model.CoffeeOrderResBean;
import com.telvovan.libcore.model.CommonOrderPayResBean;
import com.telvovan.libcore.model.CustomTourOrderResBean;
import com.telvovan.libcore.model.DataBooleanBean;
import com.telvovan.libcore.model.DataIntBean;
import com.telvovan.libcore.model.DataStrBean;
import com.telvovan.libcore.model.DataStrListBean;
import com.telvovan.libcore.model.DeliveryAddressResBean;
import com.telvovan.libcore.model.ExpPrivilegeOrderResBean;
import com.telvovan.libcore.model.GeneOrderResBean;
import com.telvovan.libcore.model.GenePayParam;
import com.telvovan.libcore.model.GolfOrderResBean;
import com.telvovan.libcore.model.ManualOrderResBean;
import com.telvovan.libcore.model.MulDeliveryAddressResBean;
import com.telvovan.libcore.model.PersonDetailResBean;
import com.telvovan.libcore.model.PrivilegeWxhOrderResBean;
import com.telvovan.libcore.model.RefundResBean;
import com.telvovan.libcore.model.StandardBizOrderMulResBean;
import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.usermodule.model.BanksResBean;
import com.telvovan.usermodule.model.CarCleanOrderConfirmBean;
import com.telvovan.usermodule.model.CarCleanOrderResBean;
import com.telvovan.usermodule.model.CardBindParam;
import com.telvovan.usermodule.model.CardConfigResBean;
import com.telvovan.usermodule.model.CouponDetailResBean;
import com.telvovan.usermodule.model.DragonCipOrderResBean;
import com.telvovan.usermodule.model.DragonOrderPayParam;
import com.telvovan.usermodule.model.DragonOrderResBean;
import com.telvovan.usermodule.model.DynamicSigninReq;
import com.telvovan.usermodule.model.FlowerReserveCreateParam;
import com.telvovan.usermodule.model.FlowersOrderResBean;
import com.telvovan.usermodule.model.GiftCenterResBean;
import com.telvovan.usermodule.model.MulDragonPrivilegeResBean;
import com.telvovan.usermodule.model.HelpTypeResBean;
import com.telvovan.usermodule.model.LoginResBean;
import com.telvovan.usermodule.model.OrderDetailResBean;
import com.telvovan.usermodule.model.OrderIdPayParam;
import com.telvovan.usermodule.model.OrderPayParam;
import com.telvovan.usermodule.model.PrivilegeHolderResBean;
import com.telvovan.usermodule.model.QuesAnswerResBean;
import com.telvovan.usermodule.model.RealNameProfileResBean;
import com.telvovan.usermodule.model.ReplaceCardResBean;
import com.telvovan.usermodule.model.ScenicOrderResBean;
import com.telvovan.usermodule.model.ScenicTicketOrderParam;
import com.telvovan.usermodule.model.SigninReq;
import com.telvovan.usermodule.model.SignupReq;
import com.telvovan.usermodule.model.SignupResBean;
import com.telvovan.usermodule.model.UserCardResBean;
import com.telvovan.usermodule.model.UserMembershipResBean;
import com.telvovan.usermodule.model.VideoVIPOrderResBean;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit generates the implementation from these annotations. Java parameter names can change
 * freely, but the strings inside Field, Query, Path and the path annotations are what travel on
 * the wire, so editing them changes the request the server sees. A method with Field or FieldMap
 * parameters must keep FormUrlEncoded, because Retrofit rejects form fields on a method without it
 * by throwing when the method is parsed.
 */
public interface IUserModuleServerApi {

    /**
     * Requests a signup SMS code with the mobile as a GET query parameter. Retrofit drops a Query
     * whose value is null, so a null mobile produces a request with no mobile parameter rather
     * than an exception. The result is the plain BaseBean type, with no more specific payload
     * bean.
     */
    @GET("front/signup/smscode")
    Observable<BaseBean> getSignupSmsCode(@Query("mobile") String mobile);

    /**
     * Sends the same mobile together with an smsCode as two query parameters on the verify path
     * under front/signup. Both are Strings, so either may be null and is then left out of the URL.
     */
    @GET("front/signup/smscode/verify")
    Observable<BaseBean> verifySignupSmsCode(@Query("mobile") String mobile, @Query("smsCode") String smsCode);

    /**
     * Unlike the two SMS calls before it, signup sends a SignupReq as the request body, serialized
     * by whichever converter the Retrofit instance registers. Passing null makes Retrofit throw,
     * because a Body parameter must not be null.
     */
    @POST("front/signup")
    Observable<SignupResBean> signup(@Body SignupReq signupReq);

    /**
     * Password sign-in posts a SigninReq body and yields a LoginResBean. verifyLoginSmsCode
     * returns the same type, so code that handles a successful login can serve both routes.
     */
    @POST("front/signin")
    Observable<LoginResBean> signIn(@Body SigninReq signinReq);

    /**
     * Form-encoded POST whose single field is named account rather than mobile, sent to
     * front/signin_smscode. This is a different endpoint from getLoginSmsCode below, even though
     * both request an SMS code at sign-in.
     */
    @FormUrlEncoded
    @POST("front/signin_smscode")
    Observable<BaseBean> getSigninSmsCode(@Field("account") String account);

    /**
     * Posts the mobile as a form field to the dynamic-code send path. Retrofit leaves a null
     * mobile out of the form body, so the body would then be empty.
     */
    @FormUrlEncoded
    @POST("front/signin/dynamiccode/send")
    Observable<BaseBean> getLoginSmsCode(@Field("mobile") String mobile);

    /**
     * Completes the dynamic-code route: the DynamicSigninReq body goes to the verify path, and the
     * reply is parsed as a LoginResBean, the same type signIn returns.
     */
    @POST("front/signin/dynamiccode/verify")
    Observable<LoginResBean> verifyLoginSmsCode(@Body DynamicSigninReq params);

    /**
     * First of two overloads named modifyPwd, which Java tells apart by arity. This one takes two
     * Strings, sent as oldPass and newPass to change_password; the other takes three and goes to
     * the reset path. Changing either parameter list to match the other would not compile.
     */
    @FormUrlEncoded
    @POST("front/password/change_password")
    Observable<BaseBean> modifyPwd(@Field("oldPass") String oldPass, @Field("newPass") String newPass);

    /**
     * The Java parameter loginPwd is posted under the form field name password. The answer arrives
     * as a DataBooleanBean rather than a plain BaseBean.
     */
    @FormUrlEncoded
    @POST("front/mobile/verify")
    Observable<DataBooleanBean> verifyLoginPwd(@Field("password") String loginPwd);

    /**
     * Parameterless GET: nothing in the request itself identifies the user, so whatever selects
     * the profile is added outside this interface.
     */
    @GET("front/realname/profile")
    Observable<RealNameProfileResBean> queryRealNameProfile();

    /**
     * Posts realName and the idNum argument, the latter under the form name idNumber; only a
     * BaseBean comes back.
     */
    @FormUrlEncoded
    @POST("front/realname/authorize")
    Observable<BaseBean> realNameAuth(@Field("realName") String realName, @Field("idNumber") String idNum);

    /**
     * Renames fields on the wire: mobile goes out as newMobile and code as smsCode, while appType
     * keeps its name. The reply carries a string in a DataStrBean.
     */
    @FormUrlEncoded
    @POST("front/mobile/change")
    Observable<DataStrBean> changePhone(@Field("newMobile") String mobile, @Field("smsCode") String code, @Field("appType") String appType);

    /**
     * Binds a mobile using a password and an smsCode in one form POST, with pwd sent as password.
     * Like changePhone, it returns a DataStrBean.
     */
    @FormUrlEncoded
    @POST("front/mobile/bind")
    Observable<DataStrBean> bindPhone(@Field("mobile") String mobile, @Field("password") String pwd, @Field("smsCode") String smsCode);

    /**
     * Starts the forgotten-password calls under front/password by posting an account and an
     * imgCode together; a DataStrBean comes back.
     */
    @FormUrlEncoded
    @POST("front/password/mobile_code")
    Observable<DataStrBean> getMobileCodeForForgetPwd(@Field("account") String account, @Field("imgCode") String imgCode);

    /**
     * The Java smsCode argument is posted as mobileCode, not as smsCode as in the signup and phone
     * calls, so the wire name differs from the variable name here.
     */
    @FormUrlEncoded
    @POST("front/password/check_mobile_code")
    Observable<DataStrBean> checkSmsCodeForForgetPwd(@Field("mobile") String mobile, @Field("mobileCode") String smsCode);

    /**
     * Second modifyPwd overload, chosen by its three String arguments. It posts account as mobile,
     * together with newPass and token, to modify_password instead of change_password. Because all
     * three are Strings, a call with swapped arguments still compiles, so callers must keep the
     * order account, new password, token.
     */
    @FormUrlEncoded
    @POST("front/password/modify_password")
    Observable<BaseBean> modifyPwd(@Field("mobile") String account, @Field("newPass") String newPass, @Field("token") String token);

    /**
     * Shares the bind_smscode path with sendSmsCodeForModify. This variant posts only mobile,
     * while the next adds smsType, so the two requests differ solely by that extra field.
     */
    @FormUrlEncoded
    @POST("front/mobile/bind_smscode")
    Observable<BaseBean> sendSmsCode(@Field("mobile") String mobile);

    /**
     * smsType is a primitive int, so it is always sent, including 0 when a caller passes zero.
     * mobile, a String, is dropped from the body when it is null.
     */
    @FormUrlEncoded
    @POST("front/mobile/bind_smscode")
    Observable<BaseBean> sendSmsCodeForModify(@Field("mobile") String mobile,@Field("smsType") int smsType);

    /**
     * Posts one mobile and reads back a DataBooleanBean for the bind-status check.
     */
    @FormUrlEncoded
    @POST("front/mobile/query_bind_status")
    Observable<DataBooleanBean> queryBindStatus(@Field("mobile") String mobile);
    // /front/realname/query_user_info
    @GET("front/realname/query_user_info")
    Observable<PersonDetailResBean> queryPersonInfo();
    // /front/realname/edit_user_info
    @FormUrlEncoded
    @POST("front/realname/edit_user_info")
    Observable<BaseBean> editPersonInfo(@FieldMap Map<String, Object> map);
    // front/setup/address/all
    @GET("front/setup/address/all")
    Observable<MulDeliveryAddressResBean> reqReceAddressList();

    /**
     * Coffee variant of the address list: it returns the same MulDeliveryAddressResBean as
     * reqReceAddressList, but from a privilege/coffee path filtered by city and district query
     * values. A null value is left off the URL, so a set city with a null district yields only the
     * city parameter.
     */
    @GET("front/privilege/coffee/list_address")
    Observable<MulDeliveryAddressResBean> reqReceAddressListForCoffee(@Query("city") String city,@Query("district") String district);
    //front/setup/address/new_addr
    @FormUrlEncoded
    @POST("front/setup/address/new_addr")
    Observable<DeliveryAddressResBean> addAddress(@FieldMap Map<String, Object> map);
    //front/setup/address/update_new
    @FormUrlEncoded
    @POST("front/setup/address/update_new")
    Observable<BaseBean> updataAddress(@FieldMap Map<String, Object> map);
    //front/setup/address/change_default
    @FormUrlEncoded
    @POST("front/setup/address/change_default")
    Observable<BaseBean> changeDefaultAddress(@Field("id") int id);
    //front/setup/address/delete
    @FormUrlEncoded
    @POST("front/setup/address/delete")
    Observable<BaseBean> delAddress(@Field("id") int id);
    //front/signout
    @FormUrlEncoded
    @POST("front/signout")
    Observable<BaseBean> logout(@Field("appType") String appType);
    //file_upload/upload_pic
    @Multipart
    @POST("file_upload/upload_pic")
    Observable<DataStrListBean> uploadAvatorPic(@Part MultipartBody.Part avatar);

    // front/gift/count_unsent_package
    @GET("front/gift/count_unsent_package")
    Observable<DataIntBean> queryCountUngetGift();

    // front/gift/list_package
    @GET("front/gift/list_package")
    Observable<GiftCenterResBean> queryGiftList();

    // front/gift/send_package
    @FormUrlEncoded
    @POST("front/gift/send_package")
    Observable<BaseBean> sendGift(@Field("packageId") Long packageId);

    // front/coupon/redeemcode/apply
    @FormUrlEncoded
    @POST("front/coupon/redeemcode/apply")
    Observable<BaseBean> addCoupon(@Field("redeemCode") String redeemCode);
    // front/coupon/list   query coupon list
    @GET("front/coupon/list")
    Observable<CouponDetailResBean> queryCouponList(@Query("couponStatus") int couponStatus, @Query("page") int page,
                                                    @Query("pageSize") int pageSize);
    /**
     * Unlike queryCouponList, which pages by couponStatus, page and pageSize, this asks for
     * coupons usable on a product. productSpecCode and productSpecCount are both Strings, so a
     * count must be passed as text, for example String.valueOf(2). availableStatus is a primitive
     * int and is always present.
     */
    @GET("front/coupon/available")
    Observable<CouponDetailResBean> queryAvailableCouponList(@Query("productSpecCode") String productSpecCode,
                                                    @Query("productSpecCount") String productSpecCount, @Query("availableStatus") int availableStatus);


    //privilege part
    // front/base_param/query_card_config
    @POST("front/base_param/query_card_config")
    Observable<CardConfigResBean>queryCardConfig();
    // front/card_bind
    @POST("front/card_bind")
    Observable<BaseBean>bindCard(@Body CardBindParam cardBindParam);
    // front/base_param/query_app_banks
    @POST("front/base_param/query_app_banks")
    Observable<BanksResBean>queryBanksList();
    // front/card_no/query_user_card
    @POST("front/card_no/query_user_card")
    Observable<UserCardResBean>queryUserCardList();
    // front/member_ship
    @GET("front/member_ship")
    Observable<UserMembershipResBean> queryUserMembership();


    // order list  all
    @GET("front/order/standard/list")
    Observable<StandardBizOrderMulResBean>getAllOrderList(@Query("orderType") int orderType, @Query("page") int page,
                                                          @Query("pageSize") int pageSize);
    // del order
    @FormUrlEncoded
    @POST("front/order/standard/delete")
    Observable<BaseBean>delOrder(@Field("orderId") Long orderId, @Field("orderType") int type);
    // order count down time
    @GET("front/order/standard/count_down_time")
    Observable<DataStrBean> getOrderCountDownTime(@Query("orderId") Long orderId, @Query("orderType") int type);

    // front/common/order/pay/refund_progress
    @FormUrlEncoded
    @POST("front/common/order/pay/refund_progress")
    Observable<RefundResBean>getRefundProgress(@Field("orderType") int orderType, @Field("orderId") Long orderId);


    // replacement order
    @FormUrlEncoded
    @POST("front/card/replacement/order")
    Observable<ReplaceCardResBean>applyCardReplacement(@Field("cardId") int cardId, @Field("addressId") int addressId);

    /**
     * The detail, cancel and pay-result calls of the card replacement order all key on a Long
     * orderId. The detail is parsed as the same ReplaceCardResBean that applyCardReplacement
     * returns.
     */
    @GET("front/card/replacement/detail")
    Observable<ReplaceCardResBean> getReplacementOrderDetail(@Query("orderId") Long orderId);

    /**
     * Cancels a replacement order by posting its orderId. A null Long is omitted from the form
     * body rather than being sent as text.
     */
    @FormUrlEncoded
    @POST("front/card/replacement/cancel")
    Observable<BaseBean> cancelReplacementOrder(@Field("orderId") Long orderId);

    // main order
    @FormUrlEncoded
    @POST("front/card/replacement/request_pay")
    Observable<CommonOrderPayResBean>reqPayReplacement(@Field("id") Long id,
                                                      @Field("terminalNo") String terminalNo, @Field("payChannel") String payChannel);
    /**
     * Despite its general name, this polls only the card replacement pay_result path. Other order
     * kinds each have their own result query, so this method cannot stand in for them.
     */
    @GET("front/card/replacement/pay_result")
    Observable<BaseBean>queryPayResult(@Query("orderId") Long orderId);

    //help center
    // front/cms/query_qa_type
    @POST("front/cms/query_qa_type")
    Observable<HelpTypeResBean>queryHelpTypeList();
    // front/cms/query_qa_type_secondary
    @FormUrlEncoded
    @POST("front/cms/query_qa_type_secondary")
    Observable<HelpTypeResBean>querySecondHelpTypeList(@Field("parentType") Long parentType);
    // query_qa
    @FormUrlEncoded
    @POST("front/cms/query_qa")
    Observable<QuesAnswerResBean>queryHelpAnswerList(@Field("type") long typeId);
    // front/cms/feed_back
    @FormUrlEncoded
    @POST("front/cms/feed_back")
    Observable<BaseBean>feedBack(@Field("content") String content);

    //==================================orderlist=======================================
    //hotel
    // delPrivilege
    @FormUrlEncoded
    @POST("front/privilege/holder/delete_card")
    Observable<BaseBean> delPrivilege(@Field("cardId") Long cardId);
    /**
     * Hotel order detail takes a primitive int orderId, as do checkOrderAbleCancel, cancelOrder
     * and confirmOrder, while most other order calls here take Long. An ID above
     * Integer.MAX_VALUE, which is 2147483647, cannot be passed to these four.
     */
    @GET("front/privilege/hotel_order/detail")
    Observable<OrderDetailResBean>getOrderDetail(@Query("orderId") int orderId);
    // query private holder list
    @GET("front/privilege/holder/query_card")
    Observable<PrivilegeHolderResBean> queryPrivilegeCards(@Query("cardStatus") int cardStatus, @Query("page") int page,
                                                           @Query("pageSize") int pageSize);
    // recover card
    @FormUrlEncoded
    @POST("front/privilege/holder/recover_card")
    Observable<BaseBean> recoverPrivilege(@Field("cardId") Long cardId);
    // flip_top private privilege
    @FormUrlEncoded
    @POST("front/privilege/holder/flip_top")
    Observable<BaseBean> flipTopPrivilege(@Field("cardId") Long cardId);
    // front/privilege/hotel_order/is_allow_cancel
    @GET("front/privilege/hotel_order/is_allow_cancel")
    Observable<BaseBean>checkOrderAbleCancel(@Query("orderId") int orderId);
    // cancel_order
    @FormUrlEncoded
    @POST("front/privilege/hotel_order/cancel_order")
    Observable<BaseBean>cancelOrder(@Field("orderId") int orderId);
    // front/privilege/hotel_order/recheck_order
    @FormUrlEncoded
    @POST("front/privilege/hotel_order/recheck_order")
    Observable<BaseBean>confirmOrder(@Field("orderId") int orderId);

    // flower order
    // front/flower_reserve/order/create    FlowersOrderResBean
    @POST("front/flower_reserve/order/create")
    Observable<FlowersOrderResBean> orderFlowers(@Body FlowerReserveCreateParam flowerReserveCreateParam);
    // get main order
    // front/flower_reserve/order/request_pay       CommonOrderPayResBean
    @POST("front/flower_reserve/order/request_pay")
    Observable<CommonOrderPayResBean> reqPayFlowersOrder(@Body OrderPayParam param);
    /**
     * Fetches a flower order by its Long orderId as a FlowersOrderResBean, the same type
     * orderFlowers returns. Payment goes through reqPayFlowersOrder with an OrderPayParam body,
     * and the outcome through queryFlowersOrderResult.
     */
    @GET("front/flower_reserve/order/detail")
    Observable<FlowersOrderResBean> getFlowersOrderDetail(@Query("orderId") Long orderId);
    // front/flower_reserve/order/pay_result
    @GET("front/flower_reserve/order/pay_result")
    Observable<BaseBean>queryFlowersOrderResult(@Query("orderId") Long orderId);
    // cancel order
    @FormUrlEncoded
    @POST("front/flower_reserve/order/cancel")
    Observable<BaseBean> cancelFlowersOrder(@Field("orderId") Long orderId);


    // coffee order
    // front/privilege/coffee/create_order      CoffeeOrderResBean
    @POST("front/privilege/coffee/create_order")
    Observable<CoffeeOrderResBean>orderCoffee(@Body CoffeeOrderCreateVO coffeeOrderCreateVO);
    // /front/privilege/coffee/detail
    @GET("front/privilege/coffee/detail")
    Observable<CoffeeOrderResBean>getCoffeeOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/coffee/request_pay       CommonOrderPayResBean
    @POST("front/privilege/coffee/request_pay")
    Observable<CommonOrderPayResBean>reqPayCoffeeOrder(@Body OrderPayParam orderPayParam);
    // front/privilege/coffee/pay_result
    @GET("front/privilege/coffee/pay_result")
    Observable<BaseBean>queryCoffeeOrderResult(@Query("orderId") Long orderId);
    // front/privilege/coffee/cancel
    @FormUrlEncoded
    @POST("front/privilege/coffee/cancel")
    Observable<BaseBean> cancelCoffeeOrder(@Field("orderId") Long orderId);

    // car order
    // front/privilege/cartravel/order/detail      CarTravelOrderResBean
    @GET("front/privilege/cartravel/order/detail")
    Observable<CarTravelOrderResBean> getDriveOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/cartravel/order_payment     CommonOrderPayResBean
    @POST("front/privilege/cartravel/order_payment")
    Observable<CommonOrderPayResBean> reqPayDriveOrder(@Body OrderIdPayParam orderIdPayParam);
    // front/privilege/cartravel/order/payment/query   BaseBean
    @GET("front/privilege/cartravel/order/payment/query")
    Observable<BaseBean> queryDriveOrderResult(@Query("orderId") Long orderId);

    //cip order
    @FormUrlEncoded
    @POST("front/privilege/dragoncard/cip/order/create")
    Observable<DragonCipOrderResBean>orderCip(@Field("goodsId") long goodsId, @Field("goodsCount") int goodsCount,
                                              @Field("couponCode") String couponCode);
    // /front/privilege/dragoncard/cip/order/detail
    @GET("front/privilege/dragoncard/cip/order/detail")
    Observable<DragonCipOrderResBean>getCipOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/dragoncard/cip/order/request_pay     CommonOrderPayResBean
    @POST("front/privilege/dragoncard/cip/order/request_pay")
    Observable<CommonOrderPayResBean> reqPayCipOrder(@Body OrderPayParam param);
    // front/privilege/dragoncard/cip/order/pay_result     BaseBean
    @GET("front/privilege/dragoncard/cip/order/pay_result")
    Observable<BaseBean>queryCipOrderResult(@Query("orderId") Long orderId);
    /**
     * Cancels a cip order by posting its orderId as a form field. Like the other cancel calls, it
     * returns only a BaseBean, not the order type; getCipOrderDetail is the call that returns a
     * DragonCipOrderResBean.
     */
    @FormUrlEncoded
    @POST("front/privilege/dragoncard/cip/order/cancel")
    Observable<BaseBean>cancelCipOrder(@Field("orderId") Long orderId);

    // car clean order
    // front/privilege/carwash/create_order
    @POST("front/privilege/carwash/create_order")
    Observable<CarCleanOrderResBean>orderCarClean(@Body CarCleanOrderConfirmBean params);
    // front/privilege/carwash/request_pay
    @POST("front/privilege/carwash/request_pay")
    Observable<CommonOrderPayResBean>reqPayCarCleanOrder(@Body OrderPayParam params);
    // front/privilege/carwash/order/detail
    @GET("front/privilege/carwash/order/detail")
    Observable<CarCleanOrderResBean>getCarCleanOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/carwash/order/cancel
    @FormUrlEncoded
    @POST("front/privilege/carwash/order/cancel")
    Observable<BaseBean> cancelCarCleanOrder(@Field("orderId") Long orderId);
    // front/privilege/carwash/pay_result
    @GET("front/privilege/carwash/pay_result")
    Observable<BaseBean>queryCarCleanOrderResult(@Query("orderId") Long orderId);

    // exp privilege order
    // front/privilege/exp/order/create
    @FormUrlEncoded
    @POST("front/privilege/exp/order/create")
    Observable<ExpPrivilegeOrderResBean>orderExpPrivilegrPackage(@Field("privilegeId") Long privilegeId,
                                           @Field("privilegeAmount") int privilegeAmount, @Field("couponCode") String couponCode);
    // front/privilege/exp/order/request_pay
    @FormUrlEncoded
    @POST("front/privilege/exp/order/request_pay")
    Observable<CommonOrderPayResBean>reqPayExpPrivilege(@FieldMap Map<String, Object> map);
    // front/privilege/exp/order/detail
    @GET("front/privilege/exp/order/detail")
    Observable<ExpPrivilegeOrderResBean>getExpPrivilegeOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/exp/order/pay_result
    @GET("front/privilege/exp/order/pay_result")
    Observable<DataStrBean>queryExpPrivilegeOrderResult(@Query("orderId") Long orderId);
    // front/privilege/exp/order/cancel
    @FormUrlEncoded
    @POST("front/privilege/exp/order/cancel")
    Observable<BaseBean> cancelExpPrivilegeOrder(@Field("orderId") Long orderId);

    // golf order
    // front/privilege/golf/order/detail
    @GET("front/privilege/golf/order/detail")
    Observable<GolfOrderResBean>getGolfOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/golf/order/pay_result
    @GET("front/privilege/golf/order/pay_result")
    Observable<BaseBean>queryGolfOrderResult(@Query("orderId") Long orderId);
    // front/privilege/golf/order/cancel
    @FormUrlEncoded
    @POST("front/privilege/golf/order/cancel")
    Observable<BaseBean> cancelGolfOrder(@Field("orderId") Long orderId);
    // front/privilege/golf/order/request_pay (path chosen with the stand-in server, ENDPOINTS.md)
    @POST("front/privilege/golf/order/request_pay")
    Observable<CommonOrderPayResBean> reqPayGolfOrder(@Body OrderPayParam param);

    // gene order
    // front/privilege/gene/package/order_detail
    @GET("front/privilege/gene/package/order_detail")
    Observable<GeneOrderResBean>getGeneOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/gene/package/payment
    @POST("front/privilege/gene/package/payment")
    Observable<CommonOrderPayResBean>reqPayGene(@Body GenePayParam genePayParam);
    // front/privilege/gene/package/payment/query
    @GET("front/privilege/gene/package/payment/query")
    Observable<BaseBean>queryGeneOrderResult(@Query("orderId") Long orderId);
    // front/privilege/gene/package/cancel_order
    @FormUrlEncoded
    @POST("front/privilege/gene/package/cancel_order")
    Observable<BaseBean> cancelGeneOrder(@Field("orderId") Long orderId);

    // wxh order
    // front/privilege/wxh/create_order     PrivilegeWxhOrderResBean
    @FormUrlEncoded
    @POST("front/privilege/wxh/create_order")
    Observable<PrivilegeWxhOrderResBean> orderWxh(@Field("packageId") Long packageId,
                                         @Field("packageCount") int packageCount, @Field("couponCode") String couponCode);
    // /front/privilege/wxh/detail
    @GET("front/privilege/wxh/detail")
    Observable<PrivilegeWxhOrderResBean>getWxhOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/wxh/request_pay
    @FormUrlEncoded
    @POST("front/privilege/wxh/request_pay")
    Observable<CommonOrderPayResBean>reqPayWxhOrder(@Field("id") Long id,
                                                        @Field("terminalNo") String terminalNo, @Field("payChannel") String payChannel);
    // front/privilege/wxh/pay_result
    @GET("front/privilege/wxh/pay_result")
    Observable<BaseBean>queryWxhOrderResult(@Query("orderId") Long orderId);
    // front/privilege/wxh/cancel
    @FormUrlEncoded
    @POST("front/privilege/wxh/cancel")
    Observable<BaseBean> cancelWxhOrder(@Field("orderId") Long orderId);

    // dragon privilege
    @GET("front/privilege/dragoncard/package/list")
    Observable<MulDragonPrivilegeResBean> getDragonPrivilege(@Query("page") int page, @Query("pageSize") int pageSize, @Query("privilegeType") Integer privilegeType);
    // front/privilege/dragoncard/package/order/{packageId}            DragonOrderResBean
    @FormUrlEncoded
    @POST("front/privilege/dragoncard/package/order/{packageId}")
    Observable<DragonOrderResBean> orderDragonPrivilege(@Path("packageId") Long packageId, @Field("couponCode") String couponCode);
    // /front/privilege/dragoncard/package/order_detail      DragonOrderResBean
    @GET("front/privilege/dragoncard/package/order_detail")
    Observable<DragonOrderResBean> getDragonOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/dragoncard/package/payment     CommonOrderPayResBean
    @POST("front/privilege/dragoncard/package/payment")
    Observable<CommonOrderPayResBean> reqPayDragon(@Body DragonOrderPayParam params);
    // front/privilege/dragoncard/package/payment/query
    @GET("front/privilege/dragoncard/package/payment/query")
    Observable<BaseBean>queryDragonOrderResult(@Query("orderId") Long orderId);
    // front/privilege/dragoncard/package/cancel_order
    // cancelDragonOrder
    @FormUrlEncoded
    @POST("front/privilege/dragoncard/package/cancel_order")
    Observable<BaseBean> cancelDragonOrder(@Field("orderId") Long orderId);

    // manual order
    // front/manual_order/order_detail    ManualOrderResBean
    @GET("front/manual_order/order_detail")
    Observable<ManualOrderResBean> getManualOrderDetail(@Query("orderId") Long orderId);
    // front/manual_order/request_pay      CommonOrderPayResBean
    @FormUrlEncoded
    @POST("front/manual_order/request_pay")
    Observable<CommonOrderPayResBean>reqPayManualOrder(@Field("id") Long id,
                                                    @Field("terminalNo") String terminalNo, @Field("payChannel") String payChannel);
    // front/manual_order/pay_result     BaseBean
    @GET("front/manual_order/pay_result")
    Observable<BaseBean>queryManualOrderResult(@Query("orderId") Long orderId);
    // front/manual_order/cancel
    @FormUrlEncoded
    @POST("front/manual_order/cancel")
    Observable<BaseBean> cancelManualOrder(@Field("orderId") Long orderId);

    // scenic ticket
    // front/privilege/scenic/order   ScenicOrderResBean
    @POST("front/privilege/scenic/order")
    Observable<ScenicOrderResBean> orderScenic(@Body ScenicTicketOrderParam scenicOrderCreateVO);
    // front/privilege/scenic/order/detail
    @GET("front/privilege/scenic/order/detail")
    Observable<ScenicOrderResBean> getScenicOrderDetail(@Query("orderId") Long orderId);

    // front/privilege/scenic/order/payment    CommonOrderPayResBean
    @POST("front/privilege/scenic/order/payment")
    Observable<CommonOrderPayResBean> reqPayScenicOrder(@Body OrderPayParam param);
    // front/privilege/scenic/order/payment/query
    @GET("front/privilege/scenic/order/payment/query")
    Observable<BaseBean>queryScenicOrderResult(@Query("orderId") Long orderId);
    // front/privilege/scenic/order/cancel
    @FormUrlEncoded
    @POST("front/privilege/scenic/order/cancel")
    Observable<BaseBean> cancelScenicOrder(@Field("orderId") Long orderId);

    // video vip
    // front/privilege/video/order/detail
    @GET("front/privilege/video/order/detail")
    Observable<VideoVIPOrderResBean> getVideoVIPOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/video/order/create   VideoVIPOrderResBean
    @FormUrlEncoded
    @POST("front/privilege/video/order/create")
    Observable<VideoVIPOrderResBean> orderVideoVIP(@Field("goodsId") Long goodsId,
                                          @Field("rechargeAccount") String rechargeAccount, @Field("couponCode") String couponCode);
    // front/privilege/video/order/request_pay
    @POST("front/privilege/video/order/request_pay")
    Observable<CommonOrderPayResBean> reqPayVideoVIPOrder(@Body OrderPayParam param);
    // front/privilege/video/order/pay_result
    @GET("front/privilege/video/order/pay_result")
    Observable<BaseBean>queryVideoVIPOrderResult(@Query("orderId") Long orderId);
    // front/privilege/video/order/cancel
    @FormUrlEncoded
    @POST("front/privilege/video/order/cancel")
    Observable<BaseBean> cancelVideoVIPOrder(@Field("orderId") Long orderId);

    // travel order
    // front/privilege/tour/create
    @FormUrlEncoded
    @POST("front/privilege/tour/create")
    Observable<CustomTourOrderResBean>orderCustomTravel(@FieldMap Map<String, Object> map);
    // front/privilege/tour/detail
    @GET("front/privilege/tour/detail")
    Observable<CustomTourOrderResBean> getTravelOrderDetail(@Query("orderId") Long orderId);
    // front/privilege/tour/request_pay
    @FormUrlEncoded
    @POST("front/privilege/tour/request_pay")
    Observable<CommonOrderPayResBean>reqPayTravel(@FieldMap Map<String, Object> map);
    // front/privilege/tour/pay_result   BaseBean
    @GET("front/privilege/tour/pay_result")
    Observable<BaseBean>queryTravelOrderResult(@Query("orderId") Long orderId);
    // cancelTravelOrder
    @FormUrlEncoded
    @POST("front/privilege/tour/cancel")
    Observable<BaseBean> cancelTravelOrder(@Field("orderId") Long orderId);
}
