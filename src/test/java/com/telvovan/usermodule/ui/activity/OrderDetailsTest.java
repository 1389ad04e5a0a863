/*
 * Robolectric test that opens the order-detail screen for each of sixteen order types. It sets up
 * real-name data, a bound card, an address and a listener for refresh events. Then, per type, it
 * places an unpaid order, opens it through StandardBizOrderVO.openOrderDetail and checks the
 * screen class and the unpaid status. For most types it also checks the refresh event, the
 * countdown, the continue-pay hand-off and cancelling through the dialog step shared with
 * MineOrderActivityTest.confirm. Type 1 uses its own status texts and has no countdown or
 * continue-pay check, and type 14 is only opened.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.OrdersTestSupport.call;
import static com.telvovan.usermodule.OrdersTestSupport.create;
import static com.telvovan.usermodule.OrdersTestSupport.place;
import static com.telvovan.usermodule.OrdersTestSupport.signedIn;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telvovan.libcore.model.SimplePayBean;
import com.telvovan.libcore.model.StandardBizOrderVO;
import com.telvovan.libcore.model.StandardOrderRefreshEvent;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sixteen order-detail screens, each opened by its route from an unpaid order: continue paying, then cancel. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    @After
    public void logOut() {
        // Runs after every test, so the stored token does not carry into the next test.
        SpfKey.setToken(RuntimeEnvironment.getApplication(), "");
    }

    private static String text(FragmentActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeOpensByItsRouteCountsDownPaysOnAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signedIn();
        // a replacement card needs a bound card and an address
        call("POST", "front/realname/authorize", new JSONObject().put("realName", RsaUtil.Companion.getPublicEncrypt("王五", app))
                .put("idNumber", RsaUtil.Companion.getPublicEncrypt("11010519491231002X", app)));
        // The card password is sent Base64-encoded.
        call("POST", "front/card_bind", new JSONObject().put("cardNo", "6200000005")
                .put("passWord", android.util.Base64.encodeToString("100005".getBytes(), android.util.Base64.DEFAULT)));
        // The new address's id is kept because the replacement order below names it.
        long addressId = ((JSONObject) call("POST", "front/setup/address/new_addr", new JSONObject().put("receiveName", "王五")
                .put("receiveMobile", "13700000000").put("locateAddress", "北京市朝阳区").put("receiveAddress", "建国路1号"))).getLong("id");
        List<StandardOrderRefreshEvent> events = new ArrayList<>();
        // Each refresh event the detail screens post is collected here, so after opening a screen
        // the newest entry is that screen's.
        RxBus.getDefault().toObserverable(StandardOrderRefreshEvent.class).subscribe(events::add);

        // Each pair holds an order type and the screen its route must open: 16 pairs.
        Object[][] screens = {
                {1, HotelOrderDetailActivity.class}, {2, ReplacementOrderDetailActivity.class}, {3, TravelOrderActivity.class},
                {5, DragonOrderActivity.class}, {6, GeneOrderActivity.class}, {8, ExperienceOrderActivity.class},
                {9, WxhOrderDetailActivity.class}, {10, ManualOrderDetailActivity.class}, {12, ScenicOrderDetailActivity.class},
                {13, GolfOrderDetailActivity.class}, {14, DriveOrderDetailActivity.class}, {16, CipOrderDetailActivity.class},
                {19, FlowersOrderActivity.class}, {20, CoffeeOrderDetailActivity.class}, {21, VideoVIPOrderDetailActivity.class},
                {22, CarCleanOrderDetailActivity.class}};
        for (Object[] screen : screens) {
            int type = (Integer) screen[0];
            // Type 2 is created through the replacement endpoint with the bound card and the
            // address. Type 1 gets stay dates, and every other type is placed with no extra
            // fields.
            long id = type == 2
                    ? create("front/card/replacement/order", new JSONObject().put("cardId", 5).put("addressId", addressId))
                    : place(type, type == 1 ? new JSONObject().put("beginDate", "2030-01-01 14:00:00").put("endDate", "2030-01-02 12:00:00") : null);
            StandardBizOrderVO.Companion.openOrderDetail(app, id, type);
            @SuppressWarnings("unchecked")
            FragmentActivity page = started((Class<FragmentActivity>) screen[1]);
            // A hotel order waits with 预订中, all others with 待支付.
            String unpaid = type == 1 ? "预订中" : "待支付";
            until(() -> unpaid.equals(text(page, R.id.tvOrderStatus)));
            if (type != 1) {
                // The assertion message names the type, so a failure inside the loop shows which
                // screen broke.
                assertEquals(type + " refresh event", type, events.get(events.size() - 1).getOrderType());
            }
            if (type != 1 && type != 14) {
                // The remaining-time tip starts with zero hours for a newly placed order.
                assertTrue(type + "", text(page, R.id.tvOrderStatusTip).startsWith("订单剩余时间：00:"));
                // continue paying: the cashier for this order
                assertEquals(type + "", View.VISIBLE, page.findViewById(R.id.btnContinuePay).getVisibility());
                page.findViewById(R.id.btnContinuePay).performClick();
                // Read without waiting, so the continue-pay click must start the cashier
                // synchronously.
                Intent checkout = shadowOf(app).getNextStartedActivity();
                assertEquals(PayCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
                SimplePayBean pay = (SimplePayBean) checkout.getSerializableExtra("simplePayInfo");
                assertEquals(type, pay.getOrderType());
                // The cashier gets the same order id that was placed, not just the same type.
                assertEquals(id, pay.getOrderId());
            }
            // Type 14 is only opened and checked for its status; it has no cancel step here.
            if (type != 14) {
                // cancel through the type's own cancel call
                page.findViewById(R.id.btnCancel).performClick();
                MineOrderActivityTest.confirm(page);
                until(() -> !unpaid.equals(text(page, R.id.tvOrderStatus)));
                // Hotel and other orders end with different cancelled texts.
                assertEquals(type + "", type == 1 ? "已取消" : "订单取消", text(page, R.id.tvOrderStatus));
            }
        }
    }
}
