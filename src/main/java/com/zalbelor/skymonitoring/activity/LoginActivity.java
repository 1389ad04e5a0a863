/*
 * A screen where the user enters a login email and a project number, checks both with the server
 * and caches them. A throttled save click runs validateInput and then verifyJiraNumber. That
 * request's success keeps the returned developers and calls verifyUser. verifyUser's success
 * caches the name, posts a LoginEvent carrying those developers and closes the screens. Both
 * requests are bound to the lifecycle, run on the IO scheduler and deliver results on the main
 * thread.
 */
package com.zalbelor.skymonitoring.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.zalbelor.corelib.base.BaseActivity;
import com.zalbelor.corelib.base.BaseViewModel;
import com.zalbelor.corelib.model.CommonResponse;
import com.zalbelor.corelib.net.ClientManager;
import com.zalbelor.corelib.net.NetSubscriber;
import com.zalbelor.corelib.utils.ACache;
import com.zalbelor.corelib.utils.MyActivityManager;
import com.zalbelor.skymonitoring.R;
import com.zalbelor.skymonitoring.model.LoginEvent;
import com.zalbelor.skymonitoring.model.LoginResponse;
import com.zalbelor.skymonitoring.model.LoginVO;
import com.zalbelor.skymonitoring.net.ApiService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * JIRA配置
 */
public class LoginActivity extends BaseActivity<BaseViewModel> {

    private EditText nameEditText;
    private EditText numberEditText;
    private Button saveButton;
    private List<LoginResponse.DevelopersBean> developers;

    @Override
    protected int getLayoutId() {
        return R.layout.monitor_activity_login;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("JIRA配置");
        // setCompoundDrawables uses the drawable's own bounds, so the settings icon is sized to
        // its minimum dimensions first.
        Drawable drawable = getResources().getDrawable(R.mipmap.monitor_ic_setting);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setCompoundDrawables(null, null, drawable, null);
        nameEditText = (EditText) findViewById(R.id.et_name);
        numberEditText = (EditText) findViewById(R.id.et_number);
        saveButton = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void initView() {
        super.initView();
        // The number is cached without the prefix that verifyJiraNumber adds, so the field shows
        // the bare number.
        String jiraNumber = ACache.get(context).getAsString("jiraNumber");
        String jiraName = ACache.get(context).getAsString("jiraUser");
        nameEditText.setText(jiraName);
        numberEditText.setText(jiraNumber);
    }

    @Override
    protected void initListener() {
        super.initListener();
        RxView.clicks(saveButton)
                .compose(LoginActivity.this.<Void>bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (validateInput()) {
                            verifyJiraNumber();
                        }
                    }
                });

    }

    private void verifyJiraNumber() {
        LoginVO loginVO = new LoginVO();
        // The server receives the number with a fixed prefix: input 123 is sent as RDTEST-123.
        loginVO.setJiraNumber("RDTEST-" + numberEditText.getText().toString().trim());
        ClientManager.getClient().create(ApiService.class)
                .checkJiraNumber(loginVO)
                .compose(this.<CommonResponse<LoginResponse>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber<LoginResponse>(this) {
                    @Override
                    public void onFailure(String code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(LoginResponse response) {
                        // developers must be stored before verifyUser starts, because its success
                        // posts them in the LoginEvent.
                        developers = response.getDevelopers();
                        verifyUser();
                        // verifyUser is asynchronous, so the number and response are cached here
                        // before the user check returns, whatever its outcome.
                        ACache.get(context).put("jiraNumber", numberEditText.getText().toString().trim());
                        ACache.get(context).put("jiraKaifa", response);
                    }
                });
    }

    private void verifyUser() {
        LoginVO loginVO = new LoginVO();
        loginVO.setUserEmail(nameEditText.getText().toString().trim());
        ClientManager.getClient().create(ApiService.class)
                .checkUser(loginVO)
                .compose(this.<CommonResponse<String>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber<String>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        hideProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(String s) {
                        hideProgressDialog();
                        ACache.get(context).put("jiraUser", nameEditText.getText().toString().trim());
                        EventBus.getDefault().post(new LoginEvent(developers));
                        // Asks MyActivityManager to finish SettingActivity, then finishes this
                        // screen.
                        MyActivityManager.getInstance().finishActivity(SettingActivity.class);
                        finish();

                    }
                });
    }

    /**
     * The name is checked first, so with both fields empty only the login-name toast appears; trim
     * makes input of only spaces count as empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
            showToast("请输入JIRA登录名");
            return false;
        }
        if (TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
            showToast("请输入测试项目编号");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
