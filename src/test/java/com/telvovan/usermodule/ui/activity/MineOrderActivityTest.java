/*
 * Robolectric test of the "my orders" page for flower and hotel orders. It creates orders through
 * the support helpers, opens the page by its route and drives it through the scroll view, the
 * pull-to-load frame, the row buttons, the confirm dialog and the title popup. The helpers here
 * read row text, find the shown dialog, press its right button and fake a finger drag. confirm is
 * package-visible, so OrderDetailsTest cancels through the same dialog step.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.OrdersTestSupport.pay;
import static com.telvovan.usermodule.OrdersTestSupport.place;
import static com.telvovan.usermodule.OrdersTestSupport.signedIn;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.libcore.model.SimplePayBean;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.libcore.view.CustomDialog;
import com.telvovan.usermodule.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders: one list for the categories, its popup, pull to load more, and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class MineOrderActivityTest {

    @After
    public void logOut() {
        // Runs after every test, so the token that signedIn stored does not carry into the next
        // test of the class.
        SpfKey.setToken(RuntimeEnvironment.getApplication(), "");
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the row lacks it.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the right button of the dialog the page shows. */
    static void confirm(android.support.v4.app.FragmentActivity page) {
        // The dialog is added as a fragment and may not be attached when the click that opens it
        // returns, so this waits before pressing the right button.
        until(() -> dialog(page) != null);
        dialog(page).getRightButton().performClick();
    }

    private static CustomDialog dialog(android.support.v4.app.FragmentActivity page) {
        // Returns the first CustomDialog that is currently added. Fragments still listed but not
        // added are skipped, and null means no dialog is showing.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomDialog && f.isAdded()) return (CustomDialog) f;
        }
        return null;
    }

    /** A drag on the view from one height to another, as a finger does. */
    private static void drag(View view, float fromY, float toY) {
        // All three events share one down time, t. The move and up events follow 10 and 20 ms
        // later at a fixed x of 100, so only the height changes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pagesThroughACategoryPicksAnotherInThePopupAndCancelsDeletesAndPaysRows() throws Exception {
        signedIn();
        // Eleven flower orders, one more than the ten rows the first page shows, so the list has
        // two pages: 10 rows, then 1.
        for (int i = 0; i < 11; i++) {
            place(19, null);
        }
        // One paid hotel order with stay dates. It becomes the single row of the hotel category
        // checked below.
        pay(place(1, new JSONObject().put("beginDate", "2030-01-01 14:00:00").put("endDate", "2030-01-02 12:00:00")));

        MineOrderActivity page = open("Black://user/mineorder?orderType=19&isGotoMain=false", MineOrderActivity.class);
        RecyclerView list = page.findViewById(R.id.rvOrder);
        PtrFrameLayout ptr = page.findViewById(R.id.ptrFrame);
        until(() -> list.getAdapter().getItemCount() == 10);
        // While another page remains, the frame allows both pull directions; after the last page
        // it drops to refresh only.
        assertEquals(PtrFrameLayout.Mode.BOTH, ptr.getMode());
        // a full page: pulling up at its end loads page 2, the last one
        page.findViewById(R.id.svOrder).scrollTo(0, 100000);
        // Moves 700 px upward, from 800 to 100, which is a pull-up at the list end.
        drag(ptr, 800, 100);
        until(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(PtrFrameLayout.Mode.REFRESH, ptr.getMode());

        // an unpaid row: cancel it, then delete it; continue paying another
        View row = list.getChildAt(0);
        assertEquals("待支付", text(row, R.id.tvStatus));
        assertEquals("取消订单", text(row, R.id.btnLeft));
        row.findViewById(R.id.btnLeft).performClick();
        confirm(page);
        // A cancelled row stays in the list with its new status, and only then shows the delete
        // button.
        until(() -> "订单取消".equals(text(list.getChildAt(0), R.id.tvStatus)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnDel).getVisibility());
        list.getChildAt(0).findViewById(R.id.btnDel).performClick();
        confirm(page);
        // Deleting removes the row, so the count falls from 11 to 10.
        until(() -> list.getAdapter().getItemCount() == 10);
        list.getChildAt(0).findViewById(R.id.btnRight).performClick();
        // The cashier start is read without waiting, so the continue-pay click must start it
        // synchronously.
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(19, ((SimplePayBean) checkout.getSerializableExtra("simplePayInfo")).getOrderType());

        // the title opens the category popup; "星级酒店" lists the hotel order
        TextView title = page.findViewById(R.id.icTitleView).findViewById(R.id.tv_TitleName);
        assertEquals("鲜花预订", title.getText().toString());
        title.performClick();
        assertTrue(page.getPopupWindow().isShowing());
        ViewGroup privileges = page.getPopupWindow().getContentView().findViewById(R.id.flPrivilege);
        // Index 2 of the popup's privilege container is the hotel category.
        privileges.getChildAt(2).performClick();
        assertEquals("星级酒店", title.getText().toString());
        RecyclerView hotels = page.findViewById(R.id.rvOrder);
        // Both counts are needed: the adapter may hold the row before the RecyclerView has laid
        // out a child view for getChildAt(0).
        until(() -> hotels.getAdapter().getItemCount() == 1 && hotels.getChildCount() == 1);
        // a hotel booking paid offline waits for the user's confirmation; once confirmed, a cancel asks the server first
        View hotelRow = hotels.getChildAt(0);
        assertEquals("待确认", text(hotelRow, R.id.tvStatus));
        assertEquals("确认", text(hotelRow, R.id.btnRight));
        hotelRow.findViewById(R.id.btnRight).performClick();
        until(() -> "预订成功".equals(text(hotels.getChildAt(0), R.id.tvStatus)));
        hotels.getChildAt(0).findViewById(R.id.btnLeft).performClick();
        until(() -> dialog(page) != null);
        // The cancel dialog's text is compared with the string resource, not with a literal, so it
        // follows the resource's text.
        assertEquals(page.getString(R.string.cancel_order_before_11), dialog(page).getContent().toString());
        confirm(page);
        // After the confirmed cancel the row shows 取消处理中 rather than a cancelled status.
        until(() -> "取消处理中".equals(text(hotels.getChildAt(0), R.id.tvStatus)));
    }
}
