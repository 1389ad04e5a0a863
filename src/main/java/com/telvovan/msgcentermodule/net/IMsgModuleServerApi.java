package com.telvovan.msgcentermodule.net;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 服务器请求(获取本地模块内)
 */

public interface IMsgModuleServerApi {

    //系统公告
    @GET("front/cms/query_notices")
    Observable<SysNoticeListResBean> getSystemNotice(@Query("page") int page,
                                                     @Query("pageSize") int pageSize);

    //交易信息
    @GET("front/site_msg/query_msg")
    Observable<RecordListResBean> getMyMessage(@Query("page") int page,
                                               @Query("pageSize") int pageSize);

    //精选活动
    @GET("front/cms/query_activities")
    Observable<ActivityListResBean> getActivityList(@Query("page") int page,
                                                    @Query("pageSize") int pageSize);


    //动态消息
    @GET("user/messages/{uid}")
    Observable<MsgDetailBean> getTelvovanDynamic(@Path("uid") String uid, @Query("page") int page);

    //交易信息全部标记为已读
    @POST("front/site_msg/mark_read")
    Observable<DataStrBean> tradingMarkRead(@Query("uid") String uid);

}
