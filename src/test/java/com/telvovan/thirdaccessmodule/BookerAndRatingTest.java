/*
 * Signs up a fresh user before each test and signs out after, then drives two flows through real
 * activities. A booker is added from the list through the operate form, which checks the ID number
 * and phone before it finishes. The open list then shows the booker and posts a selection event on
 * RxBus when its row is tapped. Rating an order needs a star before submit, and a paid order
 * before it reaches the success page.
 */
package com.telvovan.thirdaccessmodule;

import static com.telvovan.thirdaccessmodule.ThirdListsTest.filled;
import static com.telvovan.thirdaccessmodule.ThirdListsTest.rowText;
import static com.telvovan.thirdaccessmodule.ThirdListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.blackcard.Await;
import com.telvovan.libcore.model.BookerSelectEvent;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.libcore.view.CustomDialog;
import com.telvovan.thirdaccessmodule.ui.activity.BookerListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.BookerOperateActivity;
import com.telvovan.thirdaccessmodule.ui.activity.EvaluatePrivilegeActivity;
import com.telvovan.thirdaccessmodule.ui.activity.EvaluateSuccessActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Bookers (add with ID and phone checks, list, select) and rating an order. */
@RunWith(RobolectricTestRunner.class)
public class BookerAndRatingTest {
    /**
     * Set in signUp; the booker test uses it to open router addresses.
     */
    private Application app;

    @Before
    public void signUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.signUp(app);
    }

    @After
    public void signOut() {
        SignedIn.signOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bookerIsCheckedAddedListedAndSelected() {
        Bundle chosen = new Bundle();
        // The list reads the already chosen booker ids as a serializable set under bookerSet; an
        // empty set means nothing starts selected.
        chosen.putSerializable("bookerSet", new HashSet<Long>());
        assertTrue(UIRouter.getInstance().openUri(app, "Black://third/bookerList?selectCount=1", chosen));
        BookerListActivity list = Await.started(BookerListActivity.class);
        // A new user has no bookers, so the empty view must show first.
        Await.until(() -> list.findViewById(R.id.icEmptyView).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btnAddBooker).performClick();
        BookerOperateActivity add = Await.started(BookerOperateActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText("赵六");
        ((EditText) add.findViewById(R.id.etPhone)).setText("13912345678");
        ((EditText) add.findViewById(R.id.etIDCard)).setText("11010519491231002");
        // A 17-character ID number keeps confirm disabled, so the length rule applies while
        // typing.
        assertFalse(add.findViewById(R.id.btnConfirm).isEnabled());
        // the right length but a wrong check digit, then a wrong phone prefix
        ((EditText) add.findViewById(R.id.etIDCard)).setText("110105194912310021");
        add.findViewById(R.id.btnConfirm).performClick();
        // An 18-character number with a wrong check digit passes the length rule but fails on
        // confirm with the check error dialog. The dialog is dismissed before the next attempt.
        Await.until(() -> add.getSupportFragmentManager().findFragmentByTag("checkErrorDialog") != null);
        ((CustomDialog) add.getSupportFragmentManager().findFragmentByTag("checkErrorDialog")).dismissAllowingStateLoss();
        ((EditText) add.findViewById(R.id.etIDCard)).setText("11010519491231002X");
        ((EditText) add.findViewById(R.id.etPhone)).setText("12912345678");
        add.findViewById(R.id.btnConfirm).performClick();
        // A valid ID with a phone starting 12 is refused, and the form stays open.
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.etPhone)).setText("13912345678");
        add.findViewById(R.id.btnConfirm).performClick();
        // The form finishes only once both checks pass.
        Await.until(add::isFinishing);

        // the open list takes the new booker and drops its empty view
        RecyclerView rv = filled(list, R.id.rvBookerManager);
        // The list that was already open picked up the new booker without being reopened.
        assertEquals(View.GONE, list.findViewById(R.id.icEmptyView).getVisibility());
        assertEquals("赵六", rowText(rv, 0, R.id.tvBookerName));
        List<BookerSelectEvent> selected = new ArrayList<>();
        // Subscribes before the tap; the event must arrive during the click, since the size is
        // checked right after it.
        RxBus.getDefault().toObserverable(BookerSelectEvent.class).subscribe(selected::add);
        rv.getChildAt(0).findViewById(R.id.container).performClick();
        assertEquals(1, selected.size());
        assertTrue(selected.get(0).isSelect());
    }

    @Test
    public void ratingNeedsStarsAndAPaidOrder() throws Exception {
        // Creates an order on the server for the signed-in user and keeps its id for the rating
        // page's address.
        long orderId = SignedIn.call("POST", "front/flower_reserve/order/create", new JSONObject().put("packageId", 1).put("packageCount", 1))
                .getJSONObject("data").getLong("id");
        EvaluatePrivilegeActivity rate = Await.open("Black://third/evaluatePrivilege?orderId=" + orderId + "&orderType=19", EvaluatePrivilegeActivity.class);
        rate.findViewById(R.id.btnSubmit).performClick();
        // Submitting without a star is refused with a toast.
        assertEquals("请为特权评个分吧", ShadowToast.getTextOfLatestToast());
        rate.findViewById(R.id.tvStar4).performClick();
        ((EditText) rate.findViewById(R.id.etEvaluate)).setText("很好");
        // The counter shows characters typed over the limit of 200.
        assertEquals("2/200", text(rate, R.id.tvEvaluateNum));
        rate.findViewById(R.id.btnSubmit).performClick();
        // With a star and text, the server still refuses an unpaid order, and the page stays open.
        Await.until(() -> "订单完成后才能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rate.isFinishing());
        // once paid (only test code pays), the same rating goes through to the success page
        SignedIn.call("POST", "front/flower_reserve/order/request_pay", new JSONObject().put("orderId", orderId).put("payChannel", "ALIPAY_APP"));
        // Requesting payment and then calling the test pay endpoint marks the order paid, so the
        // same submit now succeeds.
        SignedIn.call("POST", "test/pay", new JSONObject().put("orderId", orderId));
        rate.findViewById(R.id.btnSubmit).performClick();
        Await.until(rate::isFinishing);
        EvaluateSuccessActivity done = Await.started(EvaluateSuccessActivity.class);
        assertEquals("评分", text(done, R.id.tv_TitleName));
    }
}
