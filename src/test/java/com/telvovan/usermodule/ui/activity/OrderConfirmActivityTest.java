/*
 * Robolectric tests of the order confirm page, opened in two ways: through CordovaWebUtils with a
 * product JSON string, and through the UIRouter route with an OrderConfirmBean in the bundle.
 * confirm opens the page and returns it only once the coupon answer has filled the coupon name.
 * submit presses the submit button and returns the SimplePayBean carried by the cashier intent.
 * The first test prepares server state, then orders every listed type, the scenic ticket, coffee
 * and custom travel. The second checks the quantity limit, coupon choice, the address check and a
 * zero-price order.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.OrdersTestSupport.call;
import static com.telvovan.usermodule.OrdersTestSupport.cart;
import static com.telvovan.usermodule.OrdersTestSupport.signedIn;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.blackcard.utils.CordovaWebUtils;
import com.telvovan.libcore.model.DateSelectEvent;
import com.telvovan.libcore.model.OrderConfirmBean;
import com.telvovan.libcore.model.SimplePayBean;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Order confirmation for the product types, opened as the web pages and the travel form open it. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    @After
    public void logOut() {
        // Runs after every test, so the stored token does not carry into the next test.
        SpfKey.setToken(RuntimeEnvironment.getApplication(), "");
    }

    private static String text(OrderConfirmActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The web page's "native://orderConfirm" with its product JSON; the page once its coupon answer is in. */
    private static OrderConfirmActivity confirm(JSONObject product) {
        CordovaWebUtils.Companion.openOrderConfirm(RuntimeEnvironment.getApplication(), product.toString());
        // started returns the page that the call above launched.
        OrderConfirmActivity page = started(OrderConfirmActivity.class);
        // A non-empty coupon name is the sign that the coupon request has answered. Totals read
        // before this could still lack the coupon.
        until(() -> text(page, R.id.tvCouponName).length() > 0);
        return page;
    }

    /** Submits; the cashier opens with the new order's type and amount. */
    private static SimplePayBean submit(OrderConfirmActivity page) {
        page.findViewById(R.id.btnSubmit).performClick();
        // peek waits without consuming the start, and the get below then consumes it. A later
        // submit in the same test therefore reads its own start, not this one.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayCheckoutActivity.class.getName(), next.getComponent().getClassName());
        // Fails unless the next started activity is the cashier.
        return (SimplePayBean) next.getSerializableExtra("simplePayInfo");
    }

    private static JSONObject product(int type, long id, String name, String spec) throws Exception {
        // orderLimitSize defaults to 5. Callers chain put to add type-specific fields or, as the
        // second test does with 2, to replace the limit.
        return new JSONObject().put("orderType", type).put("id", id).put("packageName", name).put("productSpecCode", spec).put("orderLimitSize", 5);
    }

    @Test
    public void eachProductTypeIsOrderedAndHandedToTheCashier() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signedIn();
        // The name and ID number are sent RSA-encrypted with RsaUtil's public key.
        call("POST", "front/realname/authorize", new JSONObject().put("realName", RsaUtil.Companion.getPublicEncrypt("王五", app))
                .put("idNumber", RsaUtil.Companion.getPublicEncrypt("11010519491231002X", app)));
        call("POST", "front/gift/send_all", new JSONObject());
        // Creates a delivery address, which the delivered products and the coffee order use.
        call("POST", "front/setup/address/new_addr", new JSONObject().put("receiveName", "王五").put("receiveMobile", "13700000000")
                .put("locateAddress", "北京市朝阳区").put("receiveAddress", "建国路1号"));
        call("POST", "front/guest/add", new JSONObject().put("guestName", "王五").put("idNumber", "11010519491231002X").put("mobile", "13700000000"));

        // Eight product types, each with the fields its confirm page reads. Where packageName is
        // empty, the type carries its name in another field, such as privilegeName or goodsName.
        JSONObject[] products = {
                product(5, 2, "龙腾出行畅享包", "DR_5_2").put("packagePrice", 999).put("expiryMonth", 12),
                product(6, 1, "健康基因检测", "GE_6_1").put("currentPrice", 1599).put("detectionDesc", "基因检测"),
                product(8, 3, "", "EX_8_3").put("privilegeName", "高端体检体验").put("privilegePrice", 699).put("privilegeCode", "EXP_CHECKUP"),
                product(9, 1, "五星会单次券", "WX_9_1").put("packagePrice", 199).put("expireDays", 30)
                        .put("detailVOS", new JSONArray().put(new JSONObject().put("itemName", "下午茶").put("totalCount", 1))),
                product(19, 1, "玫瑰月订", "FL_19_1").put("currentPrice", 199),
                product(16, 1, "", "CIP_16_1").put("goodsName", "首都机场快速安检").put("price", 99).put("airportName", "首都机场")
                        .put("serviceCount", "1").put("validity", "12"),
                product(22, 0, "标准洗车", "CW_22_1").put("packageItemId", 1).put("itemPrice", 39).put("cityid", "110100")
                        .put("city", "北京市").put("carType", "轿车").put("cddPackageType", 1),
                product(21, 1, "", "VD_21_1").put("goodsName", "视频会员月卡").put("price", 19).put("cardType", "视频会员")
                        .put("cardDuration", "1个月").put("account", "13700000000")};
        for (JSONObject product : products) {
            // Each product opens a fresh page. The assertion message is the product JSON, so a
            // failure names the product.
            SimplePayBean pay = submit(confirm(product));
            assertEquals(product.toString(), product.getInt("orderType"), pay.getOrderType());
            // A positive order id and price show that the server created a real order that still
            // has to be paid.
            assertTrue(pay.getOrderId() > 0 && pay.getPrice() > 0);
        }

        // scenic tickets: the default booker and the phone come in, the date from the calendar page
        OrderConfirmActivity scenic = confirm(new JSONObject().put("orderType", 12).put("ticketId", 1).put("ticketName", "故宫成人票")
                .put("ticketPrice", 60).put("productSpecCode", "SC_12_1").put("purchaseType", 1)
                .put("purchaseNotes", new JSONArray()).put("scenicTagList", new JSONArray()));
        // The phone is filled from the default booker, which arrives after the coupon answer, so
        // it needs its own wait.
        until(() -> "13700000000".equals(text(scenic, R.id.etPhone)));
        scenic.findViewById(R.id.btnSubmit).performClick();
        // Without a use date, submit stops at a toast and starts nothing.
        assertEquals("请选择使用日期", ShadowToast.getTextOfLatestToast());
        // Posts the event the calendar page sends. The page turns the unpadded date string into
        // its displayed form synchronously, since the next line reads it without waiting.
        RxBus.getDefault().post(new DateSelectEvent("2030-1-1", ""));
        assertEquals("2030年1月1日", text(scenic, R.id.tvUseTime));
        assertEquals(12, submit(scenic).getOrderType());

        // coffee: the goods that the shop page put in the cart, delivered to an address in the located city
        cart(1, 1, 2);
        // allPrice 64 is the goods total, 2 cups × 32. deliveryCost 6 is passed separately.
        OrderConfirmActivity coffee = confirm(new JSONObject().put("orderType", 20).put("productSpecCode", "CF_20_1").put("brand", "1")
                .put("deliveryCost", 6).put("allPrice", 64).put("locateCity", "北京市")
                .put("goodList", new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", 1).put("gdsName", "拿铁")
                        .put("sftName", "大杯").put("number", 2).put("sftPrice", 32)))));
        // Waits for the address created at the top of the test, identified by its street.
        until(() -> text(coffee, R.id.tvAddress).contains("建国路1号"));
        assertEquals(20, submit(coffee).getOrderType());

        // custom travel, as the travel form opens it
        OrderConfirmBean travel = new OrderConfirmBean();
        travel.setOrderType(3);
        travel.setUnitPrice(500.0);
        travel.setLimitSize(1);
        // The spec code is set on the bean and again in the form map below, so both places the
        // page may read hold the same code.
        travel.setProductSpecCode("CU_1_1");
        HashMap<String, Object> form = new HashMap<>();
        form.put("contactName", "王五");
        form.put("contactPhone", "13700000000");
        form.put("destination", "西藏");
        form.put("productSpecCode", "CU_1_1");
        travel.setHashMap(form);
        Bundle bundle = new Bundle();
        bundle.putSerializable("confirm_bean", travel);
        // The travel form's route. The bean travels in the bundle under confirm_bean rather than
        // as JSON.
        UIRouter.getInstance().openUri(app, "Black://user/orderConfirm", bundle);
        OrderConfirmActivity travelPage = started(OrderConfirmActivity.class);
        // Same coupon-answer wait as in confirm, because this page is not opened through that
        // helper.
        until(() -> text(travelPage, R.id.tvCouponName).length() > 0);
        assertEquals(3, submit(travelPage).getOrderType());
    }

    @Test
    public void countLimitCouponAutoPickAndChoiceAddressCheckAndAFreeOrder() throws Exception {
        signedIn();
        // A limit of 2 makes the add button's disabled state reachable after one click.
        OrderConfirmActivity page = confirm(product(19, 1, "玫瑰月订", "FL_19_1").put("currentPrice", 199).put("orderLimitSize", 2));
        // the new user's welcome coupon applies from 100 and is picked at once
        assertEquals("新人 20 元券", text(page, R.id.tvCouponName));
        // 199 − 20 = 179 with the picked coupon.
        assertEquals("179.00", text(page, R.id.tvTotalPrice));
        // Decrease is disabled at the minimum count of 1.
        assertFalse(page.findViewById(R.id.ivDecrease).isEnabled());
        page.findViewById(R.id.ivAdd).performClick();
        assertEquals("x2", text(page, R.id.tvOrderNum));
        assertFalse(page.findViewById(R.id.ivAdd).isEnabled());
        // 2 × 199 − 20 = 378. The total updates after the count asynchronously, so this waits
        // instead of asserting.
        until(() -> "378.00".equals(text(page, R.id.tvTotalPrice)));
        // the coupon list, then "no coupon": the full price
        page.findViewById(R.id.llSelectCoupon).performClick();
        SelectCouponActivity coupons = started(SelectCouponActivity.class);
        assertEquals("FL_19_1", coupons.getIntent().getStringExtra("productSpecCode"));
        // The coupon page receives the spec code and the count as strings.
        assertEquals("2", coupons.getIntent().getStringExtra("productSpecCount"));
        coupons.findViewById(R.id.btnNoCoupon).performClick();
        assertEquals("不使用礼券", text(page, R.id.tvCouponName));
        // With no coupon the total is 2 × 199 = 398, and here it carries a currency sign that the
        // coupon totals above lack.
        assertEquals("¥398.00", text(page, R.id.tvTotalPrice));

        // a delivered product needs an address
        OrderConfirmActivity gene = confirm(product(6, 1, "健康基因检测", "GE_6_1").put("currentPrice", 1599));
        gene.findViewById(R.id.btnSubmit).performClick();
        // This test adds no address, so submitting a delivered product stops at the address toast.
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());

        // nothing to pay: straight to the success page, no cashier
        OrderConfirmActivity free = confirm(product(21, 1, "", "VD_21_1").put("goodsName", "视频会员月卡").put("price", 0)
                .put("cardType", "视频会员").put("cardDuration", "1个月").put("account", "13700000000"));
        // With a price of 0 the submit goes to the success page instead of the cashier.
        free.findViewById(R.id.btnSubmit).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The success page is checked by its class name string.
        assertEquals("com.telvovan.thirdaccessmodule.ui.activity.ThirdPaySuccessActivity", next.getComponent().getClassName());
        // The order type travels to the success page as a string extra.
        assertEquals("21", next.getStringExtra("orderType"));
    }
}
