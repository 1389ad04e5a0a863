package com.telvovan.thirdaccessmodule;

import android.content.Context;

import com.telvovan.commonplugin.UserManagerKey;
import com.telvovan.commonplugin.utils.SpfUtils;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.preferences.SpfKey;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: a new account on the stand-in server (its SMS code read from the server's log,
 * stubs/server/target/server.log as .ci/run writes it), signed in as the app keeps it.
 */
final class SignedIn {
    private SignedIn() {
    }

    /** Signs a fresh mobile up through the app's own client and saves its token; returns the mobile. */
    static String signUp(Context context) throws Exception {
        String mobile = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        call("GET", "front/signup/smscode?mobile=" + mobile, null);
        call("GET", "front/signup/smscode/verify?mobile=" + mobile + "&smsCode=" + sms(mobile), null);
        JSONObject body = new JSONObject().put("mobile", mobile)
                .put("passWord", RsaUtil.Companion.getPublicEncrypt("abc12345", context));
        JSONObject data = call("POST", "front/signup", body).getJSONObject("data");
        SpfKey.setToken(context, RsaUtil.Companion.getPrivateDecrypt(data.getString("uToken"), context));
        SpfKey.setMobile(context, mobile);
        return mobile;
    }

    /** Leaves no login behind for the next test (the app keeps the token in a static too). */
    static void signOut(Context context) {
        SpfKey.setToken(context, "");
        SpfUtils.getInstance().put(UserManagerKey.authKey, "");
        SpfUtils.getInstance().put(UserManagerKey.creditLoanUidKey, "");
    }

    /** One business call on the app's client; fails unless the envelope's code is 0. */
    static JSONObject call(String method, String path, JSONObject json) throws Exception {
        RequestBody body = json == null ? null
                : RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        Request request = new Request.Builder().url(RetrofitUtils.HOST + path).method(method, body).build();
        try (Response response = RetrofitUtils.mClient.newCall(request).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            if (reply.optInt("code", -1) != 0) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply;
        }
    }

    /** A form posted to a page (as the web page the app opened would post it). */
    static void post(String url, String form) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    private static String sms(String mobile) throws Exception {
        String mark = "SMS to " + mobile + ": ";
        for (int i = 0; i < 50; i++) {
            List<String> lines = Files.readAllLines(Paths.get("stubs/server/target/server.log"), StandardCharsets.UTF_8);
            for (int k = lines.size() - 1; k >= 0; k--) {
                int at = lines.get(k).indexOf(mark);
                if (at >= 0) {
                    return lines.get(k).substring(at + mark.length(), at + mark.length() + 6);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no SMS code for " + mobile + " in the server log");
    }
}
