/*
 * OkHttp interceptor that wraps gateway traffic in AES encryption under a session. For each
 * request that needsEncryption accepts, intercept holds the lock, calls fetchSession and blocks on
 * a packet collector until a Payload arrives through connection, either from the cached session or
 * from the asynchronous RSA-key and session callbacks. With a session, POST bodies that are not
 * multipart form data are encrypted, and GET requests only gain gateway headers. Successful
 * responses marked with the session header are decrypted, while unmarked JSON carrying either
 * handled error code clears stored keys and throws.
 */
package com.telvovan.base.gatewaymodule;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import android.util.Base64;
import com.telvovan.networklib.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import tools.android.async2sync.Connection;
import tools.android.async2sync.Packet;
import tools.android.async2sync.PacketCollector;
import tools.android.async2sync.PacketFilter;

/**
 * 请求加密
 */

public class WeiEncryptInterceptor implements Interceptor {

    /**
     * URL substrings; a request whose full URL contains any of them is sent unencrypted.
     */
    private String[] excludedUrls;
    /**
     * Carries the session Payload from fetchSession's callbacks to the thread waiting in
     * intercept.
     */
    private Connection connection = new Connection(5000L);
    /**
     * Serializes session fetching, so one request at a time starts a fetch and waits for its
     * packet.
     */
    private Lock lock = new ReentrantLock();
    private GateRsaHelper rsaHelper;
    private GateAesHelper aesHelper;

    /**
     * Used to read ANDROID_ID for the X-GW-DEVICE-ID header.
     */
    private Context context;

    public WeiEncryptInterceptor(Context context, String appKey, int period, String[] excludedUrls) {
        this.context = context;

        this.excludedUrls = excludedUrls;
        initHelpers(context, appKey, period);
    }

