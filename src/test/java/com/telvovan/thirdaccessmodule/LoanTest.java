/*
 * Tests the credit-loan flow against the server that SignedIn calls, through the app's own pages.
 * Each test starts from a fresh account, which has passed real-name authorization and then applied
 * for the loan from its privilege introduction; setup keeps the loan uid that the app stores after
 * the authorize dialog is confirmed. The tests use that uid to open the repayment list and the
 * change records, and openFirstBill gives them a shared path into the first bill's detail page.
 * Teardown clears the token, auth key and loan uid so that the next test starts signed out.
 */
package com.telvovan.thirdaccessmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvovan.blackcard.Await;
import com.telvovan.commonplugin.UserManagerKey;
import com.telvovan.commonplugin.utils.SpfUtils;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.view.CustomDialog;
import com.telvovan.thirdaccessmodule.ui.activity.ChangeRecordListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity;
import com.telvovan.thirdaccessmodule.ui.activity.RepaymentDetailActivity;
import com.telvovan.thirdaccessmodule.ui.activity.RepaymentListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.RepaymentRepaySuccessActivity;
import com.telvovan.thirdaccessmodule.ui.dialog.RepaymentPayDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The credit loan: authorized from its introduction, records, bill detail and its sums, the repay dialog (billing), change records. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    private Application app;
    private String uid;

    @Before
    public void signUpWithRealNameAndAuthorizeTheLoan() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.signUp(app);
        // Real name must be authorized before the loan is applied for; SignedIn.call throws an
        // AssertionError unless the reply's code is 0, so a rejected authorization stops setup
        // here.
        SignedIn.call("POST", "front/realname/authorize", new JSONObject()
                .put("realName", RsaUtil.Companion.getPublicEncrypt("张三", app))
                .put("idNumber", RsaUtil.Companion.getPublicEncrypt("11010519491231002X", app)));
        // Clearing the stored uid means the wait below can end only on the uid written by this
        // run's authorization, not on one left in preferences.
        SpfUtils.getInstance().put(UserManagerKey.creditLoanUidKey, "");
        PrivilegeIntroduceActivity intro = Await.open("Black://third/privilegeIntroduce?type=BLACK_CREDIT", PrivilegeIntroduceActivity.class);
        assertEquals("信用金", ((TextView) intro.findViewById(R.id.tv_TitleName)).getText().toString());
        intro.findViewById(R.id.btnApply).performClick();
        // The confirm step is a CustomDialog fragment tagged "authorizeDialog"; its right button
        // is clicked only once the fragment exists.
        Await.until(() -> intro.getSupportFragmentManager().findFragmentByTag("authorizeDialog") != null);
        ((CustomDialog) intro.getSupportFragmentManager().findFragmentByTag("authorizeDialog")).getRightButton().performClick();
        Await.until(() -> !SpfUtils.getInstance().getString(UserManagerKey.creditLoanUidKey, "").isEmpty());
        // Kept in a field so that every test can open the repayment list and the change records
        // for this account's loan.
        uid = SpfUtils.getInstance().getString(UserManagerKey.creditLoanUidKey, "");
        // the authorized loan opens the lender's page (taken here, so no test sees it later)
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").endsWith("duomi/preload.html?channel=12"));
    }

    @After
    public void signOut() {
        SignedIn.signOut(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the repayment list for uid and waits for exactly two rows. It clicks the first row's
     * content and waits for the detail page to start. It returns only once the amount text is
     * non-empty, so amount() never parses an empty label.
     */
    private RepaymentDetailActivity openFirstBill() {
        RepaymentListActivity list = Await.open("Black://third/repaymentlist?uid=" + uid, RepaymentListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvRepayment);
        Await.until(() -> rv.getChildCount() == 2);
        rv.getChildAt(0).findViewById(R.id.rlContent).performClick();
        RepaymentDetailActivity detail = Await.started(RepaymentDetailActivity.class);
        Await.until(() -> ((TextView) detail.findViewById(R.id.tv_repayemnt_amount)).getText().length() > 0);
        return detail;
    }

    /**
     * Strips the "待支付 " prefix and the "元" suffix before parsing; for example "待支付 1045.25元" gives
     * 1045.25. Any other wording makes parseDouble throw NumberFormatException.
     */
    private static double amount(RepaymentDetailActivity detail) {
        String text = ((TextView) detail.findViewById(R.id.tv_repayemnt_amount)).getText().toString();
        return Double.parseDouble(text.replace("待支付 ", "").replace("元", ""));
    }

    @Test
    public void billDetailQuotesTheFirstDueTermOrAllTermsLeft() {
        RepaymentDetailActivity detail = openFirstBill();
        RecyclerView plans = detail.findViewById(R.id.rvRepayment);
        // The first bill has three repayment terms, one row each.
        assertEquals(3, plans.getChildCount());
        double first = amount(detail);
        // Switches the quote from the first due term to all the terms left; the wait passes only
        // once the amount has grown past the first quote.
        detail.findViewById(R.id.tvRepaymentChange).performClick();
        Await.until(() -> amount(detail) > first);
        String due = ((TextView) detail.findViewById(R.id.tvNeedRepay)).getText().toString().replace("元", "");
        // Once switched, the amount to pay must equal tvNeedRepay within 0.001. Both are read as
        // doubles, so a difference of rounding alone still passes.
        assertEquals(Double.parseDouble(due), amount(detail), 0.001);
        // a term's breakdown
        plans.getChildAt(1).findViewById(R.id.iv_bank_warn).performClick();
        Await.until(() -> detail.getSupportFragmentManager().findFragmentByTag("repayInfoDialog") != null);
        DialogFragment info = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("repayInfoDialog");
        // Row index 1 is the second of three terms, so its breakdown dialog is titled "第2/3期".
        assertEquals("第2/3期", ((TextView) info.getView().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void repayingSignsTheDeductionAgreementFirstAndStaysUnpaid() throws Exception {
        RepaymentDetailActivity detail = openFirstBill();
        detail.findViewById(R.id.tv_submit).performClick();
        Await.until(() -> detail.getSupportFragmentManager().findFragmentByTag("repaymentPayDialog") != null);
        DialogFragment pay = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("repaymentPayDialog");
        // The pay dialog offers the account's bank card, whose number ends in 0001.
        assertTrue(((TextView) pay.getView().findViewById(R.id.tv_bank_name)).getText().toString().endsWith("0001"));
        View submit = pay.getView().findViewById(R.id.btn_submit);
        submit.performClick();
        // not signed yet: the lender's agreement page opens with the form it posts
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the agreement prompt starts the signing page for a result under
        // RepaymentPayDialog.SignRequestCode; peek leaves the intent queued for the get below.
        Await.until(() -> shadowOf(detail).peekNextStartedActivityForResult().requestCode == RepaymentPayDialog.SignRequestCode);
        ShadowActivity.IntentForResult sign = shadowOf(detail).getNextStartedActivityForResult();
        // Submit stays disabled while the signing page is open, and only the RESULT_OK delivered
        // below enables it again.
        assertFalse(submit.isEnabled());
        // Posts the page's form to its url, as the web page would, so the server records the
        // agreement before the result comes back.
        SignedIn.post(sign.intent.getStringExtra("url"), sign.intent.getStringExtra("postData"));
        shadowOf(detail).receiveResult(sign.intent, Activity.RESULT_OK, null);
        assertTrue(submit.isEnabled());
        // signed: the bank deduction is asked for and stays unpaid (billing; only test code pays)
        submit.performClick();
        // The deduction failure is shown in the pay dialog's own child fragment manager under
        // "errorDialog", not in the activity's.
        Await.until(() -> pay.getChildFragmentManager().findFragmentByTag("errorDialog") != null);
        CustomDialog error = (CustomDialog) pay.getChildFragmentManager().findFragmentByTag("errorDialog");
        assertEquals("银行扣款未成功，请稍后再试", error.getContent().toString());
        // no success page after the signing page
        assertTrue(sign.intent.filterEquals(shadowOf(app).peekNextStartedActivity()));
    }

    @Test
    public void successPageAndLenderChangeRecords() {
        // The success page formats repayMoney to two decimals: 2090.5 is shown as "2090.50".
        RepaymentRepaySuccessActivity done = Await.open("Black://third/repaysuccess?repayMoney=2090.5", RepaymentRepaySuccessActivity.class);
        assertEquals("支付金额：2090.50", ((TextView) done.findViewById(R.id.tvPayMoney)).getText().toString());
        RepaymentDetailActivity detail = openFirstBill();
        // The bill detail exposes loanno, which the change-record page needs together with uid.
        ChangeRecordListActivity records = Await.open("Black://third/changeRecordList?uid=" + uid + "&loanNo=" + detail.loanno, ChangeRecordListActivity.class);
        RecyclerView rv = records.findViewById(R.id.rvChangeRecord);
        Await.until(() -> rv.getChildCount() == 1);
        // The single record states that the loan was paid out to the card ending in 0001.
        assertEquals("借款已放款至尾号 0001 的银行卡", ((TextView) rv.getChildAt(0).findViewById(R.id.tvChangeContent)).getText().toString());
    }
}
