/*
 * Declares the Retrofit endpoints for order creation, privilege listings and redirect links,
 * delivery addresses, real-name and user info, gifts, messages, browsing history and guest lists.
 * Each method maps to a relative path that is resolved against the base URL of whichever Retrofit
 * instance creates the proxy. Each method returns an RxJava 1 Observable, and the request is sent
 * only when that Observable is subscribed. Form-encoded POSTs send their @Field values, the
 * order-creation POST sends its parameter object as a body through the configured converters, and
 * GETs send @Query values. Responses are deserialized into the named bean types.
 */
package com.telvovan.libcore.net;

import com.telvovan.libcore.model.DataBooleanBean;
import com.telvovan.libcore.model.DataStrBean;
import com.telvovan.libcore.model.DeliveryAddressResBean;
import com.telvovan.libcore.model.ExperiencePrivilegeMulResBean;
import com.telvovan.libcore.model.GeneOrderParam;
import com.telvovan.libcore.model.GeneOrderResBean;
import com.telvovan.libcore.model.LastMessageResBean;
import com.telvovan.libcore.model.LoanResBean;
import com.telvovan.libcore.model.ManualOrderResBean;
import com.telvovan.libcore.model.MulBookerResBean;
import com.telvovan.libcore.model.PersonDetailResBean;
import com.telvovan.libcore.model.PersonInfoResBean;
import com.telvovan.libcore.model.PrivilegeHolderRedirectResBean;
import com.telvovan.libcore.model.RealNameResBean;
import com.telvovan.libcore.net.base.BaseBean;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ILibcoreModuleServerApi {
    /**
     * 创建优概下订单
     * @param parms
     * @return
     */
    @POST("front/privilege/gene/package/order")
    Observable<GeneOrderResBean> orderGenePackage(@Body GeneOrderParam parms);

    /**
     * 用户感兴趣，不感兴趣
     */
    @FormUrlEncoded
    @POST("front/privilege/experience/favour/toggle")
    Observable<BaseBean> reviewPrivilegeOrder(@Field("privilegeId") Long orderId,@Field("favourStatus") int favourStatus);

    /**
     * 获取新手特权测评
     * @param city
     * @return
     */
    @GET("front/privilege/experience/list")
    Observable<ExperiencePrivilegeMulResBean> getExperienceList(@Query("city") String city,
                                                                @Query("page") int page,
                                                                @Query("pageSize") int pageSize,
                                                                @Query("favourFirst") Boolean favourFirst,
                                                                @Query("priceOrder") Integer priceOrder);

    /**
     * 新手特权获取激活链接
     * @param orderId
     * @return
     */
    @GET("front/privilege/exp/apply/redirect")
    Observable<DataStrBean> getExperienceActivateUrl(@Query("orderId") Long orderId);

    /**
     * 获取新手特权通用跳转获取url
     * @param privilegeCode
     * @return
     */
    @GET("front/privilege/holder/realtime_url")
    Observable<DataStrBean> getRealTimeUrl(@Query("privilegeCode") String privilegeCode);

    /**
     * 获取五大包裹礼的时间段与门店
     * @return
     */
    @GET("front/setup/address/priority")
    Observable<DeliveryAddressResBean> reqPriorityReceAddresss();

    /**
     * 获取手工订单
     * @return
     */
    @GET("front/manual_order/order_detail")
    Observable<ManualOrderResBean> getManualOrderDetail(@Query("orderId") Long orderId);


    /**
     * 获取咖啡五大包裹礼的时间段与门店
     * @return
     */
    @GET("front/privilege/coffee/priority_address")
    Observable<DeliveryAddressResBean> reqPriorityReceAddresssForCoffee(@Query("city") String city,
                                                                        @Query("district") String district);

    /**
     * 查询是否真实姓名认证
     */
    @GET("front/realname/query")
    Observable<RealNameResBean> queryRealNameStatus();

    /**
     * 获取龙卡v2.0获取激活链接
     * @param eventCode
     * @return
     */
    @GET("front/privilege/dragoncard/v2/pageevent")
    Observable<DataStrBean> queryDagonV2Url(@Query("eventCode") String eventCode,@Query("orderNo") String orderNo);

    /**
     * 请求PA r的token获取跳转链接
     */
    @GET("front/privilege/pa_doctor/request_token")
    Observable<DataStrBean> getPADoctorUrl(@Query("redirectParam") String redirectParam);

    /**
     * 启神特权礼包赠送
     */
    @POST("front/gift/send_all")
    Observable<DataStrBean> getOpenGiftUrl();

    /** Whether the open-card gift (send_all) was taken. */
    @GET("front/gift/has_get_lt")
    Observable<DataBooleanBean> queryHasGetLTGift();

    /**
     * 最后一条消息
     * @return
     */
    @GET("front/cms/query_new_message")
    Observable<LastMessageResBean> getExistNew();



    /**
     * 记录浏览的产品，记录历史
     * @param productUrl
     * @return
     */
    @FormUrlEncoded
    @POST("front/product/history/record_history")
    Observable<BaseBean> recordHistory(@Field("productCode") String code,@Field("productUrl") String productUrl);

    /**
     * Takes no arguments, so the caller cannot choose whose name and mobile come back. The answer
     * rests on what the client attaches to every call, such as the Authorization and wd-utoken
     * headers and the cookies added by RetrofitUtils.
     */
    @GET("front/realname/name_mobile")
    Observable<PersonInfoResBean> getSimplePersonInfo();

    /**
     * 尊享会通用跳转
     * @param code
     * @return
     */
    @GET("front/privilege/holder/query_redirect")
    Observable<PrivilegeHolderRedirectResBean> queryPrivilegeDirect(@Query("privilegeCode") String code);

    /**
     * 获取搜索再贷金ab接口
     */
    @GET("front/get_xyd_token")
    Observable<LoanResBean> getLoanToken();

    /**
     * 定制预定
     */
    @GET("front/guest/list")
    Observable<MulBookerResBean> getBookerList(@Query("page") int page,@Query("pageSize") int pageSize);

    /**
     * 查询用户信息
     * @return
     */
    @GET("front/realname/query_user_info")
    Observable<PersonDetailResBean> queryPersonInfo();

}
