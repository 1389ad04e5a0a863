/*
 * An OkHttp interceptor that records each text request and response as a NetListInfo row in
 * DBManager. Calls pass through unrecorded when the rule filter ignores the URL, the URL ends in a
 * media or document suffix, or the request body is binary or over 204800 bytes. Failed calls,
 * except cancellations, are stored with a negative status code and the exception is rethrown.
 * Responses that are binary, oversized or not printable are returned unrecorded; text bodies are
 * read from a cloned buffer so the caller still reads the full stream.
 */
package com.telvovan.appmonitor.monitor.network;

import android.support.annotation.NonNull;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class NetworkInterceptor implements Interceptor {

    /**
     * Fallback when a content type names no charset, or when there is no content type.
     */
    private static final Charset defaultCharset = Charset.forName("UTF-8");

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String urlString = request.url().toString();
        if (Monitor.getRuleFilter().isIgnoreNetIntercept(urlString)) {
            return chain.proceed(request);
        }
        if (isBinaryFile(urlString)) {
            return chain.proceed(request);
        }

        NetListInfo info = new NetListInfo();
        info.setStartDateString(MonitorUtil.formatNow());
        // Numeric IDs are removed so calls to the same endpoint share one URL string.
        info.setRequestURLString(stripIds(urlString));
        info.setRelativeURLString(request.url().querySize() == 0 ? stripIds(urlString) : stripIds(
            urlString.substring(0, urlString.indexOf("?"))));
        info.setRequestTimeoutInterval("");
        info.setRequestHTTPMethod(request.method());
        Headers headers = request.headers();
        Map<String, String> map = new HashMap<>();
        // Repeated header names keep only their last value, as the map overwrites earlier ones.
        for (int i = 0, size = headers.size(); i < size; i++) {
            map.put(headers.name(i), headers.value(i));
        }
        info.setRequestAllHTTPHeaderFields(GsonConvert.toJsonMap(map));

        RequestBody requestBody = request.body();
        // Binary request bodies skip recording entirely, so no row is stored for this call.
        if (requestBody != null && requestBody.contentType() != null &&
            isBinaryMimeType(requestBody.contentType().type())) {
            return chain.proceed(request);
        } else if (requestBody != null && requestBody.contentLength() > 204800L) {
            return chain.proceed(request);
        } else if (requestBody != null) {
            Buffer buffer = new Buffer();
            // Writes a copy of the body into a local buffer, leaving the request itself untouched
            // for proceed.
            requestBody.writeTo(buffer);

            Charset charset = defaultCharset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(defaultCharset);
            }
            // A non-printable body leaves the request body field unset rather than empty.
            if (charset != null && isPrintable(buffer)) {
                info.setRequestHTTPBody(MonitorUtil.truncate(buffer.readString(charset)));
            }
        } else {
            info.setRequestHTTPBody("");
        }


        // Canceled 异常的进度无法被记录。
        long time = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Calls whose exception message is "Canceled" are rethrown without a stored row.
            if (!"Canceled".equals(e.getLocalizedMessage())) {
                info.setEndDateString(MonitorUtil.formatNow());
                info.setResponseExpectedContentLength("");
                info.setResponseMIMEType(e.getClass().getSimpleName());
                info.setResponseTextEncodingName("");
                info.setResponseSuggestedFilename("");

                // Each listed exception type maps to a fixed negative code; any other exception
                // gets -9999.
                if (e instanceof SocketTimeoutException) {
                    info.setResponseStatusCode("-1001");
                } else if (e instanceof UnknownHostException) {
                    info.setResponseStatusCode("-1003");
                } else if (e instanceof SSLHandshakeException) {
                    info.setResponseStatusCode("-1200");
                } else if (e instanceof ConnectException) {
                    info.setResponseStatusCode("-1004");
                } else {
                    info.setResponseStatusCode("-9999");
                }
                info.setResponseAllHeaderFields("");
                info.setReceiveJSON(e.getLocalizedMessage());
                DBManager.getInstance().insertNetListInfo(info);
            }
            // Rethrowing keeps the caller's failure unchanged after recording.
            throw e;
        }
        // Elapsed time covers only chain.proceed, in milliseconds.
        time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - time);

        info.setEndDateString(MonitorUtil.formatNow());
        info.setResponseTime(String.valueOf(time));
        ResponseBody responseBody = response.body();
        // As with requests, binary or over-limit responses return before any row is stored.
        if (responseBody != null && responseBody.contentType() != null &&
            isBinaryMimeType(responseBody.contentType().type())) {
            return response;
        } else if (responseBody != null && responseBody.contentLength() > 204800L) {
            return response;
        }

        // OkHttp reports -1 for an unknown length, so chunked responses record "-1".
        info.setResponseExpectedContentLength(String.valueOf(responseBody == null ? 0 : responseBody.contentLength()));
        MediaType contentType = responseBody == null ? null : responseBody.contentType();
        info.setResponseMIMEType(contentType == null ? "" : contentType.toString());

        Charset charset = contentType == null ? defaultCharset : contentType.charset(defaultCharset);

        info.setResponseTextEncodingName(charset == null ? "" : charset.displayName());
        info.setResponseSuggestedFilename("");
        info.setResponseStatusCode(String.valueOf(response.code()));
        Headers responseHeaders = response.headers();
        Map<String, String> responseHeaderMap = new HashMap<>();
        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
            responseHeaderMap.put(responseHeaders.name(i), responseHeaders.value(i));
        }
        info.setResponseAllHeaderFields(GsonConvert.toJsonMap(responseHeaderMap));
        BufferedSource source = responseBody == null ? null : responseBody.source();
        if (source != null) {
            // Buffer the body, up to the size limit.
            if (source.request(204800L + 1)) {
                return response;
            }
            // buffer exposes bytes already pulled from the stream without consuming them.
            Buffer buffer = source.buffer();
            if (!isPrintable(buffer)) {
                return response;
            }

            // A known length of 0 skips the body text, while -1 for unknown still reads it.
            if (responseBody.contentLength() != 0 && charset != null) {
                // Reading from a clone keeps the original buffer intact for the app's own read of
                // the body.
                info.setReceiveJSON(MonitorUtil.truncate(buffer.clone().readString(charset)));
            }
        } else {
            info.setReceiveJSON("");
        }

        // A database failure is only printed, so the response still reaches the caller.
        try {
            DBManager.getInstance().insertNetListInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Decodes at most 16 UTF-8 code points from the first 64 bytes; any control character that is
     * not whitespace marks the data as binary, and an empty buffer counts as printable.
     */
    private static boolean isPrintable(Buffer buffer) throws EOFException {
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
            // A multi-byte character cut off by the 64-byte prefix also counts as not printable.
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Case-sensitive suffix test on the whole URL, so "a.JPG" or "a.jpg?x=1" is not treated as
     * binary.
     */
    private boolean isBinaryFile(String url) {
        if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") ||
            url.endsWith(".gif") || url.endsWith(".pdf") || url.endsWith(".zip") ||
            url.endsWith(".doc") || url.endsWith(".wav") || url.endsWith(".wmv") ||
            url.endsWith(".mp3") || url.endsWith(".avi") || url.endsWith(".rmvb") ||
            url.endsWith(".mpg") || url.endsWith(".mpeg") || url.endsWith(".mp4") ||
            url.endsWith(".mkv")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares only the top-level type, e.g. "image" from image/png; multipart uploads are treated
     * as binary.
     */
    private boolean isBinaryMimeType(String mime) {
        return "image".equals(mime) || "audio".equals(mime) || "video".equals(mime) ||
            "multipart".equals(mime);
    }


    // 去掉URL中5位及以上的数字路径段
    private String stripIds(String url) {
        // Removes slash-led runs of five or more digits followed by "/", "?", "#" or the end,
        // keeping that delimiter: "/user/123456/info?x=1" becomes "/user/info?x=1", while "/1234/"
        // stays.
        return url.replaceAll("/\\d{5,}(?=/|\\?|#|$)", "");
    }
}
