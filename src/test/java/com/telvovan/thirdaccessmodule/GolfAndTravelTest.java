/*
 * Covers golf booking and the custom travel form against the server. Before each test it signs up
 * a user with a real-name record whose name and ID number are encrypted with the app's public key,
 * and it signs out after. bookingForm opens the store list, taps the first store and waits for the
 * form to prefill the user's 18-character ID number. pickDateAndTime then sets the date and time
 * through the platform picker dialogs. The travel test fills its own wheel pickers and checks the
 * protocol and budget rules before the order confirm page is started.
 */
package com.telvovan.thirdaccessmodule;

import static com.telvovan.thirdaccessmodule.ThirdListsTest.filled;
import static com.telvovan.thirdaccessmodule.ThirdListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.telvovan.blackcard.Await;
import com.telvovan.libcore.model.OrderConfirmBean;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.view.CustomDialog;
import com.telvovan.thirdaccessmodule.ui.activity.BlackCustomTravelActivity;
import com.telvovan.thirdaccessmodule.ui.activity.EditGolfInfoActivity;
import com.telvovan.thirdaccessmodule.ui.activity.GolfListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.OrderGolfSuccessActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Golf stores, the booking form and its limits; the custom travel form with its pickers and budget rule. */
@RunWith(RobolectricTestRunner.class)
public class GolfAndTravelTest {
    /**
     * Used by the travel test, which reads the next started activity from the application.
     */
    private Application app;

