package com.telvovan.usermodule;

import com.telvovan.libcore.net.RetrofitUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The order tests' calls on the stand-in server, through the app's own client (signature, login
 * token). test/... are the test-only calls of the server's TestBackend, which .ci/run starts: a pay
 * channel's notice, orders that web pages place, the coffee cart, the clock.
 */
public final class OrdersTestSupport {
    private static int clockMoved;

    private OrdersTestSupport() {
    }

    /** A new account, signed in as the app keeps it. */
    public static String signedIn() {
        UserTestSupport.device("orders-phone");
        return UserTestSupport.loggedIn(UserTestSupport.newMobile(), "secret1");
    }

    /** One business call; the envelope's data (JSONObject, JSONArray, value or null). Fails unless code is 0. */
    public static Object call(String method, String path, JSONObject json) throws Exception {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        Request request = new Request.Builder().url(RetrofitUtils.HOST + path).method(method, body).build();
        try (Response response = RetrofitUtils.mClient.newCall(request).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            if (reply.getInt("code") != 0) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply.opt("data");
        }
    }

    /** An order created as its confirm page does; returns its id. */
    public static long create(String path, JSONObject json) throws Exception {
        return ((JSONObject) call("POST", path, json)).getLong("id");
    }

    /** The pay channel's notice for the order (only test code pays). */
    public static void pay(long orderId) throws Exception {
        call("POST", "test/pay", new JSONObject().put("orderId", orderId));
    }

    /** An order that a web page or the back office places (hotel 1, steward 10, car trip 14). */
    public static long place(int type, JSONObject extra) throws Exception {
        return ((JSONObject) call("POST", "test/place", new JSONObject().put("type", type).put("goodsId", 1).put("count", 1)
                .put("extra", extra == null ? new JSONObject() : extra))).getLong("id");
    }

    /** The coffee cart as the shop's web page fills it: cart line id, goods id, count. */
    public static void cart(long id, long goodsId, int number) throws Exception {
        call("POST", "test/cart", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("id", id).put("sftId", goodsId).put("number", number))));
    }

    /** The order paid as the pay channel's notice would settle it, after a pay request through its type's path. */
    public static void paid(String requestPayPath, long orderId) throws Exception {
        call("POST", requestPayPath, new JSONObject().put("orderId", orderId).put("payChannel", "UNIONPAY_WAP"));
        pay(orderId);
    }

    /** Moves the server's clock on; clockBack() (in the test's @After) moves it back for the other tests. */
    public static void clock(int minutes) throws Exception {
        call("POST", "test/clock", new JSONObject().put("minutes", minutes));
        clockMoved += minutes;
    }

    public static void clockBack() throws Exception {
        if (clockMoved != 0) clock(-clockMoved);
    }
}
