/*
 * Obtains the gateway's RSA public key, preferring the copy cached in GateSpfUtil under "rsa_key"
 * and asking the server only when none is stored. It also provides RSA encryption with such a key.
 * The constructor initialises GateSpfUtil with the application context, so creating this helper
 * before any other store access ties the shared store to that context. requestRsaKey sends the key
 * given at construction together with the ANDROID_ID, and caches any key the server returns.
 */
package com.telvovan.base.gatewaymodule;

import android.content.Context;
import android.provider.Settings;

import android.util.Base64;
import com.telvovan.encrypt.base.TextUtils;
import com.telvovan.encrypt.unsymmetric.RSAUtil;
import com.telvovan.networklib.util.LogUtil;

import rx.Observable;
import rx.Subscriber;

/**
 * 管理RSA公钥
 */

public class GateRsaHelper extends BaseGateHelper {
    private String rsaKey;
    private Context context;


    public GateRsaHelper(Context context, String rsaKey) {
        this.context = context;
        this.rsaKey = rsaKey;
        GateSpfUtil.init(context.getApplicationContext());
    }


    public String getRsaKey() {
        return rsaKey;
    }

    /**
     * 获取rsakey
     */
    public void fetchRsaKey(IResultCallback<String> iResultCallback) {
        // requestRsaKey reports a rejected response as a null item rather than an error. first
        // then finds no non-null item and calls onError with a NoSuchElementException. Network
        // errors from the request also end in onFailed.
        Observable.concat(loadCachedRsaKey(), requestRsaKey(rsaKey))
                .first(key -> key != null)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError("getRsakey", e.getMessage());
                        iResultCallback.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(String key) {
                        deliverKey(key);
                    }

                    private void deliverKey(String rsaKey) {
                      iResultCallback.onSuccess(rsaKey);
                    }
                });
    }


    public Observable<String> loadCachedRsaKey() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String rsakey = GateSpfUtil.getInstance().getString("rsa_key", "");

                subscriber.onNext(TextUtils.isEmpty(rsakey) ? null : rsakey);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * @param rsakey
     * @return 得到的rsa公钥，失败时为null
     */
    public Observable<String> requestRsaKey(String rsakey) {
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        IGateServiceApi gateServiceApi = createRetrofit().create(IGateServiceApi.class);
        Observable<IGateServiceApi.GateResponse<String>> rsaKey = gateServiceApi.getRsaKey(rsakey, androidId);
        return rsaKey.flatMap(stringGateResponse -> {
            if (stringGateResponse != null && stringGateResponse.code == 0L) {
                LogUtil.logInfoWithTag("GateRsaHelper", "重新获取得到rsa公钥");
                // If data is null, put skips it, so nothing is cached and the null that is emitted
                // counts as a failure in fetchRsaKey.
                saveRsaKey(stringGateResponse.data);
                return Observable.just(stringGateResponse.data);
            }

            return Observable.just(null);
        });
    }

    public void saveRsaKey(String aesKey) {
        GateSpfUtil.getInstance().put("rsa_key", aesKey);
    }

    public static void clearRsaKey() {
        GateSpfUtil.getInstance().remove("rsa_key");
    }

    /**
     * rsa公钥加密
     *
     * @param message 需要加密的内容
     * @param base64PublicKey base64编码的公钥
     * @return 加密后的数据（base64），失败时为空字符串
     */
    public static String encryptRsa(String message, String base64PublicKey) {
        String base64Str = "";
        try {

            byte[] bytes = RSAUtil.rsa(message.getBytes(), base64PublicKey, RSAUtil.RSA_PUBLIC_ENCRYPT);
            // Flag 2 is Base64.NO_WRAP, which gives one unbroken line. message.getBytes() uses the
            // platform default charset. Any exception, including one from a null message, leaves
            // the empty result.
            base64Str = Base64.encodeToString(bytes, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Str;
    }

}