    @Before
    public void signUpWithRealName() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.signUp(app);
        // The booking form prefills its name and ID number from this real-name record.
        SignedIn.call("POST", "front/realname/authorize", new JSONObject()
                .put("realName", RsaUtil.Companion.getPublicEncrypt("王五", app))
                .put("idNumber", RsaUtil.Companion.getPublicEncrypt("11010519491231002X", app)));
    }

    @After
    public void signOut() {
        SignedIn.signOut(RuntimeEnvironment.getApplication());
    }

    private EditGolfInfoActivity bookingForm() {
        GolfListActivity golf = Await.open("Black://third/golfList", GolfListActivity.class);
        filled(golf, R.id.rvGolf).getChildAt(0).findViewById(R.id.cslMain).performClick();
        EditGolfInfoActivity form = Await.started(EditGolfInfoActivity.class);
        // The ID field is filled after loading, so waiting for 18 characters means the prefill is
        // done before any field is changed.
        Await.until(() -> text(form, R.id.etIDCard).length() == 18);
        return form;
    }

    /**
     * Sets the date daysFromNow days from today and the time to 09:30. The main looper is drained
     * after each dialog, so the form applies the choice before the next click.
     */
    private static void pickDateAndTime(EditGolfInfoActivity form, int daysFromNow) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromNow);
        form.findViewById(R.id.tvOrderDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero based, as DatePickerDialog also expects, so the month is passed
        // unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.tvOrderTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void golfStoreBookedThroughTheForm() {
        EditGolfInfoActivity form = bookingForm();
        assertEquals("京北国际高尔夫俱乐部", text(form, R.id.tvShopName));
        assertEquals("王五", text(form, R.id.etName));
        ((EditText) form.findViewById(R.id.etOrderNum)).setText("2");
        ((EditText) form.findViewById(R.id.etOrderTimes)).setText("1");
        pickDateAndTime(form, 1);
        // The chosen 9:30 is shown with seconds, as 09:30:00.
        assertEquals("09:30:00", text(form, R.id.tvOrderTime));
        form.findViewById(R.id.btnSubmit).performClick();
        // Submit first shows an order info dialog; its right button places the booking.
        Await.until(() -> form.getSupportFragmentManager().findFragmentByTag("orderInfoDialog") != null);
        ((CustomDialog) form.getSupportFragmentManager().findFragmentByTag("orderInfoDialog")).getRightButton().performClick();
        Await.until(form::isFinishing);
        OrderGolfSuccessActivity booked = Await.started(OrderGolfSuccessActivity.class);
        assertEquals("预订成功", text(booked, R.id.tv_TitleName));
    }

    @Test
    public void golfFormLimits() {
        EditGolfInfoActivity form = bookingForm();
        EditText phone = form.findViewById(R.id.etPhone);
        EditText id = form.findViewById(R.id.etIDCard);
        ((EditText) form.findViewById(R.id.etOrderNum)).setText("0");
        ((EditText) form.findViewById(R.id.etOrderTimes)).setText("1");
        // A past date and a count of 0 are set deliberately. The button still enables, so these
        // values are checked only on submit.
        pickDateAndTime(form, -1);
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
        phone.setText("1391234567");
        // A 10-digit phone disables submit.
        assertFalse(form.findViewById(R.id.btnSubmit).isEnabled());
        phone.setText("13912345678");
        id.setText("11010519491231002");
        // A 17-character ID disables submit, while the 15-character ID below enables it again, so
        // both 15 and 18 characters pass the typing check.
        assertFalse(form.findViewById(R.id.btnSubmit).isEnabled());
        id.setText("110105491231002");
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
        form.findViewById(R.id.btnSubmit).performClick();
        // The bad count is reported first, before the date is looked at.
        assertEquals("预订人数输入格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etOrderNum)).setText("2");
        form.findViewById(R.id.btnSubmit).performClick();
        // With the count corrected, the past date is the next thing refused.
        assertEquals("预订时间应大于当前时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customTravelFormWithItsPickersAndBudgetRule() {
        BlackCustomTravelActivity travel = Await.open("Black://third/customTravel", BlackCustomTravelActivity.class);
        // Waits for the prefilled 11-digit phone before using the pickers.
        Await.until(() -> text(travel, R.id.et_phone).length() == 11);
        travel.findViewById(R.id.tv_contact_time).performClick();
        idle();
        // Both pickers appear as a dialog fragment under the same tag, so each lookup finds the
        // one just opened.
        DialogFragment contact = (DialogFragment) travel.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment");
        // Confirming the contact picker without a choice keeps its first option.
        contact.getView().findViewById(R.id.tvRight).performClick();
        assertEquals("周一至周五 09:00-17:30", text(travel, R.id.tv_contact_time));
        travel.findViewById(R.id.tv_travel_time).performClick();
        idle();
        DialogFragment date = (DialogFragment) travel.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment");
        android.view.ViewGroup wheels = date.getView().findViewById(R.id.llWheels);
        // year, then month, then day: each choice refills the wheels after it
        ((ListView) wheels.getChildAt(0)).performItemClick(wheels.getChildAt(0), 1, 1);
        ((ListView) wheels.getChildAt(1)).performItemClick(wheels.getChildAt(1), 1, 1);
        // After year position 1 and month position 1 are chosen, the day wheel holds 29 entries
        // for that month.
        assertEquals(29, ((ListView) wheels.getChildAt(2)).getAdapter().getCount());
        ((ListView) wheels.getChildAt(2)).performItemClick(wheels.getChildAt(2), 0, 0);
        date.getView().findViewById(R.id.tvRight).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 1);
        // The expected year is tomorrow's year plus one. The addition happens before the text is
        // appended, so a year Y reads as Y+1 in the label.
        assertEquals(next.get(Calendar.YEAR) + 1 + "年2月1日", text(travel, R.id.tv_travel_time));
        ((EditText) travel.findViewById(R.id.et_name)).setText("王五");
        ((EditText) travel.findViewById(R.id.et_travel_space)).setText("5");
        ((EditText) travel.findViewById(R.id.et_start_city)).setText("北京");
        ((EditText) travel.findViewById(R.id.et_dest_city)).setText("三亚");
        ((EditText) travel.findViewById(R.id.et_num_people)).setText("2");
        ((EditText) travel.findViewById(R.id.et_per_budget)).setText("99");
        travel.findViewById(R.id.iv_submit).performClick();
        // Submit is refused until the protocol box is ticked, even with every field filled.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        travel.findViewById(R.id.iv_protocol_select).performClick();
        travel.findViewById(R.id.iv_submit).performClick();
        // A budget of 99 per person is below the minimum of 100.
        assertEquals("人均预算不能低于100元/人", ShadowToast.getTextOfLatestToast());
        ((EditText) travel.findViewById(R.id.et_per_budget)).setText("100");
        travel.findViewById(R.id.iv_submit).performClick();
        Intent confirm = shadowOf(app).getNextStartedActivity();
        // At 100, the confirm page is started with order type 3 in its confirm bean.
        assertEquals(3, ((OrderConfirmBean) confirm.getSerializableExtra("confirm_bean")).getOrderType());
    }
}
