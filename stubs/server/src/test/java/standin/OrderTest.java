package standin;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One order's life through the engine: create with a coupon, pay stays unpaid, cancel, time-out, and a test-made payment. */
public class OrderTest {
    private Harness h;

    @Before
    public void start() throws Exception {
        h = new Harness();
        h.register("13900000001", "pass1234");
    }

    @After
    public void stop() throws Exception {
        Harness.closeQuietly(h);
    }

    private JsonObject flowers(String coupon) throws Exception {
        JsonObject body = J.obj("packageId", 1, "packageCount", 2);
        if (coupon != null) body.addProperty("couponCode", coupon);
        return h.json("api", "front/flower_reserve/order/create", body);
    }

    private int status(long id) throws Exception {
        return h.get("api", "front/flower_reserve/order/detail", Map.of("orderId", "" + id)).getAsJsonObject("data").get("orderStatus").getAsInt();
    }

    @Test
    public void createPayStaysUnpaidCancel() throws Exception {
        assertEquals(0, Harness.code(h.form("api", "front/coupon/redeemcode/apply", Map.of("redeemCode", "FLOWER8"))));
        String coupon = h.get("api", "front/coupon/available", Map.of("productSpecCode", "FL_19_1", "productSpecCount", "2", "availableStatus", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("couponCode").getAsString();
        JsonObject order = flowers(coupon).getAsJsonObject("data");
        long id = order.get("id").getAsLong();
        assertEquals(398.0 * 0.8, order.get("payAmount").getAsDouble(), 0.001);
        assertEquals(0, order.get("orderStatus").getAsInt());
        assertTrue(order.get("countDownTime").getAsInt() > 0);
        // the coupon is taken, so a second order cannot use it
        assertEquals(30005, Harness.code(flowers(coupon)));

        JsonObject pay = h.json("api", "front/flower_reserve/order/request_pay", J.obj("id", id, "payChannel", "UNIONPAY_WAP", "terminalNo", "01"));
        assertTrue(pay.getAsJsonObject("data").get("payUrl").getAsString().contains("pay/cashier"));
        assertEquals(Orders.NOT_PAID, Harness.code(h.get("api", "front/flower_reserve/order/pay_result", Map.of("orderId", "" + id))));

        assertEquals(0, Harness.code(h.form("api", "front/flower_reserve/order/cancel", Map.of("orderId", "" + id))));
        assertEquals(Orders.CANCELLED, status(id));
        // cancelling gave the coupon back; the unified list shows the order; deleting is allowed now
        assertEquals(0, Harness.code(flowers(coupon)));
        assertEquals(2, h.get("api", "front/order/standard/list", Map.of("orderType", "19", "page", "1", "pageSize", "10")).getAsJsonArray("data").size());
        assertEquals(0, Harness.code(h.form("api", "front/order/standard/delete", Map.of("orderId", "" + id, "orderType", "19"))));
    }

    @Test
    public void deadlineAndTestPayment() throws Exception {
        long late = flowers(null).getAsJsonObject("data").get("id").getAsLong();
        long paid = flowers(null).getAsJsonObject("data").get("id").getAsLong();
        // only test code settles a payment, on the order's pay record
        h.json("api", "front/flower_reserve/order/request_pay", J.obj("id", paid, "payChannel", "ALIPAY_APP", "terminalNo", "01"));
        h.pay(paid);
        assertEquals(0, Harness.code(h.get("api", "front/flower_reserve/order/pay_result", Map.of("orderId", "" + paid))));
        h.server.store.clockShift = 31 * 60000L;
        assertEquals(Orders.TIMED_OUT, status(late));
        assertEquals(Orders.PAID, status(paid));
        assertEquals(0, Harness.code(h.form("api", "front/flower_reserve/order/cancel", Map.of("orderId", "" + paid))));
        JsonObject refund = h.form("api", "front/common/order/pay/refund_progress", Map.of("orderType", "19", "orderId", "" + paid)).getAsJsonObject("data");
        assertEquals(1, refund.getAsJsonArray("refundLogs").size());
    }
}
