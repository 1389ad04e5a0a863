/*
 * Robolectric tests of password login, SMS-code login and registration, run against a live server.
 * Accounts come from loggedIn or from registration. Codes are read back with sms for a mobile and
 * purpose, and image captchas with captchaAfter from a logLines snapshot. A second phone is
 * simulated by rewriting the stored device_imei. Each test waits with until for the page to finish
 * and then checks the stored token.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.captchaAfter;
import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.logLines;
import static com.telvovan.usermodule.UserTestSupport.loggedIn;
import static com.telvovan.usermodule.UserTestSupport.newMobile;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.sms;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.libcore.utils.preferences.SpfUtils;
import com.telvovan.libcore.view.VerifyCodeView;
import com.telvovan.usermodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login (its captcha and new-device branches), SMS login and registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void logOut() {
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    /**
     * Fills both fields and taps login without waiting; callers poll for the outcome.
     */
    private static void login(LoginActivity page, String mobile, String password) {
        ((EditText) page.findViewById(R.id.et_PhoneNum)).setText(mobile);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void wrongPasswordShowsTheServerMessageTheRightOneSavesTheTokenAndLeaves() {
        Application app = device("phone-a");
        // loggedIn returns the mobile number and leaves a token behind, so the token is cleared to
        // start the page signed out.
        String mobile = loggedIn(newMobile(), "secret1");
        SpfKey.setToken(app, "");
        LoginActivity page = open("Black://user/login", LoginActivity.class);

        login(page, mobile, "wrong11");
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must not store any token.
        assertEquals("", SpfKey.getToken(app));

        login(page, mobile, "secret1");
        until(page::isFinishing);
        assertTrue(SpfKey.getToken(app).length() > 0);
        assertEquals(mobile, SpfKey.getMobile(app));
    }

    @Test
    public void repeatedFailuresAskForTheCaptchaANewDeviceForAnSmsCode() {
        Application app = device("phone-a");
        String mobile = loggedIn(newMobile(), "secret1");
        LoginActivity page = open("Black://user/login", LoginActivity.class);
        login(page, mobile, "secret1");
        until(page::isFinishing);

        // the same account on another phone: the SMS row and the device-change tip
        SpfUtils.getInstance(app).put("device_imei", "phone-b");
        page = open("Black://user/login", LoginActivity.class);
        login(page, mobile, "secret1");
        // A final copy so the lambdas below can capture the page.
        LoginActivity second = page;
        until(() -> second.findViewById(R.id.llAuth).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.device_change_tip), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_Content)).getText().toString());
        second.findViewById(R.id.tvSendAuthCode).performClick();
        // The code must have been sent for the signin purpose, and the send button stays disabled
        // during its countdown.
        until(() -> sms(mobile, "signin") != null && !second.findViewById(R.id.tvSendAuthCode).isEnabled());
        ((EditText) second.findViewById(R.id.etAuthCode)).setText(sms(mobile, "signin"));
        second.findViewById(R.id.tv_login).performClick();
        until(second::isFinishing);

        // three wrong passwords: the image captcha row, which must then be filled in
        LoginActivity third = open("Black://user/login", LoginActivity.class);
        // Snapshots the log length so captchaAfter reads only a captcha issued after this point.
        int lines = logLines();
        for (int i = 0; i < 3; i++) {
            login(third, mobile, "wrong11");
            int n = i;
            // Rounds 0 and 1 wait for the wrong-password toast, and round 2 waits for the captcha
            // row. n is a final copy of i for the lambda.
            until(() -> n < 2 ? "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() > 0
                    : third.findViewById(R.id.imgCodeLL).getVisibility() == View.VISIBLE);
            // Clearing the toasts makes the next round wait for a fresh toast rather than match
            // the previous one.
            ShadowToast.reset();
        }
        // Login stays disabled until the captcha field is filled.
        assertTrue(!third.findViewById(R.id.tv_login).isEnabled());
        until(() -> captchaAfter(lines) != null);
        ((EditText) third.findViewById(R.id.et_verify)).setText(captchaAfter(lines));
        ((EditText) third.findViewById(R.id.et_password)).setText("secret1");
        third.findViewById(R.id.tv_login).performClick();
        until(third::isFinishing);
    }

    @Test
    public void smsCodeLoginAndRegistration() {
        Application app = device("phone-a");
        String mobile = newMobile();
        // Registration runs mobile, then the signup code, then Next, then password, and each
        // step's view appears only after the previous step.
        RegistActivity regist = open("Black://user/regist", RegistActivity.class);
        ((EditText) regist.findViewById(R.id.etMobile)).setText(mobile);
        regist.findViewById(R.id.btnShowVerifyCode).performClick();
        until(() -> regist.findViewById(R.id.vVerifyCode) != null);
        ((VerifyCodeView) regist.findViewById(R.id.vVerifyCode)).setText(sms(mobile, "signup"));
        regist.findViewById(R.id.btnNext).performClick();
        until(() -> regist.findViewById(R.id.etPassword) != null);
        ((EditText) regist.findViewById(R.id.etPassword)).setText("secret1");
        regist.findViewById(R.id.btnRegistFinish).performClick();
        until(() -> SpfKey.getToken(app).length() > 0);
        // The stored flag records that this session began with registration.
        assertTrue(SpfKey.isLoginAsRegist(app));
        // the uid the message center sends (mark read) is the one registration stored
        assertEquals(SpfKey.getToken(app), SpfUtils.getInstance(app).getUserUid());

        SpfKey.setToken(app, "");
        LoginActivity page = open("Black://user/login", LoginActivity.class);
        // Switches the login page to SMS-code mode, which uses the dynamic code purpose.
        page.findViewById(R.id.btnVerifyLogin).performClick();
        until(() -> page.findViewById(R.id.etMobile) != null);
        ((EditText) page.findViewById(R.id.etMobile)).setText(mobile);
        page.findViewById(R.id.btnShowVerifyCode).performClick();
        until(() -> page.findViewById(R.id.vVerifyCode) != null);
        ((VerifyCodeView) page.findViewById(R.id.vVerifyCode)).setText(sms(mobile, "dynamic"));
        // Next is enabled once a full code is entered.
        assertTrue(page.findViewById(R.id.btnNext).isEnabled());
        page.findViewById(R.id.btnNext).performClick();
        until(page::isFinishing);
        assertTrue(SpfKey.getToken(app).length() > 0);
    }
}
