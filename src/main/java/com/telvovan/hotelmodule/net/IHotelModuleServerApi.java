package com.telvovan.hotelmodule.net;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 酒店模块的网络请求
 */
public interface IHotelModuleServerApi {
    /**
     * 有星级酒店的城市，cityName 为空时查全部
     */
    @GET("front/privilege/hotel/city_list")
    Observable<HotelCityResBean> getHotelCityList(@Query("cityName") String cityName, @Query("page") int page,
                                                  @Query("pageSize") int pageSize);

    /**
     * 某一城市的酒店，hotelName 为空时查全部
     */
    @GET("front/privilege/hotel/list")
    Observable<HotelResBean> getHotelList(@Query("cityId") int cityId, @Query("hotelName") String hotelName,
                                          @Query("page") int page, @Query("pageSize") int pageSize);
}
