/*
 * Retrofit endpoints of the main module, each a GET whose path resolves against the base URL of
 * the Retrofit instance that builds the interface. Each method returns an RxJava 1 Observable, and
 * the request is sent only when that Observable is subscribed. @Query arguments go into the query
 * string, such as size for the boot picture.
 */
package com.telvovan.blackcard.net;

import com.telvovan.blackcard.model.BootPicResBean;
import com.telvovan.blackcard.model.HotAndCityResBean;
import com.telvovan.blackcard.model.PopUpWindowResBean;
import com.telvovan.libcore.model.DataStrBean;
import com.telvovan.libcore.model.ProductBrowseHistoryResBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface IMainModuleServerApi {
    /**
     * 启动页图片
     * @param size 图片尺寸，如 720*1280
     */
    @GET("front/boot_pic")
    Observable<BootPicResBean> getBootPic(@Query("size") String size);

    /**
     * 各 H5 页面的地址
     */
    @GET("front/base_param/query_url")
    Observable<QueryUrlResBean> queryUrl();

    /**
     * 当前用户的 id
     */
    @GET("front/user/query_user_id")
    Observable<DataStrBean> queryUserId();

    /**
     * 首页活动弹窗
     */
    @GET("front/home/popup")
    Observable<PopUpWindowResBean> getPopUpWindow();

    /**
     * 门店城市：热门城市和全部城市
     */
    @GET("front/base_param/store_city")
    Observable<HotAndCityResBean> getStoreCity();

    /**
     * 最近浏览的商品
     */
    @GET("front/product/history/latest")
    Observable<ProductBrowseHistoryResBean> queryLatestReviewGoods();

    /**
     * 不带登录态的平安医生地址
     */
    @GET("front/privilege/pa_doctor/url_without_token")
    Observable<DataStrBean> getPADoctorUrlWithoutToken(@Query("redirectParam") String redirectParam);
}
