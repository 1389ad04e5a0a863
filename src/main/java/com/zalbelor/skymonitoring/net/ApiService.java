/*
 * Declares the Retrofit POST endpoints for performance, network, app-start and crash data, image
 * upload, and two user checks. Each returns an RxJava 1 Observable of CommonResponse, so the
 * request runs when the Observable is subscribed. The paths are relative and resolve against the
 * base URL of the Retrofit instance that creates this interface.
 */
package com.zalbelor.skymonitoring.net;

import com.zalbelor.corelib.model.CommonResponse;
import com.zalbelor.skymonitoring.model.AppStartDataVO;
import com.zalbelor.skymonitoring.model.BugCommitVO;
import com.zalbelor.skymonitoring.model.CrashDataVO;
import com.zalbelor.skymonitoring.model.LoginResponse;
import com.zalbelor.skymonitoring.model.LoginVO;
import com.zalbelor.skymonitoring.model.NetWorkDataVO;
import com.zalbelor.skymonitoring.model.PerformanceDataVO;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

public interface ApiService {

    @POST("appPerformance/savePerformanceData")
    Observable<CommonResponse<String>> savePerformanceData(@Body PerformanceDataVO performanceDataVO);

    /**
     * Multipart form: each map key names a part and its RequestBody is that part's content; the
     * reply carries a list of strings.
     */
    @Multipart
    @POST("appJiraBug/upload")
    Observable<CommonResponse<List<String>>> uploadImg(@PartMap Map<String, RequestBody> bodyMap);

    /**
     * checkUser and checkJiraNumber post the same LoginVO type but differ in reply: a string here,
     * a LoginResponse for the other.
     */
    @POST("appJiraBug/checkUser")
    Observable<CommonResponse<String>> checkUser(@Body LoginVO loginVO);

    @POST("appJiraBug/createSubJiraTask")
    Observable<CommonResponse<String>> createSubJiraTask(@Body BugCommitVO bugCommitVO);

    @POST("appPerformance/saveNetworkLogData")
    Observable<CommonResponse<String>> saveNetWorkData(@Body NetWorkDataVO netWorkDataVO);

    @POST("appPerformance/saveStartAppData")
    Observable<CommonResponse<String>> saveStartAppData(@Body AppStartDataVO appStartDataVO);

    @POST("appPerformance/saveCrashData")
    Observable<CommonResponse<String>> saveCrashData(@Body CrashDataVO crashDataVO);

    @POST("appJiraBug/checkJiraNumber")
    Observable<CommonResponse<LoginResponse>> checkJiraNumber(@Body LoginVO loginVO);


}
