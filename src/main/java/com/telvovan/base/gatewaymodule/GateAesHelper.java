/*
 * Manages the AES side of the gateway handshake: a locally generated AES key and a server-issued
 * session, kept in GateSpfUtil under "aes_key" and "aes_session". getSession returns the cached
 * session and asks the server only when none is stored; a session fetched successfully is cached
 * for later calls. fetchSession sends the AES key, the device ANDROID_ID and a map holding the RSA
 * key and period through IGateServiceApi.uploadSession. It then turns the response code into
 * either a value or an error. The nested AesUtil does Base64-wrapped AES/CBC encryption and key
 * generation.
 */
package com.telvovan.base.gatewaymodule;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.telvovan.networklib.util.LogUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import rx.Observable;
import rx.Subscriber;

public class GateAesHelper extends BaseGateHelper {
    private Context context;
    //1天1440
    private long period;

    public GateAesHelper(Context context) {
        this.context = context;
    }


    /**
     * The key fills both the key and iv slots, and AesUtil ignores the iv argument. The result is
     * empty on any failure, such as a key that is not Base64 of 16 bytes.
     */
    public static String encrypt(String message, String key) {
        return AesUtil.encrypt(key, key, message);
    }

    public static String decrypt(String encText, String key) {
        return AesUtil.decrypt(key, key, encText);
    }

    /**
     * 获得AESKey，每次调用都是同一个，除非主动clear
     */
    public static String getOrCreateAesKey() {
        // A missing or empty stored value triggers generation, and the new key is persisted, so
        // later calls return the same key until clearAesKey runs.
        String aesKey = GateSpfUtil.getInstance().getString("aes_key", "");
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = AesUtil.generateKey();
            GateSpfUtil.getInstance().put("aes_key", aesKey);
        }
        return aesKey;
    }

    public static void clearAesKey() {
        GateSpfUtil.getInstance().remove("aes_key");
    }

    public static void clearSession() {
        GateSpfUtil.getInstance().remove("aes_session");
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    /**
     * 获取session
     *
     * @param aesKey     当前的aes
     * @param rsaKey     当前的rsa
     * @param iResultCallback 回调
     */
    public void getSession(String aesKey, String rsaKey, final IResultCallback<String> iResultCallback) {
        // concat subscribes to the network source only after the cache source completes, and first
        // takes the first non-null item, so a cached session skips the request. If no non-null
        // item arrives, first signals NoSuchElementException, which reaches onFailed like a fetch
        // error. fetchSession itself is called right away, so the Retrofit client and the
        // ANDROID_ID lookup are set up even when the cache hits.
        Observable.concat(loadCachedSession(), fetchSession(aesKey, rsaKey))
                .first(session -> session != null)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError("getSession", e.getMessage());
                        if (e instanceof GateWayErrorException) {
                            // 55902: the RSA key is stale; dropped, so the next handshake fetches the current one
                            GateRsaHelper.clearRsaKey();
                        }
                        iResultCallback.onFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        deliverSession(s);
                    }

                    private void deliverSession(String s) {
                        iResultCallback.onSuccess(s);
                    }
                });
    }

    /**
     * 读取缓存的session
     */
    public Observable<String> loadCachedSession() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String session = GateSpfUtil.getInstance().getString("aes_session", "");
                // An empty stored string is emitted as null so that first in getSession skips it;
                // this source always completes after exactly one item.
                subscriber.onNext(TextUtils.isEmpty(session) ? null : session);

                subscriber.onCompleted();
            }
        });
    }

    /**
     * 请求session
     */
    public Observable<String> fetchSession(String currentAesKey, String currentRsaKey) {
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> map = new HashMap<>(3);
        map.put("key", currentRsaKey);
        map.put("period", String.valueOf(period));
        IGateServiceApi gateServiceApi = createRetrofit().create(IGateServiceApi.class);
        Observable<IGateServiceApi.GateResponse<String>> sessionObservable = gateServiceApi.uploadSession(currentAesKey, androidId, map);

        return sessionObservable.flatMap(stringGateResponse -> {
            // Code 0 caches data as the new session and emits it. Code 55902 becomes a
            // GateWayErrorException, which getSession's onError reacts to. Any other code becomes
            // an IllegalArgumentException that carries the server message. If data is null on code
            // 0, put stores nothing and getSession sees no non-null item.
            if (stringGateResponse.code == 0L) {
                LogUtil.logInfoWithTag("GateAesHelper", "重新获取得到session");
                GateSpfUtil.getInstance().put("aes_session", stringGateResponse.data);
                return Observable.just(stringGateResponse.data);
            } else if (stringGateResponse.code == 55902L) {
                return Observable.error(new GateWayErrorException(55902L, "rsa 公钥过期"));
            }
            return Observable.error(new IllegalArgumentException(stringGateResponse.message));
        });
    }


    /**
     * 用aes_key，靠key加密
     */
    static class AesUtil {
        /**
         * 加密
         *
         * @param sKey 密钥（base64）
         * @param iv   偏移量，不用
         * @param sSrc 需要加密的内容
         * @return 加密后的数据（base64），失败时为空字符串
         */
        static String encrypt(String sKey, String iv, String sSrc) {
            String encryString = "";
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] raw = Base64.decode(sKey, Base64.NO_WRAP);
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                //使用CBC模式，需要一个向量iv，这里用密钥本身
                IvParameterSpec ivSpec = new IvParameterSpec(raw);
                // AES/CBC needs a 16-byte IV, so only a 16-byte key initialises here. A 24- or
                // 32-byte key makes init throw, and the method returns the empty result.
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
                // PKCS5 padding adds 1 to 16 bytes, so the output length is the next multiple of
                // 16. For example, a 5-byte message gives 16 bytes (24 Base64 characters), and a
                // 16-byte message gives 32 bytes (44 characters).
                byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
                encryString = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } catch (Exception ignored) {
            }
            return encryString;
        }

        /**
         * 解密
         *
         * @param sKey          密钥（base64）
         * @param ivParameter   偏移量，不用
         * @param encryptedData （需要解密的内容,base64）
         * @return 解密后的数据，失败时为空字符串
         */
        static String decrypt(String sKey, String ivParameter, String encryptedData) {
            String decryptedString = "";
            try {
                byte[] raw = Base64.decode(sKey, Base64.NO_WRAP);
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                //使用CBC模式，需要初始向量IV，这里用密钥本身
                IvParameterSpec iv = new IvParameterSpec(raw);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

                // The input must be NO_WRAP Base64 of a multiple of 16 bytes. Invalid Base64, a
                // wrong key or altered data normally makes decode or the padding check throw, and
                // the method returns the empty result.
                byte[] decryptedData = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
                decryptedString = new String(decryptedData, "utf-8");
            } catch (Exception ignored) {
            }
            return decryptedString;
        }

        /**
         * 生成AES密钥
         *
         * @return base64编码的密钥，失败时为空字符串
         */
        static String generateKey() {
            String base64AesKey;
            try {
                // KeyGenerator提供(对称)密钥生成器的功能，支持各种算法
                KeyGenerator keygen = KeyGenerator.getInstance("AES");
                // 128 bits gives 16 key bytes, encoded as 24 Base64 characters. That is the only
                // size encrypt and decrypt accept, because they reuse the key bytes as the 16-byte
                // IV.
                keygen.init(128);// 要生成多少位，只需要修改这里即可128, 192或256
                SecretKey deskey = keygen.generateKey();
                byte[] arr = deskey.getEncoded();
                base64AesKey = Base64.encodeToString(arr, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                System.out.println("没有此算法。");
                base64AesKey = "";
            }
            return base64AesKey;
        }
    }
}
