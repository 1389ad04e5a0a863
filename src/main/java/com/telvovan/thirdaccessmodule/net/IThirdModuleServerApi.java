/*
 * Declares the Retrofit endpoints this module calls, each returning an rx Observable that runs the
 * HTTP request when subscribed. Relative paths resolve against the base URL of the Retrofit
 * instance that builds this interface. Endpoints given as absolute https URLs replace that base
 * URL and carry the user id as a path segment. Most of the absolute-URL calls wrap their result in
 * Response, so callers see the HTTP status and must check it themselves. The other calls deliver
 * only the body, and a non-2xx status arrives as an error.
 */
package com.telvovan.thirdaccessmodule.net;

import com.telvovan.libcore.model.BookerBean;
import com.telvovan.libcore.model.BookerResBean;
import com.telvovan.libcore.model.DataBooleanBean;
import com.telvovan.libcore.model.DataDoubleBean;
import com.telvovan.libcore.model.DataStrBean;
import com.telvovan.libcore.model.GeneDetectionPackageResBean;
import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.libcore.net.base.BaseBeanForR;
import com.telvovan.thirdaccessmodule.model.BankResBean;
import com.telvovan.thirdaccessmodule.model.GolfOrderCreateDo;
import com.telvovan.thirdaccessmodule.model.MulAirportsResBean;
import com.telvovan.thirdaccessmodule.model.MulCarCleanResVO;
import com.telvovan.thirdaccessmodule.model.MulChangeRecordResBean;
import com.telvovan.thirdaccessmodule.model.MulCipGoodsResBean;
import com.telvovan.thirdaccessmodule.model.MulFeaturedResBean;
import com.telvovan.thirdaccessmodule.model.MulFlowersOrderResBean;
import com.telvovan.thirdaccessmodule.model.MulGolfStoreResBean;
import com.telvovan.thirdaccessmodule.model.MulRepaymentResBean;
import com.telvovan.thirdaccessmodule.model.MulScenicResBean;
import com.telvovan.thirdaccessmodule.model.RepayDetailResBean;
import com.telvovan.thirdaccessmodule.model.RepayMoneyResBean;
import com.telvovan.thirdaccessmodule.model.SingUrlResBean;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 第三方接口Api
 */

public interface IThirdModuleServerApi {

    /**
     * 获取基因检测套餐列表
     */
    @GET("front/privilege/gene/package/list")
    Observable<GeneDetectionPackageResBean> getGenePackageList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 高尔夫服务 create_order
     */
    @POST("front/privilege/golf/order/create_order")
    Observable<BaseBean> createGolfPreOrder(@Body GolfOrderCreateDo createData);

    /**
     * 获取高尔夫球场列表
     */
    @GET("front/privilege/golf/store/list")
    Observable<MulGolfStoreResBean> getGolfList(@Query("city") String city,
                                           @Query("store") String store,
                                           @Query("page") int pages,
                                           @Query("pageSize") int pageSize);

    /**
     * 查询花礼耀动列表
     */
    @GET("front/flower_reserve/package/list")
    Observable<MulFlowersOrderResBean> getFlowersOrderList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取美容保养城市列表
     */
    @GET("front/privilege/carwash/package/list")
    Observable<MulCarCleanResVO> getCarCleanCityList(@Query("cityName") String cityName);

    /**
     * 获取特色精选列表
     */
    @GET("front/cms/culling")
    Observable<MulFeaturedResBean> getActivityList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 查询龙腾卡CIP商品列表接口
     */
    @GET("front/privilege/dragoncard/cip/goods/list")
    Observable<MulCipGoodsResBean> getCipGoodsList(@Query("aCode") String aCode, @Query("page") int page, @Query("pageSize") int pageSize,
                                                   @Query("cipType") Integer cipType);

