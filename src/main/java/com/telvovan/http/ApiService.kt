/*
 * Declares the region and vehicle calls as Retrofit POSTs, each answering an RxJava Observable of
 * a Result envelope. A request is made only when the Observable is subscribed to.
 */
package com.telvovan.http

import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

/**
 * The region service (Client.serviceRegion) and the vehicle service (Client.service); paths in
 * stubs/server/ENDPOINTS.md.
 */
interface ApiService {
    /**
     * The only call here without a body.
     */
    @POST("region/hotProAndCity")
    fun getHotProAndCity(): Observable<Result<NewHotResultBean>>

    /**
     * The body is serialised as given, whatever its type.
     */
    @POST("region/selectProvinceList")
    fun selectProvinceList(@Body body: Any): Observable<Result<List<ProvinceData>>>

    @POST("region/getRegionByKeywords")
    fun getRegionByKeywords(@Body params: Map<String, String>): Observable<Result<NewSearchResultBean>>

    @POST("region/selectCityByProvince")
    fun selectCityByProvince(@Body params: Map<String, String>): Observable<Result<List<CityData>>>

    /**
     * The brand and search calls take a string map; the vehicle screens put the login token in it
     * under "token".
     */
    @POST("vehicle/brandList")
    fun getBrandList(@Body params: Map<String, String>): Observable<Result<List<BrandBean>>>

    @POST("vehicle/hotBrandList")
    fun getHotBrandList(@Body params: Map<String, String>): Observable<Result<List<BrandBean>>>

    @POST("vehicle/modelList")
    fun getModelList(@Body param: ModelParam): Observable<Result<ModelReps>>

    @POST("vehicle/styleList")
    fun getStyleList(@Body param: WdStyleParam): Observable<Result<List<CarInfo>>>

    @POST("vehicle/search")
    fun searchCar(@Body params: Map<String, String>): Observable<Result<CarSearchBean>>
}
