/*
 * Retrofit interface for the menu and home endpoints. Each method returns an RxJava Observable, so
 * the request is sent only when something subscribes. One call is a form POST that updates recent
 * icons, and the rest fetch configuration beans.
 */
package com.telvovan.blackmodule.net;

import com.telvovan.blackmodule.model.DoubleMulConfigVOBean;
import com.telvovan.blackmodule.model.MobileConfigVOResBean;
import com.telvovan.libcore.model.DataBooleanBean;
import com.telvovan.libcore.net.base.BaseBean;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @description 需要后台返回的数据结果的网络请求方法
 */
public interface IBlackModuleServerApi {
    @GET("front/cms/query_menu_show")
    Observable<DataBooleanBean> queryMenuShow(@Query("clientType") String clientType, @Query("clinetVersion") String clientVersion);

    @FormUrlEncoded
    @POST("front/home/update_recent_icons")
    Observable<Response<BaseBean>> updateRecentUsePrivilege(@Field("iconId") long iconId);

    /**
     * This and the next three POSTs send no body fields and share MobileConfigVOResBean as their
     * response type.
     */
    @POST("front/home/query_activities")
    Observable<MobileConfigVOResBean> getActivities();

    @POST("front/home/query_groups")
    Observable<MobileConfigVOResBean> getGroups();

    @POST("front/home/query_icons_new")
    Observable<MobileConfigVOResBean> getIcons();

    @POST("front/home/query_banners")
    Observable<MobileConfigVOResBean> getBanners();

    /**
     * Unlike the four calls above, this one parses into DoubleMulConfigVOBean.
     */
    @POST("front/home/query_icons_more")
    Observable<DoubleMulConfigVOBean> getPrivileges();
}