    /**
     * 查询景区票务信息列表
     */
    @GET("front/privilege/scenic/info/list")
    Observable<MulScenicResBean> getScenicInfoList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("scenicCity") String scenicCity,
                                                   @Query("scenicName") String scenicName);

    /**
     * 机场贵宾服务列表查询
     */
    @GET("front/privilege/dragoncard/cip/airport/list")
    Observable<MulAirportsResBean> getAirportsList(@Query("city") String city, @Query("airportName") String airportName, @Query("page") int page,
                                                   @Query("pageSize") int pageSize, @Query("sortType") Integer sortType);

    /**
     * 创建私人订制订单获取金额
     */
    @GET("front/privilege/tour/get_price")
    Observable<DataDoubleBean> getCustomTravelPrice();

    /**
     * 获取URL
     */
    @GET("front/privilege/flight/wantuurl")
    Observable<DataStrBean> getFlightUrl();

    /**
     * 提交点评
     *
     * @param orderType     权益订单类型
     * @param reviewScore   评分
     * @param orderId       订单Id
     * @param reviewContent 评论内容
     */
    @FormUrlEncoded
    @POST("front/order/standard/review")
    Observable<BaseBean> reviewPrivilegeOrder(@Field("orderType") int orderType,
                                              @Field("reviewScore") int reviewScore,
                                              @Field("orderId") Long orderId,
                                              @Field("reviewContent") String reviewContent);

    /**
     * The Java parameter is named authParam, but it is sent under the query key redirectParam. A
     * null value leaves the key out of the URL.
     */
    @GET("front/privilege/pa_doctor/request_token")
    Observable<DataStrBean> getPADoctorUrl(@Query("redirectParam") String authParam);

    /**
     * Takes no parameters; the server's answer comes back as the string payload of a DataStrBean.
     */
    @GET("front/privilege/pa_doctor/entrance_type")
    Observable<DataStrBean> getPADoctorBtnType();

    /**
     * The BookerBean goes as the request body, serialised by whichever converter the Retrofit
     * instance has. Unlike updataBooker, the reply is a BookerResBean rather than a plain
     * BaseBean.
     */
    @POST("front/guest/add")
    Observable<BookerResBean> addBooker(@Body BookerBean beanConform);

    /**
     * Sends the same BookerBean body shape as addBooker, but to the update path, and returns only
     * a BaseBean.
     */
    @POST("front/guest/update")
    Observable<BaseBean> updataBooker(@Body BookerBean beanConform);

    /**
     * The id is sent as a form field. Retrofit skips null field values, so a null guestId yields a
     * form with no guestId at all.
     */
    @FormUrlEncoded
    @POST("front/guest/delete")
    Observable<BaseBean> delBooker(@Field("guestId") Long guestId);

    /**
     * Takes no parameters; the answer is wrapped as a DataBooleanBean.
     */
    @GET("front/need_authorize")
    Observable<DataBooleanBean> authorizeLoan();

    /**
     * Retrofit URL-encodes uid into the path and rejects a null path value with an exception when
     * the call is built. pid is a primitive long, so it is always sent; a null loanno is left out
     * of the query string.
     */
    @GET("https://api.example/v1/{uid}/repay/detail")
    Observable<Response<RepayDetailResBean>> getRepaymentDetail(@Path("uid") String uid, @Query("loanno") String loanno, @Query("pid") long pid);

    /**
     * Absolute URL with uid as a path segment. The Response wrapper means an HTTP error status
     * still arrives as a normal emission.
     */
    @GET("https://api.example/v1/bank/{uid}/limit")
    Observable<Response<BankResBean>> getLimitBank(@Path("uid") String uid);

    /**
     * Same pattern as getLimitBank: a GET keyed only by uid, with the status left for the caller
     * to inspect.
     */
    @GET("https://api.example/v1/{uid}/complexRepay/protocalDeductRequestData")
    Observable<Response<SingUrlResBean>> obtainSignUrl(@Path("uid") String uid);

    /**
     * payItems is a single pre-built string sent as one form field. Retrofit gives it no
     * structure, so the caller must encode the items in the shape the server expects.
     */
    @FormUrlEncoded
    @POST("https://api.example/v1/{uid}/repay/queryRepayMoney")
    Observable<Response<RepayMoneyResBean>> queryRepayMoney(@Path("uid") String uid, @Field("payItems") String payItems);

    // 还款
    @FormUrlEncoded
    @POST("https://api.example/v1/{uid}/complexRepay/doRepay")
    Observable<Response<BaseBeanForR>> repayPay(@Path("uid") String uid, @Field("payItems") String payItems,
                                                          @Field("overMoney") String overMoney);

    /**
     * Unlike its neighbours, the result is not wrapped in Response, so a non-2xx status surfaces
     * as an error on the Observable. pagenumber and pagesize are boxed Integers, and a null one is
     * dropped from the form.
     */
    @FormUrlEncoded
    @POST("https://api.example/v1/loan/{uid}/lender/transferlogs")
    Observable<MulChangeRecordResBean> getTransferLogs(@Path("uid") String uid, @Field("loanNo") String loanNo, @Field("pagenumber") Integer pagenumber, @Field("pagesize") Integer pagesize);

    // 查询已还列表
    @FormUrlEncoded
    @POST("https://api.example/v1/loan/{uid}/record")
    Observable<Response<MulRepaymentResBean>> getRepaymentList(@Path("uid") String uid, @FieldMap Map<String,Object> params);
}
