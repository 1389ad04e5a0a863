package com.telvovan.appmonitor.http;

import com.telvovan.appmonitor.model.CompositeInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * The monitor server: zipped reports (part "file") with their description (part "info", JSON),
 * and the composite statistics. Paths as the stand-in server serves them (stubs/server/ENDPOINTS.md).
 */
public interface IServerApi {
    @Multipart
    @POST("monitor/crash/upload")
    Observable<BaseResponse<String>> uploadCrashInfo(@Part MultipartBody.Part file, @Part("info") RequestBody info);

    @Multipart
    @POST("monitor/netError/upload")
    Observable<BaseResponse<String>> uploadNetErrorInfo(@Part MultipartBody.Part file, @Part("info") RequestBody info);

    @Multipart
    @POST("monitor/report/upload")
    Observable<BaseResponse<String>> uploadReportInfo(@Part MultipartBody.Part file, @Part("info") RequestBody info);

    @POST("monitor/composite")
    Observable<BaseResponse<String>> uploadCompositeInfo(@Body CompositeInfo info);
}
