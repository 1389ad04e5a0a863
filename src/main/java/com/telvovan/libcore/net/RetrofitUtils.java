/*
 * Builds one shared OkHttp client and two lazily cached Retrofit instances, one for HOST and one
 * for ENCRYPT_HOST, that produce service proxies. init must run first: it stores the hosts and
 * context, assembles the interceptor chain and cookie jar, and captures the native tag and sign
 * used in the Device-Mac header. Every request then passes through URL rewriting, an offline
 * check, retry, logging, monitoring and the gateway interceptors. It ends in a network interceptor
 * that stamps the headers built by the two header-map methods. A single cached Gson serves both
 * Retrofit instances.
 */
package com.telvovan.libcore.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvovan.base.gatewaymodule.GateWayModule;
import com.telvovan.commonplugin.UserManagerKey;
import com.telvovan.commonplugin.utils.SpfUtils;
import com.telvovan.libcore.utils.ToolUtils;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.appmonitor.monitor.network.NetworkInterceptor;
import com.telvovan.networklib.HttpLogInterceptor;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.CustomConverterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    private static class Header {
        public static final String AUTHORIZATION = "Authorization";
        public static final String CHANNEL = "Channel";
        public static final String DEVICE = "Device";
        public static final String DEVICE_ID = "Device-ID";
        public static final String DEVICE_VERSION = "Device-Version";
        public static final String DEVICE_MAC = "Device-Mac";
        public static final String KEYS_IDENTITY = "Keys-Identity";
        public static final String ACCEPT = "accept";
        public static final String ACCEPT_CONTENT = "application/json";
        public static final String CONTENT_TYPE = "Content-Type";
    }

    private static final String CLASS_NAME = "RetrofitUtils";
    /**
     * Built once in init and shared by both Retrofit instances, so every service created here uses
     * the same interceptors and cookie jar.
     */
    public static OkHttpClient mClient;
    private static ClearableCookieJar cookieJar;
    private static Retrofit sSingleton;
    private static Retrofit sEncryptSingleton;
    /**
     * Empty until init runs; createService treats an empty value as a missing init and throws.
     */
    public static String HOST = "";
    public static String ENCRYPT_HOST = "";
    private static String mSign;
    private static String mTag;
    private static Context mContext;
    private static Gson gson;

    private RetrofitUtils() {
    }

    /**
     * Must be called before createService or createEncryptService. It also fetches the tag and
     * sign that the header interceptor reads on every request.
     */
    public static void init(String host, String encryptHost,String signKey,Context context) {
        HOST = host;
        ENCRYPT_HOST = encryptHost;
        mContext = context;
        // Cookies are persisted in SharedPreferences, so they survive process restarts.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext));
        Interceptor[] interceptors = new GateWayModule.Builder(context)
                .setDebug(false)
                .setSignKey(signKey)
                .setSessionPeriod(30, GateWayModule.SessionPeriod.DAY)
                .setEncryptPaths(new String[]{HOST})
                .buildInterceptors();
        // Application interceptors run in the order added, so the gateway interceptors appended in
        // the loop below see the request after rewriting, the offline check, retry and logging.
        // The header interceptor is a network interceptor, so it runs innermost, once for each
        // attempt that reaches the network.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false) // 自定义重试策略
                // absolute https://<name>.example URLs go to this machine's backend (ServerSettings)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(ServerSettings.url(chain.request().url().toString())).build()))
                .addInterceptor(createNetworkCheckInterceptor())
                .addInterceptor(createRetryInterceptor())
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(new NetworkInterceptor())
                .cookieJar(cookieJar)
                .addNetworkInterceptor(createHeaderInterceptor());
        for (Interceptor interceptor : interceptors) {
            clientBuilder.addInterceptor(interceptor);
        }
        mClient = clientBuilder.build();
        // The tag and sign are read once here and stay fixed until init is called again.
        initTagAndSign();
    }

    private static void initTagAndSign(){
        NetSecurity.getInstace(mContext).encodeAccessTokenBefore();
        mTag = NetSecurity.getInstace(mContext).getAccessTokenTag();
        mSign = NetSecurity.getInstace(mContext).getAccessTokenSign();
    }


    public static <T> T createService(Class<T> service) {
        if (TextUtils.isEmpty(HOST)) {
            throw new RuntimeException("you should call init before use createService");
        }
        return newInstance(HOST, service);
    }

    /**
     * The host argument matters only on the first call. After that the cached Retrofit is reused,
     * so a later change to HOST does not alter the base URL of new services.
     */
    private synchronized static  <T> T newInstance(String host, Class<T> service) {
        if (sSingleton == null) {
            synchronized (RetrofitUtils.class) {
                if (sSingleton == null){
                    Retrofit.Builder builder = new Retrofit.Builder();
                    // Retrofit asks converter factories in order, so CustomConverterFactory gets
                    // first chance at each type and Gson handles whatever it declines.
                    builder.client(mClient).baseUrl(host)
                            .addConverterFactory(CustomConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(buildGson()))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                    sSingleton = builder.build();
                }
            }
        }
        return (T) sSingleton.create(service);
    }

    /*
                加密service
     */
    public static <T> T createEncryptService(Class<T> service) {
        if (TextUtils.isEmpty(ENCRYPT_HOST)) {
            throw new RuntimeException("you should call init before use createService");
        }
        return newEncryptInstance(ENCRYPT_HOST, service);
    }

    /**
     * Separate instance so that services get ENCRYPT_HOST as base URL, while still sharing mClient
     * and its interceptors.
     */
    private synchronized static  <T> T newEncryptInstance(String host, Class<T> service) {
        if (sEncryptSingleton == null) {
            synchronized (RetrofitUtils.class) {
                if (sEncryptSingleton == null){
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.client(mClient).baseUrl(host)
                            .addConverterFactory(CustomConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(buildGson()))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                    sEncryptSingleton = builder.build();
                }
            }
        }
        return (T) sEncryptSingleton.create(service);
    }



    /**
     * Created once and cached. The registered adapter governs every primitive double field parsed
     * by these Retrofit instances, such as the amounts in BaseOrderVO.
     */
    public  static Gson buildGson(){
        if(gson==null){
            gson = new GsonBuilder().registerTypeAdapter(double.class, new DoubleDefaultZeroAdapter()).create();
        }
        return gson;
    }

    /*
        return the interceptor, which intercept the request and response for the retry
     */
    private static Interceptor createRetryInterceptor() {
        return new Interceptor() {
            private final int MAX_RETRY_COUNT = 3;

            @Override
            public Response intercept(Chain chain) throws IOException {
                // Only non-POST requests are retried: doProceed turns an IOException into null,
                // and the loop tries again up to MAX_RETRY_COUNT times. Example: a GET that fails
                // every time is attempted once, then three more times in the loop, then a fifth
                // time by the final chain.proceed, whose IOException reaches the caller. A POST
                // skips the branch and is sent once by that final call.
                Request request = chain.request();
                Response response = null;
                if (!"POST".equals(request.method())) {
                    response = doProceed(chain, request);
                    int count = 0;
                    while ((response == null) && count < MAX_RETRY_COUNT) {
                        response = doProceed(chain, request);
                        count++;
                    }
                }
                return response == null ? chain.proceed(request) : response;
            }
        };
    }

    /**
     * Returns null instead of throwing on IOException, so the caller can treat a failed attempt as
     * a signal to retry. Other exceptions still propagate.
     */
    private static Response doProceed(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
           e.printStackTrace();
        }
        return response;
    }

    /*
        return the interceptor, which intercept the request and response for the network stat
     */
    private static Interceptor createNetworkCheckInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Fails fast with ConnectException when the device reports no connection. This
                // interceptor sits before the retry one, so an offline request is never retried.
                if (!ToolUtils.isNetworkConnected(mContext.getApplicationContext())) {
                    throw new ConnectException();
                }
                return chain.proceed(chain.request());
            }
        };
    }

    /*
         return the interceptor, which intercept the request and response for generate the log
      */
    private static HttpLogInterceptor createLoggingInterceptor() {
        HttpLogInterceptor interceptor = new HttpLogInterceptor();
        interceptor.setLevel(HttpLogInterceptor.Level.BASIC);
        return interceptor;
    }

    /*
          return the interceptor, which intercept the request to add the token or any other token
     */
    private static Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                builder.header(Header.ACCEPT, Header.ACCEPT_CONTENT);

                // The Cordova map is merged over the token map, so on a shared key its value would
                // win. Accept also appears in it with the same value set just above.
                HashMap<String, String> headerMap = createHeaderMap();
                headerMap.putAll(createHeaderMapForCordova());
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
                return chain.proceed(builder.build());
            }
        };
    }


    /**
     * Keys-Identity and Authorization are added only when their stored values are non-empty.
     * Device-Mac always combines the tag and sign captured by init, for example tag=T;sign=S.
     * Stored values are reread on each call, so changes apply to the next request.
     */
    public static HashMap<String, String> createHeaderMapForCordova(){
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put(Header.ACCEPT, Header.ACCEPT_CONTENT);
        headerMap.put(Header.DEVICE, "0");
        headerMap.put(Header.DEVICE_ID, Build.MODEL);

        if (!"".equals(SpfUtils.getInstance().getString(UserManagerKey.creditLoanUidKey, ""))) {
            headerMap.put(Header.KEYS_IDENTITY, SpfUtils.getInstance().getString(UserManagerKey.creditLoanUidKey, ""));
        }

        headerMap.put(Header.DEVICE_VERSION, ToolUtils.getVersionName(mContext));
        headerMap.put(Header.DEVICE_MAC, "tag=" + mTag + ";sign=" + mSign);
        headerMap.put(Header.CHANNEL,  "8");
        if (!"".equals(SpfUtils.getInstance().getString(UserManagerKey.authKey, ""))) {
            headerMap.put(Header.AUTHORIZATION, SpfUtils.getInstance().getString(UserManagerKey.authKey, ""));
        }
        return headerMap;
    }

    /**
     * Adds wd-utoken only when the stored token is non-empty, so requests without a saved token
     * omit the header. The token is read fresh each time.
     */
    public static HashMap<String, String> createHeaderMap() {
        HashMap<String, String> headerMap = new HashMap<>();
        if (!TextUtils.isEmpty(SpfKey.getToken(mContext))) {
            headerMap.put("wd-utoken", SpfKey.getToken(mContext));
        }
        return headerMap;
    }

}
