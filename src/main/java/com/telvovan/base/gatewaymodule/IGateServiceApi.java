/*
 * Retrofit interface for the gateway's two handshake calls: getRsaKey fetches the server RSA key,
 * and uploadSession posts an RSA-encrypted AES key to obtain a session. Both send the application
 * code and device id headers and return an RxJava Observable of GateResponse.
 */
package com.telvovan.base.gatewaymodule;

import android.support.annotation.Keep;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface IGateServiceApi {

    /**
     * 获取服务器rsa密钥
     */
    @GET("security/generateRSAKeyServlet")
    Observable<GateResponse<String>> getRsaKey(@Header("X-GW-APPLICATION-CODE") String rsaKey1,
                                          @Header("X-GW-DEVICE-ID") String imei);

    /**
     * 使用RSA公钥加密后上传AES密钥,获得服务器返回的session
     */
    @POST("security/generateSecuritySessionServlet")
    Observable<GateResponse<String>> uploadSession(@Header("X-GW-APPLICATION-CODE") String rsaKey2,
                                                   @Header("X-GW-DEVICE-ID") String imei,
                                                   @Body Map<String, String> params);


    @Keep
    class GateResponse<T> {
        public long code;
        public String message;
        public T data;
    }
}