    private void initHelpers(Context context, String appKey, int period) {
        rsaHelper = new GateRsaHelper(context, appKey);
        aesHelper = new GateAesHelper(context);
        aesHelper.setPeriod(period);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request rawRequest = chain.request();
        Request request = rawRequest;

        if (rawRequest != null){
            String requestMethod = rawRequest.method();
            if(needsEncryption(rawRequest)){
                // The collector is created before fetchSession is called, because the
                // cached-session path sends its packet synchronously during that call.
                PacketCollector collector = connection.createPacketCollector((PacketFilter) null);
                Packet packet;
                lock.lock();
                try {
                    fetchSession();
                    // 等待异步获取session的结果
                    packet = collector.nextResult();
                } finally {
                    lock.unlock();
                }

                Payload sessionInfo = (Payload) packet.getContent();
                // If the session step failed, the request goes out unchanged, without encryption
                // or gateway headers.
                if(sessionInfo.success){
                    String session = sessionInfo.message;
                    // Any POST is encrypted unless its content type is exactly
                    // multipart/form-data; a null content type counts as encryptable.
                    if (TextUtils.equals(requestMethod, "POST")
                            && (rawRequest.body().contentType() == null
                            || !MultipartBody.FORM.type().equals(rawRequest.body().contentType().type())
                            || !MultipartBody.FORM.subtype().equals(rawRequest.body().contentType().subtype()))) {

                        RequestBody body = rawRequest.body();
                        Buffer buffer = new Buffer();
                        body.writeTo(buffer);
                        // The whole body is read as UTF-8 text and encrypted with the stored AES
                        // key, which is created if absent.
                        String rawContent = buffer.readUtf8();
                        buffer.close();
                        LogUtil.logInfoWithTag("WeiEncryptInterceptor", "请求:" + rawContent);

                        String encryptContent = GateAesHelper.encrypt(rawContent, GateAesHelper.getOrCreateAesKey());
                        // Only a content type that prints exactly as
                        // application/x-www-form-urlencoded, with no charset parameter, gets the
                        // X-GW-CIPHER= field; flag 2 is Base64.NO_WRAP, so the value has no line
                        // breaks.
                        if ("application/x-www-form-urlencoded".equals(String.valueOf(rawRequest.body().contentType()))) {
                            encryptContent = "X-GW-CIPHER=" + Base64.encodeToString(encryptContent.getBytes("utf-8"), 2);
                        }
                        // The original content type is kept, so a JSON request still declares
                        // application/json while carrying ciphertext.
                        RequestBody encryptBody = RequestBody.create(body.contentType(), encryptContent);

                        // Content-Length is reset because the ciphertext length differs from the
                        // original body's.
                        request = rawRequest.newBuilder()
                                .header("X-GW-APPLICATION-CODE", rsaHelper.getRsaKey())
                                .header("X-GW-DEVICE-ID", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID))
                                .header("X-GW-SECRET-SESSION", session)
                                .header("Content-Length", String.valueOf(encryptBody.contentLength()))
                                .post(encryptBody)
                                .build();

                    } else if (TextUtils.equals(requestMethod, "GET")) {
                        // GET parameters stay readable in the URL; only the gateway headers are
                        // added.
                        request = rawRequest.newBuilder()
                                .header("X-GW-APPLICATION-CODE", rsaHelper.getRsaKey())
                                .header("X-GW-DEVICE-ID", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID))
                                .header("X-GW-SECRET-SESSION", session)
                                .build();
                    }
                }
            }
        }

        // Requests that skip encryption, failed the session step, or use another method reach this
        // point unchanged.
        Response response = chain.proceed(request);

        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // The body is fully buffered and then cloned, so reading the copy leaves the original
            // source unconsumed and an unmarked response can be returned as is.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer().clone();
            String bodyString = buffer.readUtf8();
            buffer.close();
            // A response carrying X-GW-SECRET-SESSION is treated as ciphertext and decrypted with
            // the same AES key used for requests.
            if(response.header("X-GW-SECRET-SESSION") != null){
                String decryptedbodyString = GateAesHelper.decrypt(bodyString, GateAesHelper.getOrCreateAesKey());

                body.close();
                LogUtil.logInfoWithTag("WeiEncryptInterceptor", "解密后的响应消息:" + decryptedbodyString);

                ResponseBody newBody = ResponseBody.create(body.contentType(), decryptedbodyString);
                // Only the body is swapped; every header, including any Content-Length, is copied
                // unchanged.
                response = response.newBuilder().body(newBody).build();
            }else {
                try {
                    // A JSON array or primitive becomes an empty object, so only an object with
                    // both code and message is checked.
                    JsonElement element = new JsonParser().parse(bodyString);
                    JsonObject jsonObject = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                    if(jsonObject.has("code") && jsonObject.has("message")){
                        long code = jsonObject.get("code").getAsLong();
                        // For 55901 the stored session and AES key are cleared before throwing, so
                        // the caller gets a GateWayErrorException instead of the response.
                        if(code == 55901L){
                            GateAesHelper.clearSession();
                            GateAesHelper.clearAesKey();
                            throw new GateWayErrorException(55901L, "session 失效");
                        }else if(code == 55902L){
                            GateAesHelper.clearSession();
                            GateAesHelper.clearAesKey();
                            GateRsaHelper.clearRsaKey();
                            throw new GateWayErrorException(55902L, "rsa key 失效");
                        }
                    }
                }catch (JsonSyntaxException e){

                }
            }
        }

        return response;
    }

    private boolean needsEncryption(Request request){
        boolean result = true;
        boolean isUrlNotInPruneList = this.excludedUrls == null || this.excludedUrls.length == 0;
        boolean isNotSetNotEncrypt = request.header("X-GW-NOT-ENCRYPT") == null;

        //排除列表非空，或者特别指定了不加密
        if(!(isUrlNotInPruneList && isNotSetNotEncrypt)){

            //URL在排除列表
            if(this.excludedUrls != null){
                for (String excludedUrl : this.excludedUrls) {
                    // Matching uses the whole URL string, query included, so a substring inside a
                    // parameter value also excludes the request.
                    if(request.url().toString().contains(excludedUrl)){
                        return false;
                    }
                }
            }

            if(request.header("X-GW-NOT-ENCRYPT") != null && "true".equals(request.header("X-GW-NOT-ENCRYPT"))){
                return false;
            }
        }

        return result;
    }

    /**
     * Each branch sends one Payload packet: the cached aes_session is sent right away, or else the
     * RSA-key, then session, callback chain sends the result when it ends.
     */
    private void fetchSession() {
        String session = GateSpfUtil.getInstance().getString("aes_session", "");
        if (TextUtils.isEmpty(session)) {
            final Packet<Payload> packet = new Packet<>();
            rsaHelper.fetchRsaKey(new IResultCallback<String>() {

                @Override
                public void onSuccess(String rsaKey) {
                    // The AES key, created if absent, is encrypted with the fetched RSA public key
                    // before being uploaded for a session.
                    String aesKeyRsaed = GateRsaHelper.encryptRsa(GateAesHelper.getOrCreateAesKey(), rsaKey);
                    aesHelper.getSession(rsaHelper.getRsaKey(), aesKeyRsaed, new IResultCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            Payload success = new Payload();
                            success.success = true;
                            success.message = data;

                            packet.setContent(success);
                            connection.sendPacket(packet);
                        }

                        @Override
                        public void onFailed(String error) {
                            Payload failed = new Payload();
                            failed.success = false;
                            failed.message = error;

                            packet.setContent(failed);
                            connection.sendPacket(packet);
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    Payload failed = new Payload();
                    failed.success = false;
                    failed.message = error;

                    packet.setContent(failed);
                    connection.sendPacket(packet);
                }
            });
        } else {
            // A cached session is reported as a success without any network call.
            Packet<Payload> packet = new Packet<>();
            Payload success = new Payload();
            success.success = true;
            success.message = session;
            packet.setContent(success);
            connection.sendPacket(packet);
        }
    }

    /**
     * Message through connection: when success is true, message is the session; otherwise it is
     * the error text.
     */
    static class Payload{
        public boolean success;
        public String message;
    }


}
