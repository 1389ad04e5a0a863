/*
 * Runs the account screens of the user module against the test server under Robolectric. Each test
 * registers a new account with UserTestSupport.loggedIn on a device id, opens a page by router URI
 * and picks up each page the app starts next with started(). Server answers arrive asynchronously,
 * so each step that waits on the server polls with until() while the main looper runs, and SMS
 * codes and captchas are read back from the server log. Password outcomes are confirmed by a
 * separate sign-in call, and logOut clears the stored token after each test so the next one does
 * not start signed in.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.captchaAfter;
import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.logLines;
import static com.telvovan.usermodule.UserTestSupport.loggedIn;
import static com.telvovan.usermodule.UserTestSupport.newMobile;
import static com.telvovan.usermodule.UserTestSupport.nextStartedClass;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.sms;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.view.ItemArrowRightView;
import com.telvovan.usermodule.R;
import com.telvovan.usermodule.model.SigninReq;
import com.telvovan.usermodule.net.IUserModuleServerApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgot, reset and change password, the result pages, bound phone, settings, about, token expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @After
    public void logOut() {
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    /**
     * Signs in straight through the API, encrypting the password with RsaUtil as the login request
     * expects; it returns true only when the reply carries data.
     */
    private static boolean signsIn(Application app, String account, String password) {
        return RetrofitUtils.createService(IUserModuleServerApi.class)
                .signIn(new SigninReq(account, RsaUtil.Companion.getPublicEncrypt(password, app), null, "android", null, "phone-a"))
                .toBlocking().first().getData() != null;
    }

    @Test
    public void forgottenPasswordIsResetAfterCaptchaAndSmsThenTheResultPageClosesItself() {
        Application app = device("phone-a");
        String mobile = loggedIn(newMobile(), "secret1");
        // Counting log lines before the page opens limits captchaAfter to captchas drawn from here
        // on, so one left in the log by an earlier test is not used.
        int lines = logLines();
        ForgetPwdActivity forget = open("Black://user/forgetpwd", ForgetPwdActivity.class);
        until(() -> captchaAfter(lines) != null);
        ((EditText) forget.findViewById(R.id.etPhoneNum)).setText(mobile);
        ((EditText) forget.findViewById(R.id.etImgAuthCode)).setText(captchaAfter(lines));
        forget.findViewById(R.id.tvSendAuthCode).performClick();
        until(() -> sms(mobile, "reset") != null);
        ((EditText) forget.findViewById(R.id.etAuthCode)).setText(sms(mobile, "reset"));
        forget.findViewById(R.id.btnNext).performClick();
        // This polls with peek rather than get so the started intent stays queued for started() on
        // the next step.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);

        ResetPwdActivity reset = started(ResetPwdActivity.class);
        ((EditText) reset.findViewById(R.id.etCardPwd)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.etConfirmPwd)).setText("newpass2");
        reset.findViewById(R.id.btnNext).performClick();
        // The mismatch toast is asserted right after the click with no wait, so the page must
        // raise it synchronously.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.etConfirmPwd)).setText("newpass1");
        reset.findViewById(R.id.btnNext).performClick();
        // A successful reset finishes both the reset page and the forget page that led to it.
        until(reset::isFinishing);
        assertTrue(forget.isFinishing());

        ResultTipActivity result = started(ResultTipActivity.class);
        assertEquals("设置密码", ((TextView) result.findViewById(R.id.tvTopTip)).getText().toString());
        // The result page finishes by itself, so the test waits for that rather than clicking
        // anything.
        until(result::isFinishing);
        assertTrue(signsIn(app, mobile, "newpass1"));
    }

    @Test
    public void passwordChangeNeedsMatchingEntriesAndEndsInANewLogin() {
        Application app = device("phone-a");
        String mobile = loggedIn(newMobile(), "secret1");
        ModifyLoginPwdActivity page = open("Black://user/modifyloginpwd", ModifyLoginPwdActivity.class);
        ((EditText) page.findViewById(R.id.etOldPwd)).setText("secret1");
        ((EditText) page.findViewById(R.id.etNewPwd)).setText("newpass1");
        ((EditText) page.findViewById(R.id.etConfirmNewPwd)).setText("newpa");
        // With a five-character confirm entry the button stays disabled; the eight-character
        // mismatch below enables it, and that entry is rejected only on the click.
        assertFalse(page.findViewById(R.id.btnNext).isEnabled());
        ((EditText) page.findViewById(R.id.etConfirmNewPwd)).setText("newpass2");
        page.findViewById(R.id.btnNext).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.etConfirmNewPwd)).setText("newpass1");
        page.findViewById(R.id.btnNext).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right) != null);
        // The token is already empty while the confirm dialog is up, so the change has logged the
        // user out before btn_Right is pressed.
        assertEquals("", SpfKey.getToken(app));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right).performClick();
        until(page::isFinishing);
        // The login page is only checked by class name here and is never created.
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        assertTrue(signsIn(app, mobile, "newpass1"));
    }

    @Test
    public void boundPhoneChangesAfterThePasswordCheck() {
        Application app = device("phone-a");
        loggedIn(newMobile(), "secret1");
        String newMobile = newMobile();
        VerifyPwdActivity verify = open("Black://user/verifypwd", VerifyPwdActivity.class);
        ((EditText) verify.findViewById(R.id.etPwd)).setText("wrong11");
        verify.findViewById(R.id.btnNext).performClick();
        // The wrong-password toast depends on the server's reply, so unlike the local mismatch
        // toast above it is polled for.
        until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.etPwd)).setText("secret1");
        verify.findViewById(R.id.btnNext).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);

        ModifyBindPhoneActivity modify = started(ModifyBindPhoneActivity.class);
        ((EditText) modify.findViewById(R.id.etNewPhone)).setText(newMobile);
        modify.findViewById(R.id.btnGetSmscode).performClick();
        until(() -> sms(newMobile, "change") != null);
        ((EditText) modify.findViewById(R.id.etSmscode)).setText(sms(newMobile, "change"));
        // The token is recorded before verifying so the test can show that changing the bound
        // phone leaves a different token stored.
        String oldToken = SpfKey.getToken(app);
        modify.findViewById(R.id.btnVerify).performClick();
        // The test waits on the earlier password page, which finishes once the new phone is
        // verified.
        until(verify::isFinishing);
        assertFalse(oldToken.equals(SpfKey.getToken(app)));
        ResultWhiteActivity result = started(ResultWhiteActivity.class);
        assertEquals("手机号修改成功", ((TextView) result.findViewById(R.id.tvTopTip)).getText().toString());
        // The unchanged password now signs in under the new number.
        assertTrue(signsIn(app, newMobile, "secret1"));
    }

    @Test
    public void settingsShowTheRealNameStateAndLogOutAboutShowsTheVersion() {
        Application app = device("phone-a");
        loggedIn(newMobile(), "secret1");
        SettingActivity settings = open("Black://user/setting", SettingActivity.class);
        ItemArrowRightView realName = settings.findViewById(R.id.arvRealNameAuth);
        // The real-name row's right text is set only after the server answers for this account,
        // which has no real name on record.
        until(() -> "立即认证".equals(realName.getRightText()));
        settings.findViewById(R.id.arvAbout).performClick();
        AboutActivity about = started(AboutActivity.class);
        assertEquals("版本号：V1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        // Logging out goes through a confirm dialog, and its right button is what clears the token
        // and starts the login page.
        settings.findViewById(R.id.btnLogout).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right).performClick();
        until(settings::isFinishing);
        assertEquals("", SpfKey.getToken(app));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void anExpiredTokenSendsTheUserToLogin() {
        Application app = device("phone-a");
        // The server does not know this token, so the settings page's first request leads the app
        // to clear it and route to login.
        SpfKey.setToken(app, "expired-or-unknown");
        open("Black://user/setting", SettingActivity.class);
        until(() -> SpfKey.getToken(app).isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }
}
