/*
 * Holds the gateway base URLs as mutable statics, plus a Builder that gathers a context, sign key,
 * session period and encrypted paths. The Builder then creates the sign and encrypt interceptors
 * from these values. The Builder's setDebug switches the global baseUrl for the whole process.
 */
package com.telvovan.base.gatewaymodule;

import android.content.Context;

import com.telvovan.networklib.util.LogUtil;

import okhttp3.Interceptor;

public class GateWayModule {
    public static String baseUrl = "https://gateway.example/";
    public static String fallbackUrl = "http://gateway-test.example/";

    public static class Builder {
        private Context context;
        private String encryptPaths[];
        private String signKey;
        private int sessionPeriodMinutes;

        public Builder(Context context) {
            // 1440 minutes times 30 gives a default of 43200 minutes.
            this.sessionPeriodMinutes = SessionPeriod.DAY.getMinites() * 30;//session有效期默认30天
            this.context = context;
        }

        /**
         * 签名key
         *
         * @param signKey
         * @return
         */
        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        /**
         * 过期session改变  请根据实际
         */
        public Builder setSessionPeriod(int count, SessionPeriod sessionPeriod) {
            // Uses int arithmetic. For example, (2, HOUR) gives 120 minutes, while a count of
            // 1491309 with DAY exceeds the int range and wraps negative.
            this.sessionPeriodMinutes = sessionPeriod.getMinites() * count;
            return this;
        }

        /**
         * 需要加密的接口的地址
         *
         * @param encryptPaths 需要加密的接口路径
         * @return
         */
        public Builder setEncryptPaths(String[] encryptPaths) {
            this.encryptPaths = encryptPaths;
            return this;
        }
        public Builder setDebug(boolean debug) {
            if (debug) {
                // Only true changes baseUrl, and false does not restore it. Helpers read baseUrl
                // when they build Retrofit, so this must run before they do.
                baseUrl = GateWayModule.fallbackUrl;//测试用的服务器地址
            }
            LogUtil.enabled = debug;
            return this;
        }

        /**
         * 创建拦截器
         * @return
         */
        public Interceptor[] buildInterceptors() {
            WeiEncryptInterceptor weiEncryptInterceptor = new WeiEncryptInterceptor(context, signKey, sessionPeriodMinutes, encryptPaths);
            WeiSignInterceptor weiSignInterceptor = new WeiSignInterceptor(signKey);
            // The sign interceptor comes first in the array, and the encrypt interceptor second.
            return new Interceptor[]{weiSignInterceptor, weiEncryptInterceptor};
        }

    }

    //新增或者改变这里即可
    public enum SessionPeriod {
        DAY(1440),
        HOUR(60),
        MINITE(1);
        private int mMinites;

        SessionPeriod(int minites) {
            mMinites = minites;
        }

        public int getMinites() {
            return mMinites;
        }
    }
}
