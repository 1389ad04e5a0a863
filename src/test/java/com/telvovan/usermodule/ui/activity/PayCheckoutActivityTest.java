/*
 * Robolectric tests of the cashier page. cashier puts a SimplePayBean in a bundle, opens the
 * checkout route, takes the recorded intent and builds the activity through an ActivityController.
 * Tests can then pause and resume it, which is how a return from the web cashier is played. The
 * tests cover the countdown and an order left unpaid, the missing-app toast and a paid order
 * reaching the success page, and a golf order plus an expired order. clock and clockBack from the
 * support class frame the time-based cases.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.OrdersTestSupport.call;
import static com.telvovan.usermodule.OrdersTestSupport.clock;
import static com.telvovan.usermodule.OrdersTestSupport.clockBack;
import static com.telvovan.usermodule.OrdersTestSupport.create;
import static com.telvovan.usermodule.OrdersTestSupport.pay;
import static com.telvovan.usermodule.OrdersTestSupport.signedIn;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.libcore.model.SimplePayBean;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.R;
import com.telvovan.usermodule.model.NormalOrderPayedEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The cashier: time left, pay channels, hand-over to the H5 cashier or WeChat, the result query. */
@RunWith(RobolectricTestRunner.class)
public class PayCheckoutActivityTest {

    /** The cashier for an order, opened as the confirm page and the order screens open it. */
    private static ActivityController<PayCheckoutActivity> cashier(long orderId, double price, int orderType) {
        Bundle bundle = new Bundle();
        // The price shown on the pay button comes from this bean, so callers pass the order's
        // amount themselves.
        bundle.putSerializable("simplePayInfo", new SimplePayBean(orderId, price, orderType, ""));
        UIRouter.getInstance().openUri(RuntimeEnvironment.getApplication(), "Black://user/checkout", bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records started activities, so the page is built from the captured
        // intent and set up here.
        ActivityController<PayCheckoutActivity> controller = Robolectric.buildActivity(PayCheckoutActivity.class, intent).setup();
        RecyclerView channels = controller.get().findViewById(R.id.rvPayChannel);
        // The page is ready once all three channel rows and the countdown text are present.
        until(() -> channels.getChildCount() == 3 && text(controller.get(), R.id.tvCountDown).length() > 0);
        return controller;
    }

    private static String text(PayCheckoutActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Picks the channel in that row and pays: the H5 cashier page opens with the server's pay URL. */
    private static String payThroughTheWebCashier(PayCheckoutActivity page) {
        RecyclerView channels = page.findViewById(R.id.rvPayChannel);
        // Row index 2 is the channel that hands over to the web cashier.
        channels.getChildAt(2).findViewById(R.id.llMain).performClick();
        page.findViewById(R.id.btnNext).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.telvovan.blackcard.ui.activity.CordovaWebActivity", web.getComponent().getClassName());
        // The returned pay URL lets callers check what the server sent.
        return web.getStringExtra("url");
    }

    @After
    public void logOut() throws Exception {
        // clockBack goes first and pairs with the clock calls in the tests below.
        clockBack();
        SpfKey.setToken(RuntimeEnvironment.getApplication(), "");
    }

    private static long flowersOrder() throws Exception {
        // A flower order with package 2 and count 1, and its new id. The tests pass 129.0 as its
        // price.
        return create("front/flower_reserve/order/create", new JSONObject().put("packageId", 2).put("packageCount", 1));
    }

    @Test
    public void countsDownAndAPaymentThatStaysUnpaidIsQueriedTwiceThenEndsInTheOrderList() throws Exception {
        signedIn();
        ActivityController<PayCheckoutActivity> controller = cashier(flowersOrder(), 129.0, 19);
        PayCheckoutActivity page = controller.get();
        String start = text(page, R.id.tvCountDown);
        // The regex requires 00 hours, 20 to 29 minutes and two-digit seconds, so the order opens
        // with 20 to 30 minutes left.
        assertTrue(start, start.matches("00时2\\d分\\d\\d秒"));
        assertEquals("黑卡支付：129.00元", text(page, R.id.btnNext));
        RecyclerView channels = page.findViewById(R.id.rvPayChannel);
        assertEquals("支付宝支付", ((TextView) channels.getChildAt(0).findViewById(R.id.tvPayChannel)).getText().toString());
        assertEquals("微信支付", ((TextView) channels.getChildAt(1).findViewById(R.id.tvPayChannel)).getText().toString());
        // the countdown ticks down on the page
        until(() -> text(page, R.id.tvCountDown).compareTo(start) < 0);

        assertTrue(payThroughTheWebCashier(page).contains("pay/cashier?payNo="));
        // back from the web page: unpaid; one more query about 3 s later, then the order list
        controller.pause().resume();
        until(() -> ShadowToast.showedToast("订单未支付"));
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineOrderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("19", list.getStringExtra("orderType"));
        // After the unpaid result the page opens the order list for type "19" and finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatNeedsItsAppAndATestMadePaymentOpensTheSuccessPage() throws Exception {
        signedIn();
        long orderId = flowersOrder();
        ActivityController<PayCheckoutActivity> controller = cashier(orderId, 129.0, 19);
        PayCheckoutActivity page = controller.get();
        RecyclerView channels = page.findViewById(R.id.rvPayChannel);
        // Index 1 is the second channel. Without its app installed the page shows a toast instead
        // of paying.
        channels.getChildAt(1).findViewById(R.id.llMain).performClick();
        page.findViewById(R.id.btnNext).performClick();
        until(() -> "未检测到微信客户端，请安装后重试。".equals(ShadowToast.getTextOfLatestToast()));

        payThroughTheWebCashier(page);
        // The order is marked paid before the resume, so the result query finds it paid.
        pay(orderId);
        AtomicBoolean payed = new AtomicBoolean();
        // Subscribes before the resume, because the payed event is posted while the query after it
        // runs.
        RxBus.getDefault().toObserverable(NormalOrderPayedEvent.class).subscribe(e -> payed.set(true));
        controller.pause().resume();
        until(page::isFinishing);
        Intent success = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.telvovan.thirdaccessmodule.ui.activity.ThirdPaySuccessActivity", success.getComponent().getClassName());
        assertEquals("19", success.getStringExtra("orderType"));
        assertTrue(payed.get());
    }

    @Test
    public void aGolfBookingIsPaidThroughItsOwnPayCallOnceConfirmedAndAnExpiredOrderHasNoTimeLeft() throws Exception {
        signedIn();
        call("POST", "front/privilege/golf/order/create_order", new JSONObject().put("storeId", 1).put("reserveNumber", 2)
                .put("reserveName", "王五").put("reserveMobile", "13700000000").put("reserveIdCardNo", "11010519491231002X")
                .put("reserveTeeTime", "2030-01-01 09:30").put("reserveRound", 18));
        // The golf create call's answer is not used for the id. The id is the orderId of the first
        // row in the type-13 list.
        long golfId = new org.json.JSONArray(call("GET", "front/order/standard/list?orderType=13&page=1&pageSize=10", null).toString())
                .getJSONObject(0).getLong("orderId");
        // the back office confirms the booking within a minute; then it can be paid
        clock(1);
        // 1760.0 is the amount passed to the cashier for this booking.
        assertTrue(payThroughTheWebCashier(cashier(golfId, 1760.0, 13).get()).contains("pay/cashier?payNo="));

        long late = flowersOrder();
        // Moves the clock past this order's pay window, so the countdown shows all zeros.
        clock(31);
        PayCheckoutActivity expired = cashier(late, 129.0, 19).get();
        assertEquals("00时00分00秒", text(expired, R.id.tvCountDown));
    }
}
