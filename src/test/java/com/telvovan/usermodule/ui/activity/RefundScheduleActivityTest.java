/*
 * Checks the refund progress page for a paid order that the service desk cancelled, reached the
 * way a user would: from the order detail through its refund progress button. The order is placed
 * and paid with OrdersTestSupport helpers and cancelled through a direct POST. The page's amount,
 * pay channel and three status rows are then compared with fixed values.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.OrdersTestSupport.call;
import static com.telvovan.usermodule.OrdersTestSupport.clock;
import static com.telvovan.usermodule.OrdersTestSupport.clockBack;
import static com.telvovan.usermodule.OrdersTestSupport.paid;
import static com.telvovan.usermodule.OrdersTestSupport.place;
import static com.telvovan.usermodule.OrdersTestSupport.signedIn;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvovan.libcore.model.StandardBizOrderVO;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.libcore.view.DoubleTextView;
import com.telvovan.usermodule.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Refund progress, opened from a refunded order's detail: amount, pay channel, the steps newest first. */
@RunWith(RobolectricTestRunner.class)
public class RefundScheduleActivityTest {

    /**
     * Runs after every test: clockBack is called first, then the token is emptied so the next test
     * starts signed out.
     */
    @After
    public void logOut() throws Exception {
        clockBack();
        SpfKey.setToken(RuntimeEnvironment.getApplication(), "");
    }

    /**
     * getChildAt counts the rows laid out on screen rather than adapter positions. The two agree
     * while the list sits at its top with every row laid out.
     */
    private static String step(RecyclerView steps, int row) {
        return ((TextView) steps.getChildAt(row).findViewById(R.id.tvRefundStatus)).getText().toString();
    }

    @Test
    public void aRefundedOrderShowsItsAmountChannelAndStepsNewestFirst() throws Exception {
        signedIn();
        long id = place(19, null);
        paid("front/flower_reserve/order/request_pay", id);
        // the service desk cancels the paid order: a refund that is reviewed, then paid back
        call("POST", "front/flower_reserve/order/cancel", new JSONObject().put("orderId", id));
        clock(20);

        StandardBizOrderVO.Companion.openOrderDetail(RuntimeEnvironment.getApplication(), id, 19);
        FlowersOrderActivity detail = started(FlowersOrderActivity.class);
        // The test waits for the refund progress button to become visible before tapping it.
        until(() -> detail.findViewById(R.id.btnRefundProgress).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnRefundProgress).performClick();
        RefundScheduleActivity refund = started(RefundScheduleActivity.class);
        RecyclerView steps = refund.findViewById(R.id.rvRefund);
        until(() -> steps.getChildCount() == 3);
        assertEquals("199.00元", ((DoubleTextView) refund.findViewById(R.id.dtvRefundMoney)).getRightTextStr());
        assertEquals("银联在线", ((DoubleTextView) refund.findViewById(R.id.dtvRefundAccount)).getRightTextStr());
        // Row 0 is the newest step: refund succeeded, then refunding, then the original refund
        // request.
        assertEquals("退款成功", step(steps, 0));
        assertEquals("退款中", step(steps, 1));
        assertEquals("发起退款申请", step(steps, 2));
    }
}
