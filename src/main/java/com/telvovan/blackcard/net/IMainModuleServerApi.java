package com.telvovan.blackcard.net;

import com.telvovan.blackcard.model.BootPicResBean;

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
}
