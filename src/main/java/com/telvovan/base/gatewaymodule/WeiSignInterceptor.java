/*
 * OkHttp interceptor that adds an X-GW-SIGN-INFO header signing request parameters with a shared
 * secret. intercept picks a mode from the method and body: GET query parameters, FormBody fields,
 * or a JSON body read as text; other requests pass unchanged. buildSignString turns the parameters
 * into one string, wraps it in the secret and a seconds timestamp, MD5-hashes it and formats the
 * header value. sortedParamString supplies the pinyin-ordered key-value string for the GET and
 * form modes.
 */
package com.telvovan.base.gatewaymodule;

import com.telvovan.encrypt.oneway.MD5Util;
import com.telvovan.networklib.util.LogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 请求签名拦截器（防伪防篡改）
 */

public class WeiSignInterceptor implements Interceptor {

    /**
     * Placed at both ends of the string that is hashed.
     */
    private String secret;

    public WeiSignInterceptor(String secret) {
        this.secret = secret;
    }

    // Customize the request before sending it.
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();

        if("GET".equalsIgnoreCase(originalRequest.method())){
            signGetRequest(originalRequest, builder);

        }else if("POST".equalsIgnoreCase(originalRequest.method())){
            // FormBody is checked first; other POST bodies are signed only when their content type
            // contains application/json, so multipart, plain text and bodies with no content type
            // go unsigned.
            if (originalRequest.body() instanceof FormBody){
                signFormPostRequest(originalRequest, builder);
            }else{
                MediaType contentType = originalRequest.body().contentType();
                if(contentType != null){
                    if(contentType.toString().contains("application/json")){
                        signJsonPostRequest(originalRequest, builder);
                    }
                }
            }
        }

        // When nothing was signed, the builder yields a copy of the original request.
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

    private void signGetRequest(Request request, Request.Builder builder) throws IOException {
        addSignHeader(request,  builder, 1);
    }

    private void signJsonPostRequest(Request request, Request.Builder builder) throws IOException {
        addSignHeader(request,  builder, 3);
    }

    private void signFormPostRequest(Request request, Request.Builder builder) throws IOException {
        addSignHeader(request,  builder, 2);
    }

    /**
     * 添加签名到请求头
     */
    private void addSignHeader(Request request, Request.Builder builder, int requestMethod) throws IOException {
        String sign = buildSignString(request, requestMethod);

        if(!sign.isEmpty()){
            builder.addHeader("X-GW-SIGN-INFO", sign);
        }
    }


    private String buildSignString(Request request, int requestMethod) throws IOException {
        String paramStr = "";
        HashMap<String, String> paramMap = new HashMap<>();

        // Modes 1, 2 and 3 are GET, form POST and JSON POST, as passed by the sign methods above.
        switch (requestMethod){
            case 1: // GET
                Set<String> keys = request.url().queryParameterNames();
                for (String key : keys) {
                    // queryParameter returns the first value, so a repeated query key is signed
                    // with its first value only.
                    paramMap.put(key, request.url().queryParameter(key));
                    LogUtil.logInfo("WeiSignInterceptor get key: " + key + " value: " + request.url().queryParameter(key));
                }
                paramStr = sortedParamString(paramMap);
                break;

            case 2: // POST form
                FormBody formBody = (FormBody)request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    // Names are taken encoded but values decoded, so a name with a space signs in
                    // its percent-encoded form.
                    paramMap.put(formBody.encodedName(i), formBody.value(i));
                    LogUtil.logInfo("WeiSignInterceptor post form key: " + formBody.encodedName(i) + " value: " + formBody.value(i));
                }
                paramStr = sortedParamString(paramMap);
                break;

            case 3: // POST json
                MediaType contentType = request.body().contentType();

                Buffer buffer = new Buffer();
                // The body is copied into a local buffer; the request still sends its own body
                // later.
                request.body().writeTo(buffer);
                Charset charset = request.body().contentType().charset();
                if (contentType != null) {
                    // A content type without a charset falls back to UTF-8.
                    charset = contentType.charset(Charset.forName("UTF-8"));
                }

                // A body whose first bytes look binary leaves paramStr empty, so no header is
                // added.
                if (isTextBody(buffer)) {
                    paramStr = buffer.readString(charset);
                }
                break;
        }


        String sign = "";
        String md5ParamStr = "";
        // Example: secret k, params a1b2 and t 100 hash the string ka1b2t100k, giving
        // s=<uppercased MD5>;t=100.
        if(!paramStr.isEmpty()){
            String t = currentTimestamp();
            md5ParamStr = secret + paramStr + "t" + t + secret;

            md5ParamStr = MD5Util.md5(md5ParamStr);
            sign = "s=" + md5ParamStr.toUpperCase() + ";t=" + t;

            LogUtil.logInfo("md5ParamStr before: " + paramStr + "t" + t);
            LogUtil.logInfo("md5ParamStr after: " + md5ParamStr);
        }



        return sign;
    }

    /**
     * 请求参数排序
     */
    private String sortedParamString(HashMap<String, String> paramMap) {
        String paramStr = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            // Keys sort by pinyin through MyComparator; null or empty values and the key sign are
            // dropped. Example: {b=2, a=1, c=} gives a1b2.
            SortedMap<String, String> sortedMap = new TreeMap<String, String>(new MyComparator());
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (entry.getValue() != null && !"".equals(entry.getValue()) && !"sign".equals(entry.getKey())) {
                    sortedMap.put(entry.getKey(), entry.getValue());
                }
            }

            for (String key : sortedMap.keySet()) {
                // Keys and values are joined with no separator within or between pairs.
                String str = key + sortedMap.get(key);
                paramStr += str;
            }
        }

        return paramStr;
    }

    /**
     * Formatting to whole seconds and parsing back drops the milliseconds, and dividing by 1000
     * gives Unix seconds; 12:00:00.750 yields the same value as 12:00:00. A parse failure leaves
     * 0.
     */
    private String currentTimestamp() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t = formatter.format(date);

        long seconds = 0;
        try {
            seconds = formatter.parse(t).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return String.valueOf(seconds);
    }

    /**
     * Copies at most the first 64 bytes, so the buffer keeps its content, and decodes up to 16
     * code points. A control character that is not whitespace, or a truncated UTF-8 sequence,
     * marks the body as binary; tabs and newlines pass.
     */
    private boolean isTextBody(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
