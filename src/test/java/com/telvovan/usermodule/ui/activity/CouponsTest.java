/*
 * Robolectric tests that drive the coupon screens against a live server reached through
 * RetrofitUtils, plus one test that binds CouponListAdapter rows directly. Most tests pick a
 * device id with device, sign in a fresh mobile number with loggedIn, open a screen by its route
 * address with open, and then poll with until because every list loads asynchronously. Started
 * activities are read back either as objects through started or as class names through
 * nextStartedClass. The After hook signs out so that each test begins without a token.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.loggedIn;
import static com.telvovan.usermodule.UserTestSupport.newMobile;
import static com.telvovan.usermodule.UserTestSupport.nextStartedClass;
import static com.telvovan.usermodule.UserTestSupport.nextStartedClass;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovan.blackcard.ui.activity.MainActivity;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.OrdersTestSupport;
import com.telvovan.usermodule.R;
import com.telvovan.usermodule.model.CouponDetailVo;
import com.telvovan.usermodule.net.IUserModuleServerApi;
import com.telvovan.usermodule.ui.adapter.CouponListAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My coupons (three tabs), redeeming a code, choosing a coupon for an order; availability and expiry labels. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @After
    public void logOut() {
        // Runs after every test, pass or fail, so the next test's loggedIn or login call begins
        // signed out.
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    /**
     * Takes the pager child by its index, where 0 is the unused tab. getChildAt returns null for a
     * page that has not been laid out, and that null fails on the next call.
     */
    private static RecyclerView page(CouponActivity coupons, int tab) {
        ViewPager pager = coupons.findViewById(R.id.vpCoupon);
        return pager.getChildAt(tab).findViewById(R.id.rvCoupon);
    }

    /**
     * The cast requires id to name a TextView or a subclass in that row; any other view type
     * throws ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myCouponsShowTheWelcomeCouponUnusedAndTappingItGoesToTheHomePage() {
        device("phone-coupon");
        loggedIn(newMobile(), "secret1");
        CouponActivity coupons = open("Black://user/couponList", CouponActivity.class);
        RecyclerView unused = page(coupons, 0);
        // A fresh account holds only its welcome coupon, so the wait ends once exactly one row is
        // laid out.
        until(() -> unused.getChildCount() == 1);
        assertEquals("新人 20 元券", text(unused.getChildAt(0), R.id.tvCouponName));
        assertEquals("满减券", text(unused.getChildAt(0), R.id.tvCouponType));
        ViewPager pager = coupons.findViewById(R.id.vpCoupon);
        // The used tab (index 1) shows its empty view rather than rows, because nothing has been
        // spent yet.
        until(() -> pager.getChildAt(1).findViewById(R.id.icEmptyView).getVisibility() == View.VISIBLE);
        assertEquals("已使用", ((TabLayout) coupons.findViewById(R.id.tabCoupon)).getTabAt(1).getText());

        // A coupon with no product limit sends the user to the main page; nextStartedClass reports
        // the next activity that was started.
        unused.getChildAt(0).findViewById(R.id.clCoupon).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void redeemingATenCharacterCodeAddsTheCouponToTheUnusedTab() {
        device("phone-coupon");
        loggedIn(newMobile(), "secret1");
        CouponActivity coupons = open("Black://user/couponList", CouponActivity.class);
        RecyclerView unused = page(coupons, 0);
        until(() -> unused.getChildCount() == 1);

        // The title bar's right action opens the redeem page.
        coupons.findViewById(R.id.tv_Right).performClick();
        AddCouponActivity add = started(AddCouponActivity.class);
        EditText code = add.findViewById(R.id.etCoupon);
        // The eight-character code must leave the add button disabled; the ten-character code on
        // the next lines is the one that enables it.
        code.setText("TRAVEL50");
        assertFalse(add.findViewById(R.id.btnAdd).isEnabled());
        code.setText("TRAVEL5000");
        add.findViewById(R.id.btnAdd).performClick();
        // The add page closes itself on success, and the unused tab then refetches: two rows, with
        // the new coupon first.
        until(add::isFinishing);
        until(() -> unused.getChildCount() == 2);
        assertEquals("50 元出行券", text(unused.getChildAt(0), R.id.tvCouponName));
        // a coupon limited to some products opens the page where it is used
        unused.getChildAt(0).findViewById(R.id.clCoupon).performClick();
        // The target is compared by its fully qualified class name.
        assertEquals("com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity", nextStartedClass());
    }

    @Test
    public void choosingACouponForAnOrderOffersOnlyTheOnesThatFitTheProductAndAmount() throws Exception {
        device("phone-coupon");
        loggedIn(newMobile(), "secret1");
        // Adds the travel coupon straight through the API and blocks for the first response, so
        // the coupon exists before the selection page loads.
        RetrofitUtils.createService(IUserModuleServerApi.class).addCoupon("TRAVEL5000").toBlocking().first();
        // The first open passes no selected code. The second open, below, passes the chosen code,
        // and that marks the chosen row.
        SelectCouponActivity select = open("Black://user/selectCouponList?productSpecCode=FL_19_1&productSpecCount=1&selectCouponCode=",
                SelectCouponActivity.class);
        ViewPager pager = select.findViewById(R.id.vpCoupon);
        RecyclerView usable = pager.getChildAt(0).findViewById(R.id.rvCoupon);
        RecyclerView unusable = pager.getChildAt(1).findViewById(R.id.rvCoupon);
        // Tab 0 lists coupons that fit product FL_19_1 with count 1, and tab 1 lists those that do
        // not; the travel coupon lands in tab 1.
        until(() -> usable.getChildCount() == 1 && unusable.getChildCount() == 1);
        assertEquals("新人 20 元券", text(usable.getChildAt(0), R.id.tvCouponName));
        assertEquals("50 元出行券", text(unusable.getChildAt(0), R.id.tvCouponName));

        // Tapping a row selects it. The back arrow then finishes the page with a result intent
        // that carries the coupon as JSON under couponJson.
        usable.getChildAt(0).findViewById(R.id.clCoupon).performClick();
        select.findViewById(R.id.iv_Left).performClick();
        assertTrue(select.isFinishing());
        JSONObject chosen = new JSONObject(shadowOf(select).getResultIntent().getStringExtra("couponJson"));
        assertEquals("新人 20 元券", chosen.getString("couponName"));

        SelectCouponActivity none = open("Black://user/selectCouponList?productSpecCode=FL_19_1&productSpecCount=1&selectCouponCode="
                + chosen.getString("couponCode"), SelectCouponActivity.class);
        RecyclerView again = ((ViewPager) none.findViewById(R.id.vpCoupon)).getChildAt(0).findViewById(R.id.rvCoupon);
        until(() -> again.getChildCount() == 1);
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.ivSelected).getVisibility());
        // The no-coupon button finishes with a result intent that has no couponJson extra, which
        // clears the choice.
        none.findViewById(R.id.btnNoCoupon).performClick();
        assertNull(shadowOf(none).getResultIntent().getStringExtra("couponJson"));
    }

    /**
     * Sends a synthetic down, move, up gesture at x = 100, at times 0, 10 and 20 ms, from fromY to
     * toY. A toY below fromY pulls up, which loads more; a toY above fromY pulls down, which
     * refreshes.
     */
    private static void drag(PtrFrameLayout frame, float fromY, float toY) {
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageAndPullingDownReloadsTheFirst() throws Exception {
        device("phone-coupon");
        loggedIn(newMobile(), "secret1");
        // A test endpoint grants 11 more coupons with id 2. With the welcome coupon that makes 12,
        // which is more than the first page of 10 holds.
        OrdersTestSupport.call("POST", "test/coupons", new JSONObject().put("couponId", 2).put("count", 11));
        CouponActivity coupons = open("Black://user/couponList", CouponActivity.class);
        RecyclerView unused = page(coupons, 0);
        PtrFrameLayout frame = ((ViewPager) coupons.findViewById(R.id.vpCoupon)).getChildAt(0).findViewById(R.id.ptrFrame);
        until(() -> unused.getAdapter().getItemCount() == 10);

        unused.scrollToPosition(9);
        // The list must be at its bottom, or the upward drag would scroll the list instead of
        // reaching the frame's load-more.
        until(() -> !unused.canScrollVertically(1));
        drag(frame, 400, -600);
        // The second page adds the remaining 2, giving 12. The wait also covers the frame leaving
        // its refreshing state, so the next gesture is not swallowed.
        until(() -> unused.getAdapter().getItemCount() == 12 && !frame.isRefreshing());

        unused.scrollToPosition(0);
        until(() -> !unused.canScrollVertically(-1));
        // A pull down from the top reloads the first page and replaces the list, so the count
        // falls from 12 back to 10.
        drag(frame, 10, 1000);
        until(() -> unused.getAdapter().getItemCount() == 10 && !frame.isRefreshing());
    }

    /**
     * Gson's fromJson(String) reads leniently, so the unquoted keys and single quotes parse.
     * couponCode is "C" plus validDays, so coupon(0, 1, 2) gets code C2, which matches the
     * preselected code used below.
     */
    private static CouponDetailVo coupon(int status, int available, int validDays) {
        return new Gson().fromJson("{id: 1, couponName: 'c', couponStatus: " + status + ", availableStatus: " + available
                + ", validDays: " + validDays + ", preferentialType: 2, couponCode: 'C" + validDays + "', couponDesc: 'd'}", CouponDetailVo.class);
    }

    /**
     * Creates and binds a holder outside any RecyclerView; the FrameLayout parent only supplies
     * layout params for inflation. The returned view shows what onBind produced for that position.
     */
    private static View bound(CouponListAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void expiryLabelsCoverTheLastThreeDaysAndAvailabilityDependsOnTheMode() {
        device("phone-coupon");
        CouponListAdapter list = new CouponListAdapter(RuntimeEnvironment.getApplication());
        // The first four coupons differ only in validDays (1 to 4). The fifth has status 2, which
        // is the expired case.
        list.refreshDatas(Arrays.asList(coupon(0, 0, 1), coupon(0, 0, 2), coupon(0, 0, 3), coupon(0, 0, 4), coupon(2, 1, 2)));
        // Traced labels: validDays 1 gives 今日到期, 2 gives 明日到期, 3 gives 3天到期, and 4 hides the label
        // entirely.
        assertEquals("今日到期", text(bound(list, 0), R.id.tvTimeTip));
        assertEquals("明日到期", text(bound(list, 1), R.id.tvTimeTip));
        assertEquals("3天到期", text(bound(list, 2), R.id.tvTimeTip));
        assertEquals(View.GONE, bound(list, 3).findViewById(R.id.tvTimeTip).getVisibility());
        // an expired coupon takes the unusable row with the expired mark, whatever its availability
        assertNull(bound(list, 4).findViewById(R.id.tvTimeTip));
        assertEquals(View.VISIBLE, bound(list, 4).findViewById(R.id.ivRight).getVisibility());

        // choosing for an order goes by availability alone
        CouponListAdapter select = new CouponListAdapter(RuntimeEnvironment.getApplication(), true, "C2");
        select.refreshDatas(Arrays.asList(coupon(0, 0, 1), coupon(0, 1, 2)));
        // With availableStatus 0 the row is the unusable kind, with no time tip and a hidden
        // ivRight. The row with availableStatus 1 and code C2 shows the selected mark.
        assertNull(bound(select, 0).findViewById(R.id.tvTimeTip));
        assertEquals(View.GONE, bound(select, 0).findViewById(R.id.ivRight).getVisibility());
        assertEquals(View.VISIBLE, bound(select, 1).findViewById(R.id.ivSelected).getVisibility());
    }
}
